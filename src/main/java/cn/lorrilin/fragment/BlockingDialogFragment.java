/*
 * Shows a LoadingDialog, marked non-cancelable, inside a fragment. BlockingKeyListener swallows
 * back key presses, so the dialog stays up until code dismisses the fragment. newInstance attaches
 * an empty arguments Bundle, and onCreateDialog reads it.
 */
package cn.lorrilin.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.lorrilin.widget.LoadingDialog;

public class BlockingDialogFragment extends DialogFragment {
    private final DialogInterface.OnKeyListener keyListener = new BlockingKeyListener(this);

    public static BlockingDialogFragment newInstance() {
        BlockingDialogFragment fragment = new BlockingDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);

        // A caller may put a string resource id under "message". -1 means there is none, so with
        // the Bundle from newInstance no message is set.
        int resId = getArguments().getInt("message", -1);
        if (resId != -1) {
            dialog.setMessage(getString(resId));
        }

        return dialog;
    }
}
