package cn.lorrilin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.session.UserSessionManager;

/**
 * Binds a Sina Weibo account: signs in to Weibo (BindWeiboListener keeps the token and tells the
 * server). With the boolean extra "cancel_bind" it revokes the kept token instead
 * (BindWeiboCallback clears it). No layout: it closes as soon as either is done.
 */
public class BindWeiboActivity extends Activity {
	static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	static final String APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	Context context;
	com.d.a.a.a_2 accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		if (getIntent().getBooleanExtra("cancel_bind", false)) {
			com.d.a.a.k params = new com.d.a.a.k();
			params.a("access_token", com.d.a.a.c.a_2.b(this).b());
			com.d.a.a.a.a_2.a("https://api.weibo.com/oauth2/revokeoauth2", params, "POST",
					new BindWeiboCallback(this));
		} else {
			com.d.a.a.Weibo.authorize(new BindWeiboListener(this));
		}
	}

	/**
	 * Trades an authorization code for a token; the answer goes on as a signed-in bundle.
	 */
	void exchangeCode(String code) {
		com.d.a.a.k params = new com.d.a.a.k();
		params.a("client_id", APP_KEY);
		params.a("client_secret", APP_SECRET);
		params.a("grant_type", "authorization_code");
		params.a("code", code);
		params.a("redirect_uri", REDIRECT_URL);
		com.d.a.a.a.a_2.a("https://api.weibo.com/oauth2/access_token", params, "POST",
				new CodeExchangeCallback(this));
	}

	/**
	 * Tells the server which Weibo account the signed-in user has bound.
	 */
	void saveWeiboBinding(String uid, String expiresIn, String remindIn, String token) {
		ApiClient.getInstance().bindWeibo(UserSessionManager.getInstance().getUuid(),
				uid, expiresIn, remindIn, token, new BindingSaveCallback());
	}
}
