/*
 * Shows a pull-to-refresh list of photos that pages by offset, with a header button that opens
 * search. refresh and loadMore request a page through ApiClient, and DiscoveryCallback appends the
 * reply through appendFeeds, advances page and caches the first page. onCreate must run before
 * onCreateView, because it builds items and the adapter that the list is given. loadInitialData
 * shows the cached first page when off wifi and asks the server otherwise, while onPause and
 * onResume keep the scroll position.
 */
package cn.lorrilin.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.adapter.PhotoDiscoveryAdapter;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.cache.DataStore;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.entity.PhotoListEntity;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.util.NetworkUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFeedFragment {
	
	/**
	 * Package-visible so that DiscoveryCallback can end the pull-to-refresh on it.
	 */
	PullToRefreshListView pullToRefresh;
	private TextView titleView;
	private ListView listView;
	
	/**
	 * The first visible row and that row's pixel top, saved in onPause; both start at 0, which is
	 * the top of the list.
	 */
	private int savedPosition = 0;
	private int savedOffset = 0;
	
	private List items;
	private PhotoDiscoveryAdapter adapter;
	
	@Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button4:
            	Navigator.openSearch(context);
                break;
        }
        
    }


	@Override
	public void loadMore()
	{
		// page is the offset to fetch from, and DiscoveryCallback adds each reply's count to it,
		// so after two 20-photo replies the next call asks for offset 40.
		ApiClient.getInstance().getPhotos(page, new DiscoveryCallback(this));
	}
	
	@Override
	public void refresh()
	{
		page = 0;
		hasMore = true;
		
		loadMore();
	}
	
	@Override
	public void goBack() {
	    Log.d("back", "call onBackPressed");
	    getActivity().finish();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d("BasePhotoFragment", "call oncreate view!");
		View view = inflater.inflate(R.layout.layout_discovery, null);

		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(R.string.discover);
		view.findViewById(R.id.button4).setOnClickListener(this);

		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.list);
		pullToRefresh.setOnLastItemVisibleListener(this);
		pullToRefresh.setOnRefreshListener(this);

		listView = pullToRefresh.getRefreshableView();
		listView.setAdapter(adapter);
		
		listView.addFooterView(loadMoreView);

		postInitialLoad();
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("BasePhotoFragment", "call oncreate!");
		
		context = getActivity();
		
		items = new ArrayList();
		adapter = new PhotoDiscoveryAdapter(getActivity(), items);
	}
		
	public void appendFeeds(PhotoListEntity photoListEntity) {

		// On pull-to-refresh, the list is replaced only when the newest photo changed
		if (isPullRefreshing()) {
			
			// If either list is empty there is nothing to compare, so a pull-to-refresh adds
			// nothing.
			if (photoListEntity.photos.size() > 0 && items.size() > 0) {
				PhotoEntity newest = (PhotoEntity) photoListEntity.photos
						.get(0);
				PhotoEntity current = (PhotoEntity) items.get(0);
				if (newest.uuid != current.uuid) {
					// A different newest photo replaces the whole list with the reply, while the
					// same newest photo leaves the list unchanged.
					items.clear();
				} else {
					return;
				}
			} else {
				return;
			}
		}
		
		if (photoListEntity != null) {
			
			items.addAll(photoListEntity.photos);
			adapter.notifyDataSetChanged();
		}


	}
	

	@Override
	public void loadInitialData()
	{
		// Off wifi, show the cached list first when there is one
		if(NetworkUtil.isWifiConnected(context))
		{
			loadMore();
		} else
		{
			DataStore datastore = DataStore.getInstance(context);
			PhotoListEntity photoListEntity = datastore.loadDiscover();
			if (photoListEntity != null && photoListEntity.getCount() != 0) {
				// Loading is hidden here because no request runs on this path to hide it.
				hideLoading();
				appendFeeds(photoListEntity);
			} else {
				loadMore();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("BasePhotoFragment", "call onResume!");
		// Restores the first visible row and its pixel offset, as saved in onPause().
		listView.setSelectionFromTop(savedPosition, savedOffset);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("BasePhotoFragment", "call onPause!");
		savedPosition = listView.getFirstVisiblePosition();

		// For example, if row 5 is scrolled so its top sits 30 pixels above the list, the saved
		// values are 5 and -30. With no child row, the offset is 0.
		View v = listView.getChildAt(0);
		savedOffset = (v == null) ? 0 : v.getTop();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

}
