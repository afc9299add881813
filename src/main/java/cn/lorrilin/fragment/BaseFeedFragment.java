/*
 * Base for feed screens that page data into a pull-to-refresh list with a "load more" footer.
 * Subclasses implement loadMore. showLoading and hideLoading flip the flags that hasMore, hasError
 * and isLoading report to the footer's callback, then ask the footer to redraw. A pull or a call
 * to refresh resets paging and loads again, and reaching the last item loads more while hasMore is
 * true.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.lorrilin.R;
import cn.lorrilin.widget.LoadMoreButton;
import cn.lorrilin.widget.LoadMoreCallback;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class BaseFeedFragment extends BaseFragment implements
		LoadMoreCallback, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * loadFailed is reported by hasError and refreshing by isLoading, and hideLoading clears both.
	 * pullRefreshing marks a load that a pull started.
	 */
	protected boolean loadFailed = false;
	protected boolean refreshing = false;
	protected boolean hasMore = true;
	protected boolean pullRefreshing = false;

	/**
	 * Page counter, which refresh resets to 0 before loading.
	 */
	protected int page = 0;

	protected LoadMoreButton loadMoreButton;
	protected View loadMoreView;
	protected Context context;

	/**
	 * Reads context, so it can only run after onCreate has set it.
	 */
	public void createLoadMoreButton() {
		Log.d("BaseFeedFragment", "call createLoadButton");
		loadMoreView = LayoutInflater.from(context).inflate(
				R.layout.list_load_more_button, null, false);
		loadMoreButton = (LoadMoreButton) loadMoreView
				.findViewById(R.id.load_more_button);
		loadMoreButton.setCallback(this);
	}

	public void updateLoadMoreButton() {
		loadMoreButton.refreshState();
	}

	@Override
	public boolean hasMore() {
		Log.d("BaseFeedFragment", "more:" + hasMore);
		return hasMore;
	}

	/**
	 * Reports the loadFailed flag. hideLoading clears it together with refreshing.
	 */
	@Override
	public boolean hasError() {
		return loadFailed;
	}

	@Override
	public boolean isLoading() {
		return refreshing;
	}

	public boolean isPullRefreshing() {
		return pullRefreshing;
	}

	public void showLoading() {
		refreshing = true;
		updateLoadMoreButton();
	}

	public void hideLoading() {
		refreshing = false;
		loadFailed = false;
		updateLoadMoreButton();
	}

	@Override
	public abstract void loadMore();

	/**
	 * Order matters: page and hasMore are reset before loadMore, so the load starts again from the
	 * first page even after the last page was reached.
	 */
	public void refresh() {
		Log.d("BaseFeedFragment", "refresh");
		page = 0;
		hasMore = true;
		loadMore();
	}

	// Called by the pull-to-refresh list when its last item becomes visible.
	@Override
	public void onLastItemVisible() {
		Log.d("BaseFeedFragment", "onLastItemVisible");
		if (hasMore()) {
			Log.d("BaseFeedFragment", "loadMore");
			loadMore();
		}
	}

	BroadcastReceiver getTopReceiver = new FeedFinishReceiver(this);

	/**
	 * postInitialLoad sends message 0 to this handler after 100 milliseconds.
	 */
	Handler handler = new InitialLoadHandler(this);

	public void postInitialLoad() {
		handler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_TOP");
		// Registered for "GET_TOP" here and unregistered in onDestroy(). Keep the two paired.
		context.registerReceiver(getTopReceiver, filter);
		createLoadMoreButton();
	}

	public void loadInitialData() {

	};

	/**
	 * Only a load that a pull started ends the list's refresh animation. A direct call to refresh
	 * leaves pullRefreshing false, and this then does nothing.
	 */
	public void onPullRefreshComplete(IPullToRefresh<ListView> refreshView) {
		if (pullRefreshing) {
			refreshView.onRefreshComplete();
			pullRefreshing = false;
		}
	}

	// Called by the pull-to-refresh list when the user pulls to refresh.
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Set before refresh() so that onPullRefreshComplete later knows this load came from a
		// pull.
		pullRefreshing = true;
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(getTopReceiver);
	}

}
