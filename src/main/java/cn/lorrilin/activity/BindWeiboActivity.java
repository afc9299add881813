package cn.lorrilin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.session.UserSessionManager;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.util.AccessTokenKeeper;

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
	Oauth2AccessToken accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		if (getIntent().getBooleanExtra("cancel_bind", false)) {
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", AccessTokenKeeper.readAccessToken(this).getToken());
			AsyncWeiboRunner.request("https://api.weibo.com/oauth2/revokeoauth2", params, "POST",
					new BindWeiboCallback(this));
		} else {
			Weibo.authorize(new BindWeiboListener(this));
		}
	}

	/**
	 * Trades an authorization code for a token; the answer goes on as a signed-in bundle.
	 */
	void exchangeCode(String code) {
		WeiboParameters params = new WeiboParameters();
		params.add("client_id", APP_KEY);
		params.add("client_secret", APP_SECRET);
		params.add("grant_type", "authorization_code");
		params.add("code", code);
		params.add("redirect_uri", REDIRECT_URL);
		AsyncWeiboRunner.request("https://api.weibo.com/oauth2/access_token", params, "POST",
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
