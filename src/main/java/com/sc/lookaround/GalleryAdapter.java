/*
 * Supplies the gallery with one view per map, each showing the "title" text at the full screen
 * width and the picture named by the "pic" key. Pictures go through the shared
 * ImageDownloadThread: a bitmap returned by downloadWithCache is shown at once, and otherwise the
 * item's callback later sets the bitmap on the image view that carries the matching url tag.
 */
package com.sc.lookaround;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.util.ImageDownloadThread;

import java.util.List;
import java.util.Map;

public class GalleryAdapter extends BaseAdapter {
	List<Map<String, Object>> list;
	Context context;
	String url;
	String pic;
	String title;
	Bitmap bitmap;
	byte[] data;
	Handler handler;
	
	public GalleryAdapter(List<Map<String, Object>> list,Context context){
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		// A null list yields an empty gallery rather than an exception.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view=View.inflate(context, R.layout.gallery_adapter_view, null);
		final ImageView iv=(ImageView) view.findViewById(R.id.iv_gallery_topvedio);
		TextView tv=(TextView) view.findViewById(R.id.tv_gallery_topvedio_text);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		tv.setWidth(dm.widthPixels);
		url=(String) list.get(position).get("url");
		pic=(String) list.get(position).get("pic");
		title=(String) list.get(position).get("title");
		// The callback finds the image view again by this url tag, so a downloaded bitmap only
		// lands on a view whose tag matches its url.
		iv.setTag(pic);
		ImageDownloadThread.ImageDownloadItem item=new ImageDownloadThread.ImageDownloadItem();
		item.imageUrl=pic;
		item.callback=new ImageDownloadThread.ImageDownloadCallback() {
			
			@Override
			public void update(Bitmap bitmap, String imageUrl) {
				ImageView _iv=(ImageView) view.findViewWithTag(imageUrl);
				if (null!=_iv) {
					_iv.setImageBitmap(bitmap);
				}
			}
		};
		ImageDownloadThread imageDownloadThread=ImageDownloadThread.getInstance();
		bitmap=imageDownloadThread.downloadWithCache(item);
		if (null!=bitmap) {
			iv.setImageBitmap(bitmap);
		}else{
			if (imageDownloadThread.hasItem(item.imageUrl)) {
				imageDownloadThread.delete(item.imageUrl);
			}
		}
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				iv.setImageBitmap(bitmap);
			};
		};
		tv.setText(title);
		return view;
	}

}
