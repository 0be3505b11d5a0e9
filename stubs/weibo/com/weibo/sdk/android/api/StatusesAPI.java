package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's status API, no network: a post succeeds while the token is valid.
 * It answers on a new thread that has no Looper, as the SDK does.
 */
public class StatusesAPI {
	Oauth2AccessToken accessToken;
	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken=accessToken;
	}
	public void update(final String content, String lat, String lon, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (accessToken.isSessionValid()) {
					listener.onComplete(content);
				}else{
					listener.onError(new WeiboException("token expired"));
				}
			}
		}.start();
	}
}
