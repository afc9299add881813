/*
 * Screen for sending feedback text with a chosen type. onCreateView wires the back and done
 * buttons and the type radio group, whose FeedbackCheckedListener updates feedbackType through
 * onTypeChecked. Submitting sends the text, the type and defaultType with the session user's uuid
 * through ApiClient.sendFeedback, then shows a toast and closes the activity without waiting for
 * the reply. A FeedbackReceiver registered in onCreate also closes the activity on GET_TOP.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.util.ToastUtils;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

	private Context context;

	private EditText feedbackEdit;

	private ImageButton submitButton;

	private ImageButton backButton;

	private TextView titleView;

	private RadioGroup typeGroup;

	/**
	 * Starts at 1, the value mapped to feedback_suggest, so a submission without touching the
	 * radio group is sent as type 1.
	 */
	private int feedbackType = 1;
	/**
	 * Never changed here; always sent as the fourth sendFeedback argument.
	 */
	private int defaultType = 3;

	/**
	 * Finishes the activity on GET_TOP. It is registered in onCreate() and unregistered in onDestroy(), and those
	 * two must stay paired.
	 */
	BroadcastReceiver receiver = new FeedbackReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_feedback, null);

		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(R.string.feedback);

		backButton = (ImageButton) view.findViewById(R.id.button1);
		backButton.setImageResource(R.drawable.action_bar_glyph_back);
		backButton.setOnClickListener(this);

		submitButton = (ImageButton) view.findViewById(R.id.button4);
		submitButton.setImageResource(R.drawable.action_bar_glyph_done);
		submitButton.setOnClickListener(this);

		feedbackEdit = (EditText) view.findViewById(R.id.feedback_edit);

		typeGroup = (RadioGroup) view.findViewById(R.id.feedback_rg_group);
		typeGroup.setOnCheckedChangeListener(new FeedbackCheckedListener(this));

		return view;
	}

	public void goBack() {
		Log.d("back", "call onBackPressed");
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_TOP");
		context.registerReceiver(receiver, filter);

		Navigator.setSoftInputHidden(getActivity());
	}

	/**
	 * content is sent as typed, an empty string included; the toast and finish follow right after
	 * the call, so FeedbackCallback never changes the screen.
	 */
	public void submitFeedback() {
		String content = feedbackEdit.getText().toString();

		ApiClient.getInstance().sendFeedback(
				UserSessionManager.getInstance().getUuid(), content,
				feedbackType, defaultType, new FeedbackCallback(this));

		ToastUtils.showToast(context, R.string.feedback_gotted);
		getActivity().finish();
	}

	public void onTypeChecked(int checkedId) {
		// IDs not listed leave feedbackType unchanged.
		switch (checkedId) {
		case R.id.feedback_suggest:
			feedbackType = 1;
			break;
		case R.id.feedback_error:
			feedbackType = 2;
			break;
		case R.id.feedback_advice:
			feedbackType = 3;
			break;
		case R.id.feedback_complaints:
			feedbackType = 4;
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		Log.d("FeedbackFragment", "onclick:" + view);
		// button1 goes back and button4 submits; other clicks only log.
		switch (view.getId()) {
		case R.id.button1:
			goBack();
			break;

		case R.id.button4:
			submitFeedback();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters against the same context that registered the receiver in onCreate().
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}

}
