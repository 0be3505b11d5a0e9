/*
 * Robolectric tests drive the app's activities against a local VedioServer that is started before
 * each test and stopped after it. Every test begins with no database file and with
 * MainActivity.refresh and jump set. start builds MainActivity and waits until both its gallery
 * and list adapters exist. waitFor lets background threads finish: it alternates sleeping with
 * draining the main looper until a condition holds, or fails the test.
 */
package com.sc.lookaround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sc.util.ScanDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.VedioServer;

@RunWith(RobolectricTestRunner.class)
public class LookAroundTest {
	HttpServer server;
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		new File(ScanDatabase.DB_PATH).mkdirs();
		// With the old file gone, each test starts with an empty collection, which the save and
		// collection tests count on.
		new File(ScanDatabase.DB_PATH, ScanDatabase.DB_NAME).delete();
		// Static fields keep their values between tests in one JVM, so they are set again here.
		MainActivity.refresh=true;
		MainActivity.jump=true;
		server=VedioServer.start(VedioServer.PORT, "stubs/server/vedios.txt");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 500 rounds of 20 ms, about ten seconds. The sleep lets worker threads run, and
		// idleMainLooper then runs what they posted to the main thread.
		for (int i=0; i<500&&!done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checks once more, so a timeout fails the test here.
		assertTrue(done.call());
	}

	void start() throws Exception {
		controller=Robolectric.buildActivity(MainActivity.class).setup();
		main=controller.get();
		waitFor(() -> main.gallery.getAdapter()!=null&&main.lv_main.getAdapter()!=null);
	}

	View row(ListView lv, int position) {
		// Builds a fresh row with no convertView. The row is not attached to the list, so clicks
		// on it call its own listeners directly.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static boolean shows(ImageView iv, int drawable) {
		// Drawables loaded from the same resource share a constant state, so this compares which
		// resource the view shows.
		Drawable.ConstantState state=iv.getDrawable().getConstantState();
		return state.equals(iv.getContext().getDrawable(drawable).getConstantState());
	}

	@Test
	public void startLoadsFirstPageAndGallery() throws Exception {
		start();
		assertEquals("热门", main.tv_top.getText().toString());
		// The test expects 21 rows, one more than the server's 20-video page.
		assertEquals(21, main.lv_main.getAdapter().getCount());
		assertEquals("热门视频01", text(row(main.lv_main, 0), R.id.tv_main_adapter_text));
		assertEquals("更多", main.tv_more.getText().toString());
		assertEquals(2, main.gallery.getAdapter().getCount());
		assertEquals("热门视频02", text(main.gallery.getAdapter().getView(1, null, main.gallery), R.id.tv_gallery_topvedio_text));
		assertFalse(main.dialog.isShowing());
	}

	@Test
	public void moreLoadsNextPageThenStops() throws Exception {
		start();
		// A second tap before the page arrives must not add that page twice.
		main.tv_more.performClick();
		main.tv_more.performClick();
		Thread.sleep(500);
		// Page two adds five rows to the first 21.
		waitFor(() -> main.lv_main.getAdapter().getCount()==26);
		// Waits again and drains the looper, so a duplicate page, had one been requested, would
		// push the count above 26.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(26, main.lv_main.getAdapter().getCount());
		// Row 20 is the first row of page two, so it shows the 21st video.
		assertEquals("热门视频21", text(row(main.lv_main, 20), R.id.tv_main_adapter_text));
		assertEquals("没有更多了", main.tv_more.getText().toString());
		assertFalse(main.tv_more.isClickable());
		ShadowLooper.idleMainLooper();
		// The list is expected to sit at the first new row rather than back at the top.
		assertEquals(20, main.lv_main.getFirstVisiblePosition());
	}

	@Test
	public void noServerShowsNetworkToast() throws Exception {
		// Stopping the server before the activity starts makes its first load fail.
		server.stop(0);
		controller=Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> "请检查网络..".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(controller.get().dialog.isShowing());
	}

	@Test
	public void picturesArriveThenComeFromCache() throws Exception {
		start();
		row(main.lv_main, 5);
		final ImageView iv=(ImageView) row(main.lv_main, 5).findViewById(R.id.iv_main_adapter_image);
		final ImageView top=(ImageView) main.gallery.getAdapter().getView(0, null, main.gallery).findViewById(R.id.iv_gallery_topvedio);
		waitFor(() -> iv.getDrawable()!=null&&top.getDrawable()!=null);
		// A row built after the download gets its bitmap from the cache at once, without waitFor.
		assertNotNull(((ImageView) row(main.lv_main, 5).findViewById(R.id.iv_main_adapter_image)).getDrawable());
	}

