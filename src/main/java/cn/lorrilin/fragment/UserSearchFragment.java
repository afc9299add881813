/*
 * Searches for users by the key in the starting Intent and lists the results. onCreate trims the
 * key, chooses phone or name search, builds results and the adapter, and registers finishReceiver
 * for GET_TOP broadcasts, which onDestroy unregisters. onCreateView sends the first request at
 * once. NameSearchCallback then pages on through page, while a phone search gets one reply and no
 * further pages. An empty first reply opens a dialog whose button closes the activity.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.AlertDialogBuilder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends BaseFeedFragment {
	
	PullToRefreshListView pullToRefresh;
	private TextView titleView;
	private ImageButton backButton;
	private ListView listView;
	
	
	SearchResultAdapter adapter;
	/**
	 * Becomes true after the first 200 reply, so only an empty first reply shows the no-result
	 * dialog.
	 */
	boolean hasResult = false;
	
	private String key;
	private boolean isPhoneKey;
	
	/**
	 * Shared with the adapter; the search callbacks append to it and then notify the adapter.
	 */
	List results;
	/**
	 * Created along with the fragment, so the same instance is both registered and unregistered.
	 */
	BroadcastReceiver finishReceiver = new UserSearchFinishReceiver(this);
	
	@Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button1:
                goBack();
                break;
        }
        
    }
    
    private void loadByPhone() {
		ApiClient.getInstance().searchByPhone(key, new PhoneSearchCallback(this));
	}
	
	private void loadByNamePage() {
		// page is a running result offset, which NameSearchCallback advances by each reply's
		// count.
		ApiClient.getInstance().searchByName(key, page, new NameSearchCallback(this));
	}

	@Override
	public void loadMore() {
		// isPhoneKey holds Utils.isPhoneNumber of the trimmed key. Phone-like keys go to
		// searchByPhone with no paging; other keys go to searchByName from offset page.
		if (isPhoneKey) {
			loadByPhone();
		} else {
			loadByNamePage();
		}
	}
	
	@Override
	public void goBack() {
	    getActivity().finish();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_userlist_page,
				null);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(R.string.search);

		backButton = (ImageButton) view.findViewById(R.id.button1);
		backButton.setImageResource(R.drawable.action_bar_glyph_back);
		backButton.setOnClickListener(this);

		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.list);
		pullToRefresh.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// Only name searches page; a phone search is sent once.
		if (!isPhoneKey)
			pullToRefresh.setOnLastItemVisibleListener(this);

		listView = pullToRefresh.getRefreshableView();
		listView.addFooterView(loadMoreView);
		
		listView.setAdapter(adapter);
		
		// The first request is sent here directly rather than through postInitialLoad, with page
		// still at 0.
		loadMore();
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();

		key = getActivity().getIntent().getStringExtra("key");
		key = key.trim();
		// The choice between phone and name search is fixed for the fragment's life, taken from
		// the trimmed key.
		isPhoneKey = Utils.isPhoneNumber(key);
		
		results = new ArrayList();
		adapter = new SearchResultAdapter(this, results, context, this);
		
		Log.d("UserSearchResultFragment", "key:" + key);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_TOP");

		// This is paired with the unregister in onDestroy(). Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so keep both or neither.
		context.registerReceiver(finishReceiver, filter);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * The dialog's only button finishes the activity through NoResultDismissListener.
	 */
	final void showNoResultDialog() {
		(new AlertDialogBuilder(context))
				.setTitle(R.string.search)
				.setMessageResId(R.string.no_result)
				.setPositiveButton(R.string.yes, new NoResultDismissListener(this))
				.create().show();
	}

	@Override
	public void onDestroy() {

		context.unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
	

}
