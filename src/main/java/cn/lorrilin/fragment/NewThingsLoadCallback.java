/*
 * Receives the result of one feed page request and applies it to NewThingsFragment's list, paging
 * offset and loading state. Any failure ends the pull-refresh state and marks the load as failed.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.ActionEntities;
import cn.lorrilin.entity.Entity;

class NewThingsLoadCallback implements ApiCallback {
	final NewThingsFragment owner;

	NewThingsLoadCallback(NewThingsFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onFailure() {
		owner.loadFailed = true;
		owner.updateLoadMoreButton();
		owner.onPullRefreshComplete(owner.pullToRefresh);
	}

	@Override
	public void onStart() {
		owner.showLoading();
	}

	@Override
	public void onSuccess(Entity result) {
		Log.d("NewThingsFragment", "code:" + result.getCode());
		Log.d("NewThingsFragment", "data:" + result.toString());
		if (result.getCode() == 200) {
			ActionEntities actions = result.toActionEntities();
			Log.d("NewThingsFragment", "size:" + actions.actions.size());
			owner.appendResults(actions);
			// page grows by the raw action count before grouping, so it stays an offset into the
			// server's list; appendResults ran first and saw the old page.
			owner.page += actions.actions.size();
			owner.onPullRefreshComplete(owner.pullToRefresh);
			owner.hideLoading();
		} else {
			// Any other code is handled as a failed request.
			onFailure();
		}
	}
}
