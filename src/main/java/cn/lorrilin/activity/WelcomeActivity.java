package cn.lorrilin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lorrilin.PhotoSaSa;
import cn.lorrilin.R;

/**
 * Log in or sign up. Started for a result (by PhotoSaSa) it answers RESULT_OK with the int extra
 * "action": 0 log in, 1 sign up. Started with no caller waiting (after logout) it opens the login or
 * register screen itself and, once that succeeds, starts PhotoSaSa.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		findViewById(R.id.welcome_login).setOnClickListener(this);
		findViewById(R.id.welcome_sign_up).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int action = v.getId() == R.id.welcome_login ? 0 : 1;

		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("action", action));
			finish();
		} else {
			Intent intent = new Intent(this,
					action == 0 ? LoginActivity.class : RegisterActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Logged in or signed up: the tab host now finds the saved session.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startActivity(new Intent(this, PhotoSaSa.class));
			finish();
		}
	}
}
