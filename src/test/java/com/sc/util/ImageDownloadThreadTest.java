/*
 * Checks the queue pruning of ImageDownloadThread on a thread that is never started, reading its
 * package-private queue directly.
 */
package com.sc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;

public class ImageDownloadThreadTest {
	static ImageDownloadThread.ImageDownloadItem item(String imageUrl) {
		ImageDownloadThread.ImageDownloadItem item=new ImageDownloadThread.ImageDownloadItem();
		item.imageUrl=imageUrl;
		return item;
	}

	@Test
	public void deleteKeepsOnlyTheNewestRequestForAUrl() {
		// Not started, so the queue stays as the adapters leave it.
		ImageDownloadThread thread=new ImageDownloadThread();
		ImageDownloadThread.ImageDownloadItem first=item("a"), other=item("b"), newest=item("a");
		// Nothing is cached, so each call queues its item and returns null. The queue then reads
		// a, b, a.
		assertNull(thread.downloadWithCache(first));
		thread.downloadWithCache(other);
		thread.downloadWithCache(newest);
		thread.delete("a");
		// delete has removed only the older a; b and the newest a stay, in order.
		assertEquals(Arrays.asList(other, newest), thread.queue);
		assertFalse(thread.hasItem("c"));
	}
}
