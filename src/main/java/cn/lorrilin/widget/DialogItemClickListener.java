/*
 * Handles a tap on a dialog list row by passing the row position as the which argument to the
 * caller's listener, when one is set, and then dismissing the dialog.
 */
package cn.lorrilin.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final AlertDialogBuilder builder;
	final DialogInterface.OnClickListener listener;

	DialogItemClickListener(AlertDialogBuilder builder, DialogInterface.OnClickListener listener)
	{
		this.builder = builder;
		this.listener = listener;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (listener != null)
			listener.onClick(builder.dialog, position);
		builder.dialog.dismiss();
	}
}
