package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.cache.DataStore;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.PhotoListEntity;

class DiscoveryCallback implements ApiCallback {
	
	final DiscoveryFragment owner;
	
	DiscoveryCallback(DiscoveryFragment fragment) {
		owner = fragment;
	}
	
	@Override
    public void onFailure() {
		owner.loadFailed = true;
		owner.onPullRefreshComplete(owner.pullToRefresh);
		owner.updateLoadMoreButton();

    }
    
    @Override
    public void onStart()
    {
        owner.refreshing = true;
        owner.updateLoadMoreButton();
    }
    
    @Override
    public void onSuccess(Entity entity) {
    	Log.d("BasePhotoFragment","code:" + entity.getCode());
		if (entity.getCode() == 200) {
			PhotoListEntity photoListEntity = entity.toPhotoListEntity();
			
			// An empty reply stops paging but still completes the refresh below.
			if (photoListEntity.getCount() == 0)
				owner.hasMore = false;
			
			// Only the first page is cached
			if (owner.page == 0) {
				DataStore datastore = DataStore
						.getInstance(owner.context);
				// An empty first page is saved too; loadInitialData skips a cached list whose count
				// is 0.
				datastore.saveDiscover(photoListEntity);
			}
			
			// appendFeeds checks isPullRefreshing, so it must run before onPullRefreshComplete.
			owner.appendFeeds(photoListEntity);
			
			// This is advanced after the cache check and the append, so both see this request's
			// offset. 30 photos from offset 0 make it 30.
			owner.page += photoListEntity.getCount();
			
			owner.onPullRefreshComplete(owner.pullToRefresh);
			owner.hideLoading();
			
        } else {
			// Any other code is handled as a failed request.
			onFailure();
		}
    }
}
