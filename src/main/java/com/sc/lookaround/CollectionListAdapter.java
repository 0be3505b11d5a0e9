/*
 * Turns a list of maps into collection rows, reading "pic", "content", "url" and "id" from each
 * map. Each row asks the shared ImageDownloadThread for its picture: a cached bitmap is shown at
 * once, otherwise the item is queued and the callback sets it later. A tap opens the url with an
 * ACTION_VIEW intent. A long press removes the entry from ScanDatabase and from the same list the
 * caller passed in, then redraws.
 */
package com.sc.lookaround;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.util.ImageDownloadThread;
import com.sc.util.ScanDatabase;

import java.util.List;
import java.util.Map;

/**
 * Rows of the collection: a tap opens the entry's url, a long press deletes it.
 */
public class CollectionListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so a long-press removal also changes the caller's list.
	 */
	List<Map<String, Object>> list;
	Context context;
	public CollectionListAdapter(List<Map<String, Object>> list,Context context){
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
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
		// Inflated anew on every call, so the tag and listeners set below belong to this position
		// only.
		final View view=View.inflate(context, R.layout.collection_adapter_view, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_collection_adapter_image);
		TextView tv=(TextView) view.findViewById(R.id.tv_collection_adapter_text);
		final Map<String, Object> map=list.get(position);
		String imgUrl=(String) map.get("pic");
		// The callback looks the ImageView up again by this tag within the row, rather than
		// holding it.
		iv.setTag(imgUrl);
		ImageDownloadThread.ImageDownloadItem item=new ImageDownloadThread.ImageDownloadItem();
		item.imageUrl=imgUrl;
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
		Bitmap bitmap=imageDownloadThread.downloadWithCache(item);
		if (null!=bitmap) {
			iv.setImageBitmap(bitmap);
		}else if (imageDownloadThread.hasItem(imgUrl)) {
			imageDownloadThread.delete(imgUrl);
		}
		tv.setText((String) map.get("content"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) map.get("url"))));
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The id must be stored as a boxed Integer, or this cast throws.
				ScanDatabase.delete_item((Integer) map.get("id"));
				list.remove(map);
				notifyDataSetChanged();
				return true;
			}
		});
		return view;
	}
}
