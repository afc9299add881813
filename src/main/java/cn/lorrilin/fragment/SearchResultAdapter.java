/*
 * User list adapter for search results, built over the fragment's results list. It keeps its owner
 * fragment and hides the action button on each row.
 */
package cn.lorrilin.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import cn.lorrilin.adapter.UserListAdapter;
import cn.lorrilin.entity.SmallUserEntity;

import java.util.List;

public class SearchResultAdapter extends UserListAdapter {
	final UserSearchFragment owner;

	public SearchResultAdapter(UserSearchFragment owner, List list, Context context, Fragment fragment) {
		super(list, context, fragment);
		this.owner = owner;
	}

	@Override
	public void bindRowButton(Button button, SmallUserEntity user) {
		button.setVisibility(View.GONE);
	}
}
