package cn.lorrilin.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.lorrilin.R;

/**
 * A spinner with a line of text; the text is R.string.loading_dialog_message until setMessage.
 */
public class LoadingDialog extends Dialog {
	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_loading_dialog);
		messageView = (TextView) findViewById(R.id.loading_message);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
