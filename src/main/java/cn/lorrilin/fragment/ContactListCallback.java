/*
 * Receives the reply to ContactListFragment.loadMore and works through that fragment's
 * package-visible adapter, loadFailed flag and loading helpers.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.entity.ContactEntities;
import cn.lorrilin.entity.Entity;

class ContactListCallback implements cn.lorrilin.callback.ApiCallback {

	final ContactListFragment fragment;

	ContactListCallback(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Entity entity) {
		int code = entity.getCode();
		Log.d("ContactListFragment", "code:" + code);
		// Only code 200 merges avatars, refreshes the list and hides loading; any other code
		// leaves both as they are.
		if (code == 200) {
			ContactEntities entities = entity.toContactEntities();
			fragment.applyResponse(entities);
			fragment.adapter.notifyDataSetChanged();
			fragment.hideLoading();
		}
	}

	@Override
	public void onFailure() {
		// Sets the fragment's loadFailed flag before updateLoadMoreButton runs.
		fragment.loadFailed = true;
		fragment.updateLoadMoreButton();
	}

	@Override
	public void onStart() {
		fragment.showLoading();
	}
}
