package cn.lorrilin.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Swallows the back key so the dialog cannot be dismissed by it.
class BlockingKeyListener implements DialogInterface.OnKeyListener {
    final BlockingDialogFragment dialogFragment;

    BlockingKeyListener(BlockingDialogFragment fragment) {
        dialogFragment = fragment;
    }

    /**
     * Only KEYCODE_BACK is consumed by returning true. Every other key returns false and gets
     * normal handling.
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK ) {
            return false;
        }
        return true;
    }
}
