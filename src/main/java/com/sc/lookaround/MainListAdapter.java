/*
 * Builds one row per video map with its picture, title, a save toggle and a share button. Tapping
 * a row opens its "url" through ACTION_VIEW and tells MainActivity to skip its next reload. The
 * save toggle matches ScanDatabase entries by their "content" against the row's "title", adding or
 * deleting one entry per tap. The share button posts the title and url to Weibo with a token
 * stored in the "type" preferences, or shows a not-bound dialog when none is stored.
 */
package com.sc.lookaround;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sc.util.ImageDownloadThread;
import com.sc.util.ScanDatabase;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MainListAdapter extends BaseAdapter {
	Context context;
	List<Map<String, Object>> vedioList;
	/**
	 * Snapshot of the saved entries taken when the adapter is built; it sets each row's first
	 * icon, and each toggle tap reloads it.
	 */
	List<Map<String,Object>> collectionList=ScanDatabase.getList();
	Bitmap bitmap;
	SharedPreferences preferences;
	Oauth2AccessToken accessToken;
	ProgressDialog progressDialog;
	public MainListAdapter(Context context,List<Map<String, Object>> vedioList){
		this.context=context;
		this.vedioList=vedioList;
	}
	@Override
	public int getCount() {
		return vedioList==null?0:vedioList.size();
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
		final View view=View.inflate(context, R.layout.main_adapter_view, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_main_adapter_image);
		TextView tv=(TextView) view.findViewById(R.id.tv_main_adapter_text);
		ImageView iv_share=(ImageView) view.findViewById(R.id.iv_main_adapter_share);
		final ImageView iv_collection=(ImageView) view.findViewById(R.id.iv_main_adapter_save);
		final String text=(String) vedioList.get(position).get("title");
		final String url=(String) vedioList.get(position).get("url");
		final String pic=(String) vedioList.get(position).get("pic");
		// The callback finds the image view again by this url tag before setting the downloaded
		// bitmap.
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
		tv.setText(text);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StaticValues.url=url;
				StaticValues.content=text;
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				context.startActivity(intent);
				MainActivity.refresh=false;
				MainActivity.jump=false;
			}
		});
		boolean collected=false;
		// A row counts as saved when any saved entry's content equals its title, so two videos
		// with the same title show the same state.
		for (Map<String,Object> map : collectionList) {
			String t=(String) map.get("content");
			if (t.equals(text)) {
				collected=true;
			}
		}
		if (collected) {
			iv_collection.setImageResource(R.drawable.type_yisc);
		}else{
			iv_collection.setImageResource(R.drawable.type_shoucang);
		}
		iv_collection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int collectionId=0;
				boolean collected=false;
				// Reloaded on every tap so adds and deletes made from other rows since the adapter
				// was built are seen.
				collectionList=ScanDatabase.getList();
				for (Map<String,Object> map : collectionList) {
					String t=(String) map.get("content");
					if (t.equals(text)) {
						collected=true;
						// Only the first entry with this title is taken, so each tap deletes one
						// entry even if several share the title.
						collectionId=(Integer) map.get("id");
						break;
					}
				}
				if (collected) {
					ScanDatabase.delete_item(collectionId);
					iv_collection.setImageResource(R.drawable.type_shoucang);
				}else{
					// The entry stores title, url and picture url, and the icon switches to saved
					// without reloading the list.
					ScanDatabase.add_item(text,url,pic);
					iv_collection.setImageResource(R.drawable.type_yisc);
				}
			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				preferences=context.getSharedPreferences("type", Context.MODE_PRIVATE);
	    		// Both the token and its expiry must be stored as strings under the "type"
	    		// preferences; if either is missing the not-bound dialog appears instead.
	    		String access_token=preferences.getString("token", null);
	    		String expires_in=preferences.getString("expires_in", null);
	    		if (access_token!=null&&expires_in!=null) {
					accessToken=new Oauth2AccessToken(access_token, expires_in);
					StatusesAPI statusesAPI=new StatusesAPI(accessToken);
					// The status text is the title, a newline, then the url.
					statusesAPI.update(text+'\n'+url,"0","0", new RequestListener() {
							
						@Override
						public void onIOException(IOException e) {
							// I/O failures are wrapped and sent to onError, so both failure kinds
							// show the same toast.
							onError(new WeiboException(e.getMessage()));
						}
							
						@Override
						public void onError(WeiboException e) {
							// These callbacks arrive on the SDK's own thread, so the toasts are
							// shown from the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "微博分享失败！", Toast.LENGTH_SHORT).show();
								}
							});
						}
							
						@Override
						public void onComplete(String response) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "微博分享成功！", Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
				}else{
					showInfo();
				}
			}
		});
		return view;
	}
	/**
	 * Tells the user that no Weibo account is bound, with one button that only closes the dialog.
	 */
	public void showInfo(){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("提醒");
		builder.setMessage("还未绑定微博");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
