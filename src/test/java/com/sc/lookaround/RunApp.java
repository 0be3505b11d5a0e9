/*
 * Launches MainActivity from the app's launcher intent under Robolectric and waits for the main
 * screen to load. It then prints the title, the latest toast, each gallery title and each list
 * row. Nothing is asserted, so a screen that never loads still prints what it has.
 */
package com.sc.lookaround;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.TextView;

import com.sc.util.ScanDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and prints what the main screen
 * shows once it has loaded. Start the stand-in server first; run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		new File(ScanDatabase.DB_PATH).mkdirs();
		Intent launcher=RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sc.lookaround");
		MainActivity main=Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Waits at most 250 rounds of 20 ms, about five seconds, stopping early once the dialog is
		// gone and the list adapter is set. After the limit it goes on without failing, and the
		// null checks below cover adapters that are still missing.
		for (int i=0; i<250&&(main.dialog.isShowing()||main.lv_main.getAdapter()==null); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("top: " + main.tv_top.getText());
		if (ShadowToast.getTextOfLatestToast()!=null) {
			System.out.println(ShadowToast.getTextOfLatestToast());
		}
		Adapter gallery=main.gallery.getAdapter();
		for (int i=0; gallery!=null&&i<gallery.getCount(); i++) {
			System.out.println("gallery: " + ((TextView) gallery.getView(i, null, main.gallery).findViewById(R.id.tv_gallery_topvedio_text)).getText());
		}
		Adapter list=main.lv_main.getAdapter();
		for (int i=0; list!=null&&i<list.getCount(); i++) {
			TextView row=(TextView) list.getView(i, null, main.lv_main).findViewById(R.id.tv_main_adapter_text);
			// A row with no tv_main_adapter_text prints tv_more's text instead.
			System.out.println(row!=null ? "list: " + row.getText() : main.tv_more.getText());
		}
	}
}
