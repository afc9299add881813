/*
 * Finishes the activity hosting the search fragment when its broadcast arrives, and skips this
 * when the fragment has no activity, as happens once it is detached.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserSearchFinishReceiver extends BroadcastReceiver {
	
	final UserSearchFragment owner;
	
	UserSearchFinishReceiver(UserSearchFragment fragment) {
		super();
		owner = fragment;
	}
	@Override
    public void onReceive(Context context, Intent intent)
    {
		if (owner.getActivity() != null) {
            owner.getActivity().finish();
        }
        
    }
}
