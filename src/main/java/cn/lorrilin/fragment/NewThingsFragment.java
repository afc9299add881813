/*
 * Shows a paged feed of actions in a pull-to-refresh list, with a header strip of media still
 * being uploaded. Network pages arrive through NewThingsLoadCallback, which hands them to
 * appendResults. There, nearby non-publish actions of one user are folded into a single entry
 * before they join the shared items list, which the adapter draws and DataStore persists.
 * NewThingsReceiver feeds broadcasts back in: a published action is prepended, a deletion removes
 * a photo wherever it appears, and a pending-media change syncs the header views with
 * PendingMediaStore. The receiver lives from onCreate to onDestroy, and the scroll position is
 * saved in onPause and restored in onResume.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.lorrilin.R;
import cn.lorrilin.adapter.FeedAdapter;
import cn.lorrilin.cache.DataStore;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.entity.ActionEntities;
import cn.lorrilin.entity.ActionEntity;
import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.holder.InstanceHolder;
import cn.lorrilin.service.PendingMediaStore;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.NetworkUtil;
import cn.lorrilin.widget.MediaChangeListener;
import cn.lorrilin.widget.PendingMediaView;

public class NewThingsFragment extends BaseFeedFragment {
	/**
	 * Assigned only in onCreate and shared with the adapter built there, so it is changed in place
	 * rather than replaced.
	 */
	protected List items;
	protected FeedAdapter adapter;
	protected PullToRefreshListView pullToRefresh;
	protected ListView listView;
	private LinearLayout pendingContainer;
	private boolean hasMore2 = true;
	private boolean loading = false;
	/**
	 * Scroll state captured in onPause: the adapter index of the first visible row here, and that
	 * row's pixel offset from the list top in savedTop.
	 */
	private int savedFirstPosition = 0;
	private int savedTop = 0;
	/**
	 * Header views for pending uploads, matched to store entries by media path in
	 * refreshPendingMedia.
	 */
	private List pendingViews;
	private MediaChangeListener mediaListener = new PendingMediaListener(this);

	BroadcastReceiver receiver = new NewThingsReceiver(this);

	/**
	 * For each media in the store, a view whose media has the same path gets updateStatus, and a
	 * path with no view gets a new one. Example: the store holds paths a and b and only a has a
	 * view, so a is updated and a view for b is appended. This method only adds or updates views.
	 */
	final void refreshPendingMedia() {
		Log.d("NewThingsFragment", "pendingMediaChanged");
		Map mediaEntityMap = PendingMediaStore.getInstance().mediaMap;
		Iterator iterator = mediaEntityMap.values().iterator();
		while (iterator.hasNext()) {
			PendingMedia media = (PendingMedia) iterator.next();
			Log.d("NewThingsFragment", media.getMediaPath() + ":"
					+ media.status);
			boolean addNewPendingView = true;
			for (int i = 0; i < pendingViews.size(); i++) {
				String newPath = ((PendingMediaView) pendingViews.get(i))
						.getMedia().getMediaPath();
				if (newPath.equals(media.getMediaPath())) {
					((PendingMediaView) pendingViews.get(i)).updateStatus();
					addNewPendingView = false;
					break;
				}
			}
			if (addNewPendingView) {
				addPendingView(media);
			}
		}

	}

	// Scans backwards for a non-publish action by the same user less than a minute apart.
	private ActionEntity findRecentDuplicate(List items, ActionEntity newItem) {
		for (int i = items.size() - 1; i >= 0; i--) {
			ActionEntity item = (ActionEntity) items.get(i);
			// diff is the existing item's time minus the new item's, in seconds. Example: item at
			// 150 s and new at 100 s gives 50, which counts as close; item at 200 s gives 100,
			// which ends the scan with null. An item older than the new one gives a negative diff,
			// which also counts as close.
			long diff = TimeUnit.MILLISECONDS.toSeconds(item.time.getTime()
					- newItem.time.getTime());
			Log.d("NewThingsFragment", "diff:" + diff);
			if (diff < 60) {
				// photopublish items are not matched, but they also do not stop the scan.
				if (!item.type.equals("photopublish")) {
					if (item.user.uuid.equals(newItem.user.uuid)) {
						return item;
					}
				}
			} else {
				break;
			}
		}
		return null;
	}

	// Merges close non-publish actions of one user into a single entry.
	private List groupPosts(List items) {
		// Builds a new list in input order, and each photopublish action is kept. Any other action
		// is kept unless findRecentDuplicate finds a match among entries already kept; then its
		// photo is appended to that entry's likes and the action is dropped. Example: two likes by
		// one user 30 s apart become one entry. Grouping only sees this batch, never entries from
		// earlier pages.
		List fixedItems = new ArrayList();
		int i = 0;
		for (; i < items.size(); i++) {
			ActionEntity action = (ActionEntity) items.get(i);
			if (action.type.equals("photopublish")) {
				fixedItems.add(action);
			} else {
				ActionEntity findPost = findRecentDuplicate(fixedItems, action);
				if (findPost == null) {
					Log.d("NewThingsFragment", "not find");
					fixedItems.add(action);
				} else {
					Log.d("NewThingsFragment", "find");
					findPost.likes.add(action.photo);
				}
			}
		}
		return fixedItems;
	}

	/**
	 * Puts the action first, redraws, and rewrites the whole list to DataStore so the cache
	 * includes it.
	 */
	void addPublishedItem(ActionEntity action) {
		Log.d("NewThingsFragment", "publish media success");
		items.add(0, action);
		adapter.notifyDataSetChanged();
		DataStore.getInstance(context).saveNewThings(items);
	}

	private void addPendingView(PendingMedia media) {
		// Moves the list selection to the first row after the header views before a new pending
		// view joins the header.
		listView.setSelectionAfterHeaderView();
		PendingMediaView view = new PendingMediaView(context);
		pendingViews.add(view);
		pendingContainer.addView(view);
		view.setMedia(media);
	}

	@Override
	public void loadMore() {
		ApiClient.getInstance().getNewThings(
				UserSessionManager.getInstance().getUuid(), page,
				new NewThingsLoadCallback(this));
	}

	@Override
	public void refresh() {
		// page is an offset counted in raw actions: after pages of 20 and 15 it is 35. Zero makes
		// the next response the first page, which appendResults caches.
		this.page = 0;
		this.hasMore = true;
		loadMore();
	}

	@Override
	public void goBack() {
		Log.d("back", "call onBackPressed");
		getActivity().finish();
	}

	public void refreshPending() {
		this.refreshPendingMedia();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("NewThingsFragment", "call oncreate view!");
		View view = inflater.inflate(R.layout.layout_newthings, null);
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.list);
		pullToRefresh.setOnLastItemVisibleListener(this);
		pullToRefresh.setOnRefreshListener(this);
		listView = pullToRefresh.getRefreshableView();
		// Footer and header are added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addFooterView(loadMoreView);
		pendingContainer = (LinearLayout) inflater.inflate(
				R.layout.layout_pending_media_container, null);
		listView.addHeaderView(pendingContainer);
		listView.setAdapter(adapter);
		showLoading();
		postInitialLoad();
		// Views of an earlier container are dropped, so each pending item gets a view in this one.
		pendingViews.clear();
		refreshPending();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NewThingsFragment", "call oncreate!");
		// context, items and adapter are built once per fragment, so they outlive views recreated
		// in onCreateView.
		context = getActivity();
		this.items = new ArrayList();
		adapter = new FeedAdapter(items, this.getActivity(), this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_TOP");
		filter.addAction("delete_media");
		filter.addAction("cn.lorrilin.service.UploadMediaService.BROADCAST_INTENT_NEW_MEDIA");
		filter.addAction("cn.lorrilin.service.UploadMediaService.BROADCAST_INTENT_NEW_ACTION");
		filter.addAction("PendingMediaStore.INTENT_ACTION_PENDING_MEDIA_CHANGED");
		// pendingViews exists before the receiver is registered, because a pending-media broadcast
		// calls refreshPendingMedia, which reads it.
		this.pendingViews = new ArrayList();
		context.registerReceiver(receiver, filter);
	}

	/**
	 * A pull refresh clears the list even when actions is null. Only the batch that arrives while
	 * page is still 0 is cached, because the callback advances page after this call; later pages
	 * only extend the list in memory.
	 */
	public void appendResults(ActionEntities actions) {
		if (isPullRefreshing()) {
			items.clear();
		}
		if (actions != null) {
			items.addAll(groupPosts(actions.actions));
			if (this.page == 0) {
				DataStore.getInstance(context).saveNewThings(items);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A photopublish entry for this uuid is dropped; in any other entry the photo is removed from
	 * likes, and the entry is dropped once likes is empty. Example: likes [a, b] with a deleted
	 * leaves [b], and deleting b then removes the entry. The result is redrawn and cached.
	 */
	public void removeMediaByUuid(String uuid) {
		ActionEntity action = null;
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			action = (ActionEntity) iterator.next();
			if (action.type.equals("photopublish")) {
				if (action.photo.uuid.equals(uuid)) {
					iterator.remove();
				}
			} else {
				for (Iterator ite = action.likes.iterator(); ite.hasNext();) {
					PhotoEntity photo = (PhotoEntity) ite.next();
					if (photo.uuid.equals(uuid)) {
						ite.remove();
					}
				}
				if(action.likes.size() == 0){
					iterator.remove();
				}
			}
		}
		adapter.notifyDataSetChanged();
		DataStore.getInstance(context).saveNewThings(items);
	}

	/**
	 * On Wi-Fi the first page comes from the network; otherwise the cached list is shown, and the
	 * network is asked only when the cache holds no actions.
	 */
	@Override
	public void loadInitialData() {
		if (NetworkUtil.isWifiConnected(context)) {
			loadMore();
		} else {
			ActionEntities actions = DataStore.getInstance(context)
					.loadNewThings();
			Log.d("NewThingsFragment", "size:" + actions.actions.size());
			hideLoading();
			if(actions == null || actions.actions.size() == 0){
				loadMore();
			}else{
				appendResults(actions);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("NewThingsFragment", "call onResume!");
		PendingMediaStore.getInstance().refresh();
		// Restores the row and pixel offset saved in onPause; both are 0 before any pause, leaving
		// the list at its top.
		listView.setSelectionFromTop(savedFirstPosition, savedTop);
		InstanceHolder.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("NewThingsFragment", "call onPause!");
		savedFirstPosition = listView.getFirstVisiblePosition();
		// With no child laid out, getChildAt returns null and the offset falls back to 0.
		View itemView = listView.getChildAt(0);
		savedTop = (itemView == null ? 0 : itemView.getTop());
		// Registered with InstanceHolder only while resumed: onResume registers and onPause
		// unregisters.
		InstanceHolder.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		Log.d("NewThingsFragment", "call onDestroy");
		// Uses the same activity context the receiver was registered with in onCreate.
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}
}
