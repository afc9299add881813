/*
 * Caches a separator row's letter view, stored as the row's tag.
 */
package cn.lorrilin.adapter;

import android.widget.TextView;

final class SeparatorViewHolder {
	final ContactAdapter adapter;

	SeparatorViewHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}
	public TextView letter;
}
