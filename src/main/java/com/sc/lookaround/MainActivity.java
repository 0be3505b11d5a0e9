/*
 * Main screen showing a paged ListView of videos for the chosen category above a Gallery of a
 * second list, both fetched over HTTP on worker threads and parsed by SAXSubService. Worker
 * threads pass results to Handlers made on the UI thread, which build fresh adapters; any failure
 * goes to toastHandler, which shows a network hint and closes the loading dialog. The static
 * refresh and jump flags decide whether onResume reloads: opening a video sets both false, so the
 * return from it skips the reload.
 */
package com.sc.lookaround;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sc.util.ScanDatabase;
import com.sc.xml.SAXSubService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
	ListView lv_main;
	ImageView iv_type;
	ImageView iv_set;
	TextView tv_top;
	Gallery gallery;
	int radioNum;
	TextView tv_vedio_top;
	String session;
	TextView tv_more;
	/**
	 * Read in onResume; set false by the row and gallery clicks that open a video, and true by
	 * onPause and by CollectionActivity's back button.
	 */
	public static boolean refresh=true;
	/**
	 * False only between opening a video and the next onPause, which flips it back to true while
	 * leaving refresh false for that one return.
	 */
	public static boolean jump=true;
	/**
	 * Category id starting at 1; typeName[vedioTypeId-1] is its title, so only ids 1 to 7 fit the
	 * seven names.
	 */
	public static int vedioTypeId=1;
	static String typeName[]={"热门","微电影","娱乐",
		"搞笑","时尚","本地","收藏"};
	List<Map<String,Object>> vedioList=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> vedioBendiList=new ArrayList<Map<String,Object>>();
	/**
	 * Number of the next page to request, starting at 1 and raised by one per accepted page.
	 */
	int vedioIdx=1;
	int vedioNum=0;
	GetVedioListHandler handler;
	GetBendiVedioListHandler handlerBendi;
	byte[] data;
	Handler toastHandler;
	ProgressDialog dialog;
	Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// Runs before any ScanDatabase read, including the one in MainListAdapter's field setup.
		ScanDatabase.create_db();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
		lv_main=(ListView) findViewById(R.id.lv_main);
		iv_type=(ImageView) findViewById(R.id.iv_main_type);
		iv_set=(ImageView) findViewById(R.id.iv_main_set);
		
		tv_top=(TextView) findViewById(R.id.tv_main_top);
		gallery=(Gallery) findViewById(R.id.gallery_main);
		iv_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,TypeActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		iv_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,SetActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		tv_more=new TextView(this);
		tv_more.setBackgroundResource(R.drawable.top_back);
		tv_more.setHeight(25);
		tv_more.setTextColor(Color.WHITE);
		tv_more.setTextSize(20);
		tv_more.setGravity(Gravity.CENTER);
		// The footer row fetches the next page with the current vedioIdx; after a short page
		// setClickable(false) stops these taps.
		tv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(new GetVedioListThread()).start();
			}
		});
		lv_main.addFooterView(tv_more);
		// The category comes from the "type" preferences, with 1 when none is stored.
		vedioTypeId=getSharedPreferences("type", Context.MODE_PRIVATE).getInt("typeId", 1);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A reload resets paging: vedioIdx returns to 1, vedioNum to 0, and a new empty vedioList
		// drops all earlier pages.
		if (refresh) {
			dialog=new ProgressDialog(this);
			dialog.setMessage("正在载入");
			dialog.show();
			vedioIdx=1;
			vedioNum=0;
			vedioList=new ArrayList<Map<String,Object>>();
			tv_top.setText(typeName[vedioTypeId-1]);
			// Made on the UI thread, so messages sent from either worker thread run here; both
			// fetches below start at once and run in parallel.
			toastHandler=new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Toast.makeText(MainActivity.this, "请检查网络..", Toast.LENGTH_SHORT).show();
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				};
			};
			handler=new GetVedioListHandler();
			new Thread(new GetVedioListThread()).start();
			handlerBendi=new GetBendiVedioListHandler();
			new Thread(new GetBendiVedioListThread()).start();
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (jump) {
			refresh=true;
		}else{
			jump=!jump;
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	private List<Map<String, Object>> getVedioList(){
		List<Map<String, Object>> list=null;
		try {
			// The query is appended to a resource string; category 2 and page 3 give
			// "classification=2&sessionid=" plus the session plus "&idx=3".
			URL url=new URL(getResources().getString(R.string.vedioOther_url)+
					"classification="+vedioTypeId+"&sessionid="+session+"&idx="+vedioIdx);
			HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
			// Three seconds to connect; a timeout or any other exception leaves list null, which
			// the caller reports as a network failure.
			urlConnection.setConnectTimeout(3000);
			urlConnection.setRequestMethod("POST");
			InputStream inputStream=urlConnection.getInputStream();
			list=SAXSubService.readVedios(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
		
	}
	private String getSession(){
		String string=null;
		try {
			URL url=new URL(getResources().getString(R.string.session));
			HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(3000);
			urlConnection.connect();
			InputStream inputStream=urlConnection.getInputStream();
			// Any exception leaves the session null, which makes the caller show the network
			// toast.
			string=SAXSubService.readSessionContent(inputStream);
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
		
	}
	class GetVedioListThread implements Runnable{
		@Override
		public void run() {
			// A new session is fetched for every page request. A null session or list shows the
			// network toast.
			session=getSession();
			if (session!=null) {
				// The page number is read before the request, so the reply is tagged with the page
				// it asked for even if vedioIdx changes meanwhile.
				int idx=vedioIdx;
				List<Map<String, Object>> list=getVedioList();
				if (list!=null) {
					// The page and its index go to the UI thread, which adds it to vedioList.
					Message msg=new Message();
					msg.obj=list;
					msg.arg1=idx;
					handler.sendMessage(msg);
				}else{
					toastHandler.sendMessage(new Message());
				}
			}else{
				toastHandler.sendMessage(new Message());
			}
		}
		
	}
	class GetVedioListHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A page that is not the next one, as after a second tap on more, is dropped. vedioNum
			// holds only the size of the latest page, while vedioList accumulates all pages.
			if (msg.arg1!=vedioIdx) {
				return;
			}
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> list=(List<Map<String, Object>>) msg.obj;
			// The list is never null here because the worker only sends non-null lists.
			vedioNum=list.size();
			vedioList.addAll(list);
			// Exactly 20 items counts as a full page, so another may exist. Fewer items means the
			// end was reached. Either way vedioIdx moves past the page just shown.
			if (vedioNum==20) {
				tv_more.setText("更多");
				tv_more.setClickable(true);
			}else{
				tv_more.setText("没有更多了");
				tv_more.setClickable(false);
			}
			vedioIdx++;
			// A new adapter over the whole accumulated list is set for every page.
			MainListAdapter adapter=new MainListAdapter(MainActivity.this, vedioList);
			lv_main.setAdapter(adapter);
			// This scrolls to the start of the newest page. After two pages vedioIdx is 3,
			// giving (3-2)*20 = 20.
			lv_main.setSelection((vedioIdx-2)*20);
			lv_main.invalidate();
		}
	}
	private List<Map<String, Object>> getVedioBendiList(){
		List<Map<String, Object>> list=null;
		try {
			// The category id is appended straight to the resource string, with no page or
			// session.
			URL url=new URL(getResources().getString(R.string.vedioBendi_url)+vedioTypeId);
			HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(3000);
			urlConnection.setRequestMethod("POST");
			InputStream inputStream=urlConnection.getInputStream();
			list=SAXSubService.readVedios(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
		
	}
	class GetBendiVedioListThread implements Runnable{
		@Override
		public void run() {
			// This replaces the whole gallery list. A null result shows the network toast and
			// keeps the list that the shown gallery uses.
			List<Map<String, Object>> list=getVedioBendiList();
			if (list!=null) {
				vedioBendiList=list;
				handlerBendi.sendMessage(new Message());
			}else{
				toastHandler.sendMessage(new Message());
			}
		}
	}
	class GetBendiVedioListHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The click listener reads vedioBendiList at tap time, so a later replacement of the
			// list is what taps use.
			GalleryAdapter adapter=new GalleryAdapter(vedioBendiList, MainActivity.this);
			gallery.setAdapter(adapter);
			gallery.invalidate();
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// StaticValues keeps the chosen url and title, then the url opens in whatever
					// app handles ACTION_VIEW.
					StaticValues.url=(String)vedioBendiList.get(position).get("url");
					StaticValues.content=(String)vedioBendiList.get(position).get("title");
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(StaticValues.url));
					startActivity(intent);
					jump=false;
					refresh=false;
				}
			});
			// Only the gallery reply or a failure closes the loading dialog, so it stays open
			// until the gallery list has arrived even if the first page came earlier.
			if (dialog.isShowing()) {
				dialog.dismiss();
				}
		}
	}
}
