package cn.lorrilin.fragment;

import android.content.DialogInterface;

class NoResultDismissListener implements DialogInterface.OnClickListener {
	
	final UserSearchFragment owner;

	NoResultDismissListener(UserSearchFragment usersearchfragment) {
		owner = usersearchfragment;
	}

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Any dialog button ends the host activity. This assumes the fragment is still attached.
        owner.getActivity().finish();
    }
}
