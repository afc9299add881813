/*
 * Handles the single reply of a phone search. On code 200 it appends the users, shows the
 * no-result dialog when nothing came back and nothing was shown before, and closes paging. Any
 * other code goes through onFailure, which ends the pull and updates the footer.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.SmallUserListEntity;

class PhoneSearchCallback implements ApiCallback {
	final UserSearchFragment owner;
	
	PhoneSearchCallback(UserSearchFragment fragment) {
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
		// Any code other than 200 is handled as a failed request.
		if (entity.getCode() == 200) {
			SmallUserListEntity smallUserListEntity = entity.toSmallUserListEntity();

			if (smallUserListEntity.getCount() == 0) {
				owner.hasMore = false;
				if (!owner.hasResult) {
					owner.showNoResultDialog();
				}
				
			}
			
			// hasResult is set even when the reply is empty, so the dialog cannot open a second
			// time.
			owner.hasResult = true;
			
			owner.results.addAll(smallUserListEntity.users);
			owner.adapter.notifyDataSetChanged();
			// The phone search has no further pages, so the footer offers no more.
			owner.hasMore = false;
			
			owner.loadFailed = false;
	        owner.refreshing = false;
            owner.onPullRefreshComplete(owner.pullToRefresh);
            owner.updateLoadMoreButton();
		} else {
			onFailure();
		}
    }
}
