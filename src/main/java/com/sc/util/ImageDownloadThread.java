/*
 * Keeps a bitmap cache keyed by URL and a FIFO queue of requests, both guarded by this instance's
 * monitor. downloadWithCache returns a cached bitmap, or queues the item and wakes the worker. run
 * takes items one at a time, downloads outside the lock, caches the result and posts the callback
 * to the main looper. Only getInstance starts the thread.
 */
package com.sc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one thread that downloads pictures: queued items are fetched in turn, each bitmap is cached
 * by its URL and handed to the item's callback on the main thread.
 */
public class ImageDownloadThread extends Thread {
	public interface ImageDownloadCallback {
		void update(Bitmap bitmap, String imageUrl);
	}
	public static class ImageDownloadItem {
		public String imageUrl;
		public ImageDownloadCallback callback;
	}
	static ImageDownloadThread instance;
	/**
	 * Entries are only ever added, never removed.
	 */
	Map<String, Bitmap> cache=new HashMap<String, Bitmap>();
	List<ImageDownloadItem> queue=new ArrayList<ImageDownloadItem>();

	public static synchronized ImageDownloadThread getInstance() {
		if (instance==null) {
			instance=new ImageDownloadThread();
			instance.start();
		}
		return instance;
	}
	/**
	 * Returns the cached bitmap, or queues the item and returns null.
	 */
	public synchronized Bitmap downloadWithCache(ImageDownloadItem item) {
		Bitmap bitmap=cache.get(item.imageUrl);
		if (bitmap==null) {
			queue.add(item);
			notify();
		}
		return bitmap;
	}
	public synchronized boolean hasItem(String imageUrl) {
		for (ImageDownloadItem item : queue) {
			// A queued item with a null imageUrl makes equals throw here.
			if (item.imageUrl.equals(imageUrl)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Drops the items queued for imageUrl before the newest one, whose views are gone.
	 */
	public synchronized void delete(String imageUrl) {
		boolean kept=false;
		// Walks from the end, so the first match met is the newest one, and removing by index does
		// not shift the entries still to visit. For the queue a, b, a it keeps the last a and
		// drops the first.
		for (int i=queue.size()-1; i>=0; i--) {
			if (queue.get(i).imageUrl.equals(imageUrl)) {
				if (kept) {
					queue.remove(i);
				}
				kept=true;
			}
		}
	}
	@Override
	public void run() {
		while (true) {
			final ImageDownloadItem item;
			Bitmap bitmap;
			synchronized (this) {
				while (queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				item=queue.remove(0);
				// Checked again because an earlier item for the same url may have filled the cache
				// while this one waited.
				bitmap=cache.get(item.imageUrl);
			}
			if (bitmap==null) {
				try {
					InputStream inputStream=new URL(item.imageUrl).openStream();
					bitmap=BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When the fetch fails or the data cannot be decoded, nothing is cached and no
				// callback runs, so a later request tries again.
				if (bitmap==null) {
					continue;
				}
				synchronized (this) {
					cache.put(item.imageUrl, bitmap);
				}
			}
			final Bitmap result=bitmap;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					item.callback.update(result, item.imageUrl);
				}
			});
		}
	}
}
