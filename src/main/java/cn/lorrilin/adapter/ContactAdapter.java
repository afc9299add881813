/*
 * Backs a fast-scroll contact list whose section headers are ordinary entries: a ContactEntity
 * with uuid "_separator_" whose name holds the header letter. getItemViewType splits rows into two
 * layouts, and getView reuses a recycled row only when its tag holds the matching holder. The
 * SectionIndexer methods map between the 27 index letters and separator positions. All row and
 * invite-button clicks go to one ContactClickListener, which reads contacts, context and fragment
 * directly.
 */
package cn.lorrilin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.entity.ContactEntity;
import cn.lorrilin.fragment.BaseFeedFragment;

import java.util.List;

public class ContactAdapter extends BaseFeedAdapter implements SectionIndexer {
	List contacts;
	Context context;
	private LayoutInflater inflater;
	/**
	 * Section numbers are positions in this string, so '#' is 0, 'A' is 1 and 'Z' is 26.
	 */
	private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	OnClickListener itemClickListener = new ContactClickListener(this);

	/**
	 * The list is stored as given, not copied; a null list shows as empty.
	 */
	public ContactAdapter(Context context, List contacts, BaseFeedFragment fragment) {
		this.contacts = contacts;
		this.context = context;
		this.fragment = fragment;

		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contacts != null ? contacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Separators use layout type 1 and contacts type 0, matching the two types from
		// getViewTypeCount.
		ContactEntity ent = (ContactEntity) contacts.get(position);

		return ent.uuid.equals("_separator_") ? 1 : 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section must be 0 to 26 or charAt throws. Names are compared in lower case: section 2 is
		// 'B' and matches a separator named "b". With no match it returns 0.
		String c = String.valueOf(sectionLetters.charAt(section));
		for (int i = 0; i < contacts.size(); i++) {
			ContactEntity entity = (ContactEntity) contacts.get(i);

			if (!entity.uuid.equals("_separator_")) {
				continue;
			}

			if (entity.name.equals(c.toLowerCase())) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * The section of the nearest separator at or above the row; "#" (0) when none is.
	 */
	@Override
	public int getSectionForPosition(int pos) {
		// Clamping to the last index lets a position past the end still find a section; an empty
		// list skips the loop. A separator named "c" becomes "C" at index 3, and an unlisted name
		// gives -1, raised to 0.
		for (int i = Math.min(pos, contacts.size() - 1); i >= 0; i--) {
			ContactEntity entity = (ContactEntity) contacts.get(i);
			if (entity.uuid.equals("_separator_")) {
				return Math.max(0, sectionLetters.indexOf(entity.name.toUpperCase()));
			}
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		Object[] sections = new String[sectionLetters.length()];

		for (int i = 0; i < sectionLetters.length(); i++) {
			sections[i] = String.valueOf(sectionLetters.charAt(i));
		}

		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		SeparatorViewHolder sHolder = null;
		View view = convertView;
		Log.d("ContactListAdapter", "create view");

		int type = getItemViewType(position);

		
		switch (type) {
		case 0:
			// A recycled row is reused only if its tag holds the matching holder type, because the
			// list may pass in a view built for the other row type.
			if (view == null || !(view.getTag() instanceof ContactViewHolder)) {
				holder = new ContactViewHolder(this);

				view = inflater.inflate(R.layout.row_contact_item, null);

				holder.name = (TextView) view.findViewById(R.id.username);
				holder.number = (TextView) view.findViewById(R.id.phone_number);
				holder.inviteButton = (Button) view.findViewById(R.id.invate_button);

				view.setTag(holder);
			} else {
				holder = (ContactViewHolder)view.getTag();
			}

			break;
		case 1:
			if (view == null || !(view.getTag() instanceof SeparatorViewHolder)) {
				view = inflater.inflate(R.layout.row_contact_list_separator, null);

				sHolder = new SeparatorViewHolder(this);

				sHolder.letter = (TextView) view.findViewById(R.id.letter);

				view.setTag(sHolder);
			} else {
				sHolder = (SeparatorViewHolder)view.getTag();
			}
		}

		// Separator rows get the listener too, so their clicks reach its default branch.
		view.setOnClickListener(itemClickListener);

		if (contacts != null) {
			ContactEntity entity = (ContactEntity) contacts.get(position);

			if (entity != null) {
				if (type == 0) {
					holder.name.setText(entity.name);
					holder.number.setText(entity.number);

					// The button shares the row's listener, which tells them apart by view id.
					holder.inviteButton.setOnClickListener(itemClickListener);
					holder.inviteButton.setText(R.string.invate);

				} else {
					//separator
					sHolder.letter.setText(entity.name);
				}
			}
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
