/*
 * Handles a press on any button of the dialog: the photo's owner has the photo deleted, and anyone
 * else is shown the report message.
 */
package cn.lorrilin.fragment;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final PhotoDetailFragment owner;

    DialogClickListener(PhotoDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.isOwner) {
            owner.deletePhoto();
        } else {
            owner.showReportMessage();
        }
    }
}
