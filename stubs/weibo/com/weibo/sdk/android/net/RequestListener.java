package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

/**
 * Stand-in for the Weibo SDK's answer to a request.
 */
public interface RequestListener {
	void onComplete(String response);
	void onIOException(IOException e);
	void onError(WeiboException e);
}
