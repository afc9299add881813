/*
 * Runs the settings screen. Clicks are routed through onClick to cache clearing, feedback, a
 * logout confirmation handled by LogoutClickListener, an update check and Weibo binding. The
 * update check shows a blocking dialog under the tag "dialog" before calling the API, and
 * UpdateCheckCallback later closes it through dismissUpdateDialog. A download-complete receiver is
 * registered for the fragment's lifetime.
 */
package cn.lorrilin.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.activity.FeedbackActivity;
import cn.lorrilin.cache.FileCache;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.util.ToastUtils;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.AlertDialogBuilder;

public class SettingFragment extends Fragment implements View.OnClickListener {
	Context context;
	private ImageButton backButton;
	private TextView cacheClearText;
	private TextView titleText;
	private Button logoutButton;
	private TextView feedbackText;
	private TextView checkUpdateText;
	private Button bindWeiboButton;
	private TextView bindWeiboText;

	/**
	 * Registered in onCreate(Bundle) and unregistered in onDestroyView(); keep the two paired, since unregistering a
	 * receiver that is not registered throws.
	 */
	BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
	/**
	 * Starts at -1000, which differs from the -1 that DownloadCompleteReceiver reads when a
	 * broadcast has no download id.
	 */
	long downloadId = -1000;

	/**
	 * Empties the file cache kept by FileCache and confirms with a toast.
	 */
	private void clearCache() {
		new FileCache(context).clear();
		ToastUtils.show(context, R.string.cache_cleared);
	}

	/**
	 * Only the yes button does anything: LogoutClickListener clears the session and returns to
	 * WelcomeActivity. The no button's null listener just closes the dialog.
	 */
	private void showLogoutDialog() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(R.string.logout)
				.setMessageResId(R.string.logout_message)
				.setPositiveButton(R.string.yes, new LogoutClickListener(this))
				.setNegativeButton(R.string.no, null);

		builder.create().show();
	}

	private void openFeedback() {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The "dialog" tag is the key dismissUpdateDialog uses to find this fragment again, so the two
	 * must stay the same.
	 */
	private DialogFragment showUpdateDialog() {
		DialogFragment newFragment = BlockingDialogFragment.newInstance();
		newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
		return newFragment;
	}

	/**
	 * Looks the dialog up by tag instead of holding a reference. If nothing is shown under
	 * "dialog" the lookup returns null and the call does nothing. It needs getActivity() to be
	 * non-null.
	 */
	final void dismissUpdateDialog() {
		DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		Log.d("SettingFragment", "dialog:" + dialog);

		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_setting,
				null);
		this.titleText = ((TextView) view.findViewById(R.id.title));
		this.titleText.setText(R.string.settings);
		this.backButton = ((ImageButton) view.findViewById(R.id.button1));
		this.backButton.setImageResource(R.drawable.action_bar_glyph_back);
		this.backButton.setOnClickListener(this);
		this.feedbackText = ((TextView) view.findViewById(R.id.feedback));
		this.cacheClearText = ((TextView) view
				.findViewById(R.id.cache_clear));
		this.logoutButton = ((Button) view.findViewById(R.id.logout));
		this.bindWeiboText = ((TextView) view
				.findViewById(R.id.setting_bind_weibo));
		this.bindWeiboButton = ((Button) view
				.findViewById(R.id.setting_bind_weibo_btn));
		this.checkUpdateText = ((TextView) view
				.findViewById(R.id.check_update));
		this.feedbackText.setOnClickListener(this);
		this.cacheClearText.setOnClickListener(this);
		this.checkUpdateText.setOnClickListener(this);
		this.logoutButton.setOnClickListener(this);
		this.bindWeiboButton.setOnClickListener(this);
		return view;
	}

	/**
	 * The dialog is shown before the request starts, so both of UpdateCheckCallback's outcomes
	 * find it to dismiss.
	 */
	public void checkUpdate() {
		showUpdateDialog();
		ApiClient.getInstance().checkUpdate(new UpdateCheckCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set here; clearCache, the dialogs, the callbacks and onDestroyView() all read it.
		this.context = getActivity();
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		this.context.registerReceiver(downloadReceiver, intentFilter);

	}

	public void goBack() {
		getActivity().finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("SettingFragment", "call onStart");
	}

	@Override
	public void onDestroyView() {
		this.context.unregisterReceiver(this.downloadReceiver);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("SettingFragment", "call onResume");
		// The labels are reset on every onResume() call to match Utils.checkEnabled, so they reflect a
		// binding changed elsewhere.
		if (Utils.checkEnabled(this.context)) {
			this.bindWeiboText.setText(R.string.binded_weibo);
			this.bindWeiboButton.setText(R.string.cancel_binding);
		} else {
			this.bindWeiboText.setText(R.string.bind_weibo);
			this.bindWeiboButton.setText(R.string.binding);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			goBack();
			break;
		case R.id.cache_clear:
			clearCache();
			break;
		case R.id.feedback:
			openFeedback();
			break;
		case R.id.logout:
			showLogoutDialog();
			break;
		case R.id.check_update:
			checkUpdate();
			break;
		// The same check as in onResume() picks the screen, so the action matches the label shown.
		case R.id.setting_bind_weibo_btn:
			// The same check as in onResume() picks the screen, so the action matches the label shown.
			if (Utils.checkEnabled(this.context)) {
				Navigator.openBindWeiboWithCancel(this.context);
				break;

			} else
				Navigator.openBindWeibo(this.context);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
