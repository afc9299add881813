package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.cache.DataStore;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.PhotoListEntity;

class UserItemsCallback implements ApiCallback {
	final ProfileFragment owner;

	UserItemsCallback(ProfileFragment paramProfileFragment) {
		this.owner = paramProfileFragment;
	}

	@Override
	public void onFailure() {
		Log.d("UserFragment", "error :");
		this.owner.loadFailed = true;
		this.owner.updateLoadMoreButton();
	}

	@Override
	public void onStart() {
		this.owner.refreshing = true;
		this.owner.updateLoadMoreButton();
	}

	@Override
	public void onSuccess(Entity paramEntity) {
		Log.d("UserFragment", "got code:" + paramEntity.getCode());
		// Only code 200 adds photos; any other code is handled as a failed request.
		if (paramEntity.getCode() == 200) {
			PhotoListEntity localDiscoverEntity = paramEntity.toDiscoverEntity();
			this.owner.showUserItems(localDiscoverEntity);
			// Each page is saved under the profile uuid; loadInitialData reads it back when not on
			// Wi-Fi.
			DataStore.getInstance(this.owner.context).savePhoto(
					this.owner.userUuid, localDiscoverEntity);
			// An empty page ends paging.
			if (localDiscoverEntity.getCount() == 0)
				this.owner.hasMore = false;
			ProfileFragment localProfileFragment = this.owner;
			int i = localProfileFragment.page;
			int j = localDiscoverEntity.getCount();
			// For example, page 20 plus 20 new photos gives 40, which the next loadMore sends.
			localProfileFragment.page = (i + j);
			this.owner.loadFailed = false;
			this.owner.refreshing = false;
			this.owner.updateLoadMoreButton();
		} else {
			onFailure();
		}
	}
}
