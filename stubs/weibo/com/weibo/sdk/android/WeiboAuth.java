package com.weibo.sdk.android;

import java.util.UUID;

/**
 * Stand-in for the Weibo sign-in service, which is not rebuilt here: no network and no page; the
 * user approves at once and it hands back a new token with its lifetime in seconds.
 */
public class WeiboAuth {
	public interface AuthListener {
		void onComplete(String token, String expiresIn);
	}
	public static void authorize(AuthListener listener) {
		listener.onComplete(UUID.randomUUID().toString(), "86400");
	}
}
