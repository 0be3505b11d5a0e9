package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's access token: a token and the time it expires, no network.
 */
public class Oauth2AccessToken {
	String token;
	long expiresTime;

	/**
	 * expiresIn is the token's lifetime in seconds, as the sign-in hands it over.
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token=token;
		this.expiresTime=System.currentTimeMillis()+Long.parseLong(expiresIn)*1000;
	}
	public boolean isSessionValid() {
		return token!=null&&token.length()>0&&System.currentTimeMillis()<expiresTime;
	}
}
