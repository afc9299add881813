/*
 * Login screen taking an email or uid and a password. login checks that both fields are filled,
 * shows a BlockingDialogFragment under the tag "dialog" and starts ApiClient.login with a
 * LoginCallback. That callback later calls dismissDialog, which finds the dialog by the same tag,
 * and on success closes the activity.
 */
package cn.lorrilin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.widget.AlertDialogBuilder;

public class LoginFragment extends Fragment implements View.OnClickListener {

	/**
	 * Package-visible and set in onCreate; LoginCallback uses it for alerts and for saving the
	 * Weibo token.
	 */
	Context context;

	private EditText emailEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private TextView forgotPasswordView;
	private TextView forgotAccountView;

	final void dismissDialog() {
		// Looks up the tag that showLoadingDialog uses, so the two must agree; nothing happens if
		// no dialog is found.
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			((DialogFragment) prev).dismiss();
		}
	}

	private void login() {
		Log.d("LoginFragment", "to login");
		String uidOrEmail = emailEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// Username is checked before password, so with both empty only the username alert appears.
		if (TextUtils.isEmpty(uidOrEmail)) {
			new AlertDialogBuilder(context)
					.setMessageResId(R.string.please_input_username)
					.setPositiveButton(R.string.yes, null).create().show();
		} else if (TextUtils.isEmpty(password)) {
			new AlertDialogBuilder(context)
					.setMessageResId(R.string.please_input_password)
					.setPositiveButton(R.string.yes, null).create().show();
		} else {
			showLoadingDialog();
			Log.d("LoginFragment", "to login 2");
			ApiClient.getInstance().login(uidOrEmail, password,
					new LoginCallback(this));
		}
	}

	private void showLoadingDialog() {
		BlockingDialogFragment block = BlockingDialogFragment.newInstance();
		// Shown before the request starts and dismissed by LoginCallback through dismissDialog.
		block.show(getActivity().getSupportFragmentManager(), "dialog");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_login, null);

		// Gives the shared ApiClient the current activity each time the view is built.
		ApiClient.getInstance().setActivity(getActivity());

		emailEdit = (EditText) view.findViewById(R.id.email);
		passwordEdit = (EditText) view.findViewById(R.id.password);
		loginButton = (Button) view.findViewById(R.id.login_button);
		forgotPasswordView = (TextView) view.findViewById(R.id.forgot_password);
		forgotAccountView = (TextView) view.findViewById(R.id.forgot_account);

		loginButton.setOnClickListener(this);
		forgotPasswordView.setOnClickListener(this);
		// The forgot-account link is hidden, not removed.
		forgotAccountView.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		// Only login_button has a case, so clicks on forgotPasswordView do nothing here.
		switch (view.getId()) {
		case R.id.login_button:
			login();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
