/*
 * Shows one button, and a tap runs WeiboAuth.authorize. When the sign-in completes, the token and
 * its expires_in string are committed under "token" and "expires_in" in the "type" preferences and
 * a toast is shown.
 */
package com.sc.lookaround;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboAuth;

/**
 * Binds a Weibo account: the sign-in's token and lifetime go to the "type" preferences, where
 * MainListAdapter reads them to share.
 */
public class SetActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		findViewById(R.id.btn_set_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboAuth.authorize(new WeiboAuth.AuthListener() {
					@Override
					public void onComplete(String token, String expiresIn) {
						// commit writes before returning, so a reader right after the callback
						// already sees both keys.
						getSharedPreferences("type", Context.MODE_PRIVATE).edit()
								.putString("token", token).putString("expires_in", expiresIn).commit();
						Toast.makeText(SetActivity.this, "微博绑定成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
