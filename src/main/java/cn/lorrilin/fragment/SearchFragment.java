/*
 * Offers three ways to find people: by typed name, through Weibo, or from contacts, each opening
 * its own activity. The fragment is the click listener for its buttons, and SearchEditorListener
 * sends the keyboard search action to searchByName. The Weibo path may first go through a bind
 * activity started for a result, and an OK result from it retries the Weibo search. A "GET_TOP"
 * receiver lives from onCreate to onDestroy on the context field, which every launch also uses.
 */
package cn.lorrilin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.activity.BindWeiboActivity;
import cn.lorrilin.activity.ContactListActivity;
import cn.lorrilin.activity.SearchResultActivity;
import cn.lorrilin.activity.WeiboUserActivity;

import com.weibo.sdk.android.util.AccessTokenKeeper;

public class SearchFragment extends BaseFragment {
    private EditText searchEdit;
    private Button nameSearchButton;
    private Button weiboSearchButton;
    private Button contactSearchButton;
    private TextView titleView;
    private Context context;

    /**
     * Package-private so that SearchEditorListener can call it. An empty query returns without
     * launching. Otherwise the text goes as the "key" extra: typing "ann" starts
     * SearchResultActivity with key "ann".
     */
    final void searchByName() {

        String key = searchEdit.getText().toString();
        if (key.length() == 0) {
            return;
        }

        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);

    }

    private void searchWeibo() {
        // Bind a Weibo account first when there is no valid session yet.
        if (!AccessTokenKeeper.readAccessToken(context).isSessionValid()) {
            Intent intent = new Intent(context, BindWeiboActivity.class);
            // Started from the fragment with request 0, so the result reaches this fragment's
            // onActivityResult; the other launches go through context with no result.
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(context, WeiboUserActivity.class);
            context.startActivity(intent);
        }
    }

    private void searchContacts() {
        // Contacts search opens ContactListActivity with no extras.
        Intent intent = new Intent(context, ContactListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goBack() {
        Log.d("back", "call onBackPressed");
        getActivity().finish();
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = null;
        Log.d("SearchFragment", "call oncreate view!");
        layout = inflater.inflate(R.layout.layout_search, null);
        titleView = (TextView)layout.findViewById(R.id.title);
        titleView.setText(R.string.search);
        // button1 is the back button; like the search buttons, it uses the fragment itself as its
        // listener.
        layout.findViewById(R.id.button1).setOnClickListener(this);

        nameSearchButton = (Button)layout.findViewById(R.id.name_search);
        nameSearchButton.setOnClickListener(this);
        weiboSearchButton = (Button)layout.findViewById(R.id.weibo_search);
        weiboSearchButton.setOnClickListener(this);
        contactSearchButton = (Button)layout.findViewById(R.id.contact_search);
        contactSearchButton.setOnClickListener(this);
        searchEdit = (EditText)layout.findViewById(R.id.text_search);
        searchEdit.setOnEditorActionListener(new SearchEditorListener(this));


        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SearchFragment", "ret code:" + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After a successful bind (request 0), searchWeibo runs again and rechecks the token. If
        // the token still reads as invalid, the bind screen opens once more.
        switch (requestCode) {
            case 0:
                searchWeibo();
                break;
        }
    }

    /**
     * Registered in onCreate() and unregistered in onDestroy() on the same context field.
     */
    BroadcastReceiver finishReceiver = new SearchFinishReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SearchFragment", "call oncreate!");
        // Set here because every launch and onDestroy read it.
        context = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("GET_TOP");
        context.registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                goBack();
                break;
            case R.id.name_search:
                searchByName();
                break;
            case R.id.contact_search:
                searchContacts();
                break;
            case R.id.weibo_search:
                searchWeibo();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters on the same context that onCreate registered on.
        context.unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

}
