package cn.lorrilin.adapter;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.lorrilin.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * General list adapter for feed fragments.
 */
public abstract class BaseFeedAdapter extends BaseAdapter {

	/**
	 * Set by subclass constructors. While it is null, getListView returns null.
	 */
	protected Fragment fragment;

	/**
	 * Returns null when the fragment is null or its getView() returns null.
	 */
	private View findFragmentView(int id) {
		View view = null;
		Log.d("MediaAdapter", "find view");
		if (fragment != null) {
			Log.d("MediaAdapter", "fragment not null");
			if (fragment.getView() != null) {
				view = fragment.getView().findViewById(id);
			}
		}

		return view;
	}

	/**
	 * get the list view for the feed fragment containing list.
	 * @return list view
	 */
	public ListView getListView() {
		View view = findFragmentView(R.id.list);

		Log.d("MediaAdapter", "listview:" + view);
		if (view instanceof ListView) {
			return (ListView)view;
		} else if (view instanceof PullToRefreshListView) {
			return ((PullToRefreshListView)view).getRefreshableView();
		}

		return null;
	}


}
