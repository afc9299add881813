/*
 * Handles a tap on a dialog button by passing the dialog and the stored button constant to the
 * caller's listener, if one was given, and then dismissing the dialog.
 */
package cn.lorrilin.widget;

import android.content.DialogInterface;
import android.view.View;

class DialogButtonClickListener
	implements android.view.View.OnClickListener
{
	final AlertDialogBuilder outer;
	int which;
	AlertDialogBuilder builder;
	DialogInterface.OnClickListener listener;

	DialogButtonClickListener(AlertDialogBuilder outer, AlertDialogBuilder builder, DialogInterface.OnClickListener listener, int which)
	{
		this.outer = outer;
		this.builder = builder;
		this.listener = listener;
		this.which = which;
	}

	@Override
	public void onClick(View view)
	{
		if (listener != null)
			listener.onClick(builder.create(), which);
		builder.create().dismiss();
	}
}
