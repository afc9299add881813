package cn.lorrilin.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import cn.lorrilin.activity.WelcomeActivity;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.Navigator;

/**
 * Handles the logout confirmation: it clears the stored session, sends Navigator's broadcast,
 * opens WelcomeActivity and closes the owner's getActivity().
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
	final SettingFragment owner;

	LogoutClickListener(SettingFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing comes first so that nothing started afterwards finds the old session.
		UserSessionManager.getInstance().clearPreferences();
		Navigator.sendGetTopBroadcast(this.owner.context);

		Intent intent = new Intent(this.owner.context.getApplicationContext(),
				WelcomeActivity.class);
		this.owner.context.startActivity(intent);
		this.owner.getActivity().finish();
	}
}
