/*
 * Lists the phone's contacts grouped by initial letter, then sends their numbers to the server and
 * copies returned avatars onto matching entries. onCreate builds contactList and hands that same
 * list to the adapter. loadInitialData queries the contacts provider, inserts letter separators
 * and appends the result. loadMore joins every number with getContactIds and calls
 * ApiClient.searchByContacts, whose ContactListCallback passes the reply to applyResponse and
 * refreshes the adapter. Loading state, hasMore, loadFailed, the load-more footer and
 * postInitialLoad come from BaseFeedFragment.
 */
package cn.lorrilin.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.R;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFeedFragment {

	private TextView titleView;
	private ImageButton backButton;

	/**
	 * Package-visible so ContactListCallback can call notifyDataSetChanged on it after merging a
	 * response.
	 */
	cn.lorrilin.adapter.ContactAdapter adapter;

	/**
	 * Holds ContactEntity items, contacts and separators together, in display order.
	 */
	private List contactList;

	private ListView contactListView;

	// Inserts a separator entry before each group of contacts sharing the same initial letter
	private List insertSeparators(List list) {
		// tag holds the letter of the last separator; starting at "-" makes the first contact with
		// a letter initial always get a separator.
		String tag = "-";
		for (int i = 0; i < list.size(); i++) {
			cn.lorrilin.entity.ContactEntity entity = (cn.lorrilin.entity.ContactEntity) list
					.get(i);
			String initial = entity.uuid;
			// Entries with an empty initial, or one not starting with a letter, get no separator
			// and leave tag unchanged.
			if (initial == "") {
				continue;
			}
			if (Character.isLetter(initial.charAt(0))) {
				char s = initial.charAt(0);
				if (s != tag.charAt(0)) {
					// After inserting at i the contact moves to i+1, and the extra i++ plus the
					// loop step skip past it. Example: initials a, a, b give [sep a, a, a, sep b,
					// b]. Letters are compared as chars, so 'a' and 'A' start separate groups.
					list.add(i, makeSeparator(s));
					i++;
					tag = Character.toString(s);
				}
			}
		}
		return list;
	}

	/**
	 * A separator carries its letter in name and the marker "_separator_" in uuid, and this method
	 * sets no number on it.
	 */
	private cn.lorrilin.entity.ContactEntity makeSeparator(char name) {
		cn.lorrilin.entity.ContactEntity entity = new cn.lorrilin.entity.ContactEntity();
		entity.name = Character.toString(name);
		entity.uuid = "_separator_";
		return entity;
	}

	private List loadContacts() {

		List contactList = new ArrayList();
		try {
			// Columns are read by position, so cursor index 0 is the number and 1 the display
			// name; the ID and sort-key columns are fetched but not read.
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, // 电话号码
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 联系人名字
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 联系人的ID
					ContactsContract.Data.SORT_KEY_PRIMARY, // 姓名拼音
			};

			// Rows come sorted by the localized sort key and then by contact ID, which is the
			// order in which insertSeparators sees them.
			Cursor cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projection, null, null,
					"sort_key COLLATE LOCALIZED asc, contact_id COLLATE LOCALIZED");
			// A null cursor leaves the list empty.
			if (cursor == null) {
				Log.d("ContactListFragment", "null");
			} else {
				while (cursor.moveToNext()) {
					cn.lorrilin.entity.ContactEntity entity = new cn.lorrilin.entity.ContactEntity();
					entity.name = cursor.getString(1);
					Log.d("ContactListFragment", "name:" + entity.name);
					String number = cursor.getString(0);
					// Each phone row becomes its own entry, so a contact with two numbers appears
					// twice.
					entity.number = cn.lorrilin.util.Utils
							.normalizePhoneNumber(number);
					entity.uuid = cn.lorrilin.util.Utils
							.getPinyinInitial(entity.name);
					contactList.add(entity);
				}
				cursor.close();
			}

		} catch (Exception e) {
			// Any exception ends the read; rows added before it are still returned.
			e.printStackTrace();
			Log.d("ContactListFragment", "ext");
		}
		return contactList;
	}

	@Override
	public void loadMore() {
		String contact = getContactIds();
		cn.lorrilin.callback.ApiClient.getInstance().searchByContacts(contact,
				new ContactListCallback(this));
	}

	@Override
	public void goBack() {
		Log.d("back", "call onBackPressed");
		getActivity().finish();
	}

	/**
	 * Produces "n1,n2," with a trailing comma after every number; separators have none and are
	 * skipped. An empty list gives "".
	 */
	public String getContactIds() {
		List userList = contactList;
		Log.d("ContactListFragment", "size:" + userList.size());
		String contact = "";
		for (int i = 0; i < userList.size(); i++) {
			cn.lorrilin.entity.ContactEntity entity = (cn.lorrilin.entity.ContactEntity) userList
					.get(i);
			if (entity.number == null) {
				continue;
			}
			contact += entity.number;
			contact += ",";
		}
		Log.d("ContactListFragment", "contacts:" + contact);
		return contact;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_contacts, null);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(R.string.contact);

		backButton = (ImageButton) view.findViewById(R.id.button1);
		backButton.setImageResource(R.drawable.action_bar_glyph_back);
		backButton.setOnClickListener(this);

		contactListView = (ListView) view.findViewById(R.id.list);
		contactListView.setFastScrollEnabled(true);
		// The adapter already exists here because onCreate runs before onCreateView.
		contactListView.setAdapter(adapter);
		contactListView.addFooterView(loadMoreView);

		// Runs the base class's initial-load step once the list view and footer are wired.
		postInitialLoad();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		contactList = new ArrayList();
		// The adapter is given contactList itself. loadInitialData appends to this same list and then
		// calls notifyDataSetChanged rather than assigning a new list.
		adapter = new cn.lorrilin.adapter.ContactAdapter(getActivity(), contactList, this);
	}

	/**
	 * For each returned contact, scans every local entry and copies the avatar onto each one with
	 * an equal non-null number, so all duplicates of a number get it; cost grows with the product
	 * of both list sizes. Only an empty-string avatar is skipped, which leaves the local avatar in
	 * place.
	 */
	public void applyResponse(cn.lorrilin.entity.ContactEntities entities) {
		List userList = entities.contacts;
		for (int i = 0; i < userList.size(); i++) {
			for (int k = 0; k < contactList.size(); k++) {
				cn.lorrilin.entity.ContactEntity local = (cn.lorrilin.entity.ContactEntity) contactList
						.get(k);
				if (local.number != null
						&& local.number
								.equals(((cn.lorrilin.entity.ContactEntity) userList
										.get(i)).number)) {
					String avatar = (((cn.lorrilin.entity.ContactEntity) userList
							.get(i)).avatar);
					if (!"".equals(avatar)) {
						((cn.lorrilin.entity.ContactEntity) contactList.get(k)).avatar = avatar;
					}
				}
			}
		}
	}

	public void sendInvite(final String number) {
		// The number goes into an sms: URI, and the invite text from resources is sent as the
		// sms_body extra.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"
				+ number));
		smsIntent.putExtra("sms_body", getResources()
				.getString(R.string.sms_invite_word));
		startActivity(smsIntent);
	}

	@Override
	public void loadInitialData() {
		// The contacts query runs synchronously between showLoading and hideLoading on the calling
		// thread.
		showLoading();
		contactList.addAll(insertSeparators(loadContacts()));
		adapter.notifyDataSetChanged();
		Log.d("ContactListFragment", "list gotted!");
		hideLoading();
		// Clears the base class's hasMore flag after this single local load.
		hasMore = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {

		// Only button1, the back button, is handled.
		switch (view.getId()) {
		case R.id.button1:
			goBack();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
