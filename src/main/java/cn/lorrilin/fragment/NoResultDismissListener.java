/*
 * Closes the search activity when a dialog button is clicked, without checking which button it
 * was.
 */
package cn.lorrilin.fragment;

import android.content.DialogInterface;

class NoResultDismissListener implements DialogInterface.OnClickListener {
	
	final UserSearchFragment owner;

	NoResultDismissListener(UserSearchFragment fragment) {
		owner = fragment;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.getActivity().finish();
    }
}
