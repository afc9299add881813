/*
 * Caches a contact row's name, number and invite button views, stored as the row's tag.
 */
package cn.lorrilin.adapter;

import android.widget.Button;
import android.widget.TextView;

final class ContactViewHolder {
	final ContactAdapter adapter;

	ContactViewHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}
	public TextView name;
	public TextView number;
	public Button inviteButton;
}
