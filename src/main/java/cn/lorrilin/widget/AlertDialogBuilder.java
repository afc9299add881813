/*
 * Builds a styled dialog from a fixed layout and holds one Dialog, made in the constructor, that
 * every setter changes before returning the builder for chaining. The item list is hidden at
 * construction, and each setter makes its own part visible. create can be called at any point and
 * always returns that same instance. Button and row taps go through listener classes that call the
 * caller's listener first and then dismiss the dialog.
 */
package cn.lorrilin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.R;

import java.util.ArrayList;

public class AlertDialogBuilder
{
	final Dialog dialog;
	private Context context;
	
	public AlertDialogBuilder(Context context)
	{
		this.context = context;
		dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.alert_dialog);
		// Without this, a dialog with no items would show an empty list; setItems makes it visible
		// again.
		dialog.findViewById(R.id.list).setVisibility(View.GONE);
	}
	
	/**
	 * which is handed to the listener. The button group is shown only if the layout has one.
	 */
	private void setButton(int textId, DialogInterface.OnClickListener listener, int buttonId, int which)
	{
		Button button = (Button) dialog.findViewById(buttonId);
		button.setText(textId);
		// The builder is passed so the click listener can reach the dialog through create and
		// dismiss it after the callback.
		button.setOnClickListener(new DialogButtonClickListener(this, this, listener, which));
		button.setVisibility(View.VISIBLE);
		View buttonGroup = dialog.findViewById(R.id.button_group);
		if (buttonGroup != null)
			buttonGroup.setVisibility(View.VISIBLE);
	}
	
	public Dialog create()
	{
		return dialog;
	}
	
	public AlertDialogBuilder setMessageResId(int resId)
	{
		return setMessage(context.getText(resId));
	}
	
	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
	{
		setButton(textId, listener, R.id.button2, DialogInterface.BUTTON_NEGATIVE);
		return this;
	}
	
	public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener)
	{
		dialog.setOnCancelListener(listener);
		return this;
	}
	
	public AlertDialogBuilder setMessage(CharSequence message)
	{
		TextView textView = (TextView) dialog.findViewById(R.id.message);
		textView.setText(message);
		// The message text sits inside this scroll view, so the container is what must be made
		// visible.
		dialog.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
		return this;
	}
	
	public AlertDialogBuilder setItemsFromList(ArrayList list, DialogInterface.OnClickListener listener)
	{
		// Every element must be a String, since toArray is given a String array to fill.
		return setItems((String[]) list.toArray(new String[list.size()]), listener);
	}
	
	public AlertDialogBuilder setItems(CharSequence items[], DialogInterface.OnClickListener listener)
	{
		ListView listView = (ListView) dialog.findViewById(R.id.list);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(new ArrayAdapter(context, R.layout.row_dialog_single_item, items));
		listView.setOnItemClickListener(new DialogItemClickListener(this, listener));
		return this;
	}
	
	public AlertDialogBuilder setTitle(int resId)
	{
		View title = dialog.findViewById(R.id.alertTitle);
		((TextView) title).setText(resId);
		title.setVisibility(View.VISIBLE);
		
		return this;
	}
	
	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
	{
		setButton(textId, listener, R.id.button1, DialogInterface.BUTTON_POSITIVE);
		return this;
	}
}
