/*
 * Handles one page of name-search results. On code 200 it appends the users, advances page by the
 * reply's count, and ends paging when a page is empty. Any other code goes through onFailure,
 * which ends the pull and updates the footer.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.SmallUserListEntity;

class NameSearchCallback implements ApiCallback {
	final UserSearchFragment owner;
	
	NameSearchCallback(UserSearchFragment fragment) {
		owner = fragment;
	}
	
	@Override
    public void onFailure() {
		owner.loadFailed = true;
		owner.onPullRefreshComplete(owner.pullToRefresh);
        owner.updateLoadMoreButton();
    }
    
    @Override
    public void onStart() {
		// The owner is marked as refreshing before the reply arrives, and onSuccess clears the
		// flag again.
		owner.refreshing = true;
        owner.updateLoadMoreButton();
    }

    @Override
    public void onSuccess(Entity entity) {
    	Log.d("UserSearchResultFragment", "code:" + entity.getCode());
		if (entity.getCode() == 200) {
			SmallUserListEntity smallUserListEntity = entity.toSmallUserListEntity();

			if (smallUserListEntity.getCount() == 0) {
				owner.hasMore = false;
				// Only an empty first reply opens the dialog; an empty later page just stops
				// paging.
				if (!owner.hasResult) {
					owner.showNoResultDialog();
				}
				
			}
			
			owner.hasResult = true;
			owner.results.addAll(smallUserListEntity.users);
			owner.adapter.notifyDataSetChanged();

			// For example, with page at 20, a 20-user reply moves the next request to offset 40.
			owner.page += smallUserListEntity.getCount();
			
			owner.loadFailed = false;
	        owner.refreshing = false;
	        owner.onPullRefreshComplete(owner.pullToRefresh);
	        owner.updateLoadMoreButton();
			
		} else {
			// Any other code is handled as a failed request.
			onFailure();
		}
    }
}