	@Test
	public void rowAndGalleryOpenTheirUrlAndReturnWithoutReload() throws Exception {
		start();
		row(main.lv_main, 0).performClick();
		Intent intent=shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Row 0 holds video 0 of the data file, whose url the server builds as /play/0.
		assertEquals("http://127.0.0.1:8089/play/0", intent.getDataString());
		main.gallery.performItemClick(null, 1, 0);
		assertEquals("http://127.0.0.1:8089/play/1", shadowOf(main).getNextStartedActivity().getDataString());
		List<Map<String, Object>> list=main.vedioList;
		controller.pause().resume();
		// assertSame checks that resuming kept the very same list object rather than a reloaded
		// one.
		assertSame(list, main.vedioList);
		// A failed reload keeps the gallery that is still shown working.
		server.stop(0);
		controller.pause().resume();
		waitFor(() -> ShadowToast.shownToastCount()==2);
		main.gallery.performItemClick(null, 1, 0);
		assertEquals("http://127.0.0.1:8089/play/1", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void saveIconTogglesTheCollection() throws Exception {
		start();
		ImageView save=(ImageView) row(main.lv_main, 0).findViewById(R.id.iv_main_adapter_save);
		assertTrue(shows(save, R.drawable.type_shoucang));
		save.performClick();
		// The saved entry holds the row's title under "content".
		assertEquals("热门视频01", ScanDatabase.getList().get(0).get("content"));
		assertTrue(shows(save, R.drawable.type_yisc));
		save.performClick();
		assertTrue(ScanDatabase.getList().isEmpty());
		assertTrue(shows(save, R.drawable.type_shoucang));
	}

	@Test
	public void shareUnboundAsksToBindAndExpiredFails() throws Exception {
		start();
		View share=row(main.lv_main, 0).findViewById(R.id.iv_main_adapter_share);
		share.performClick();
		assertEquals("还未绑定微博", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With expires_in "0", the Oauth2AccessToken shown here expires the moment it is made, so
		// isSessionValid is false and the post goes to onError.
		main.getSharedPreferences("type", Context.MODE_PRIVATE).edit().putString("token", "t").putString("expires_in", "0").commit();
		share.performClick();
		// StatusesAPI answers on its own thread, so the failure toast appears only after waitFor
		// lets that thread and the main looper run.
		waitFor(() -> "微博分享失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindingInSettingsLetsARowShare() throws Exception {
		start();
		main.iv_set.performClick();
		// Built from the intent the settings click started, as if launched by that click.
		SetActivity set=Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// This WeiboAuth calls back at once, so both preferences are written before performClick
		// returns.
		set.findViewById(R.id.btn_set_weibo).performClick();
		SharedPreferences preferences=set.getSharedPreferences("type", Context.MODE_PRIVATE);
		assertNotNull(preferences.getString("token", null));
		assertNotNull(preferences.getString("expires_in", null));
		// The running MainActivity shares with the new token; no restart comes first.
		row(main.lv_main, 0).findViewById(R.id.iv_main_adapter_share).performClick();
		waitFor(() -> "微博分享成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pickingATypeStoresItAndReloads() throws Exception {
		start();
		main.iv_type.performClick();
		Intent intent=shadowOf(main).getNextStartedActivity();
		TypeActivity type=Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
		// Position 1 is the second type, so it is stored as typeId 2.
		type.lv.performItemClick(null, 1, 0);
		assertTrue(type.isFinishing());
		assertEquals(2, type.getSharedPreferences("type", Context.MODE_PRIVATE).getInt("typeId", 0));
		// The resume is expected to reload the list with the newly stored type.
		controller.pause().resume();
		waitFor(() -> "微电影视频01".equals(text(row(main.lv_main, 0), R.id.tv_main_adapter_text)));
		assertEquals("微电影", main.tv_top.getText().toString());
		type=Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
		// Position 6 comes after the six types, so TypeActivity opens the collection instead.
		type.lv.performItemClick(null, 6, 0);
		assertEquals(CollectionActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void collectionListsDeletesAndGoesBack() throws Exception {
		ScanDatabase.create_db();
		ScanDatabase.add_item("a", "http://127.0.0.1:8089/play/0", "http://127.0.0.1:8089/pic/0.png");
		ScanDatabase.add_item("b", "http://127.0.0.1:8089/play/1", "http://127.0.0.1:8089/pic/1.png");
		CollectionActivity collection=Robolectric.buildActivity(CollectionActivity.class).setup().get();
		assertEquals("长按可删除", ShadowToast.getTextOfLatestToast());
		assertEquals("b", text(row(collection.lv, 1), R.id.tv_collection_adapter_text));
		// The long press must shrink both the adapter and the database to the single entry "b".
		row(collection.lv, 0).performLongClick();
		assertEquals(1, collection.lv.getAdapter().getCount());
		assertEquals("b", ScanDatabase.getList().get(0).get("content"));
		row(collection.lv, 0).performClick();
		assertEquals("http://127.0.0.1:8089/play/1", shadowOf(collection).getNextStartedActivity().getDataString());
		// Cleared first, so the assertion below shows that the back button set it.
		MainActivity.refresh=false;
		collection.findViewById(R.id.iv_collection_activity_back).performClick();
		assertTrue(collection.isFinishing());
		assertTrue(MainActivity.refresh);
	}
}
