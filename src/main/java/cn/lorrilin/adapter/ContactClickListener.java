/*
 * Handles clicks on contact rows and their invite buttons, finding the row's position through the
 * fragment's list view. The invite button sends an invite to that contact's number through
 * ContactListFragment; any other view opens UserActivity when the entry has an avatar value.
 */
package cn.lorrilin.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import cn.lorrilin.R;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.entity.ContactEntity;
import cn.lorrilin.fragment.ContactListFragment;

class ContactClickListener implements OnClickListener {
	final ContactAdapter adapter;

	ContactClickListener(ContactAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		Log.d("ContactListAdapter", "list:" + adapter.getListView());
		// This works for the nested button as well, since getPositionForView finds the row that
		// contains the view. It needs the fragment's view attached, or getListView returns null.
		int pos = adapter.getListView().getPositionForView(v);
		Log.d("ContactListAdapter", "pos:" + pos);

		ContactEntity entity = (ContactEntity) adapter.contacts.get(pos);

		switch (v.getId()) {
		case R.id.invate_button:
			Log.d("ContactListAdapter", "send sms");
			((ContactListFragment) adapter.fragment).sendInvite(entity.number);
			break;
		default:
			if (entity.avatar != null) {
				//send the user activity intent
				Intent intent = new Intent(adapter.context, UserActivity.class);
				intent.putExtra("user_uuid", entity.avatar);
				adapter.context.startActivity(intent);
			}

		}
	}
}
