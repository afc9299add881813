package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.cache.DataStore;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.PhotoListEntity;

class UserItemsCallback implements ApiCallback {
	final ProfileFragment owner;

	UserItemsCallback(ProfileFragment fragment) {
		this.owner = fragment;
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
	public void onSuccess(Entity entity) {
		Log.d("UserFragment", "got code:" + entity.getCode());
		// Only code 200 adds photos; any other code is handled as a failed request.
		if (entity.getCode() == 200) {
			PhotoListEntity photos = entity.toPhotoListEntity();
			this.owner.showUserItems(photos);
			// Each page is saved under the profile uuid; loadInitialData reads it back when not on
			// Wi-Fi.
			DataStore.getInstance(this.owner.context).savePhoto(
					this.owner.userUuid, photos);
			// An empty page ends paging.
			if (photos.getCount() == 0)
				this.owner.hasMore = false;
			// For example, page 20 plus 20 new photos gives 40, which the next loadMore sends.
			this.owner.page += photos.getCount();
			this.owner.loadFailed = false;
			this.owner.refreshing = false;
			this.owner.updateLoadMoreButton();
		} else {
			onFailure();
		}
	}
}
