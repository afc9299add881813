/*
 * Routes a choice from GrapPhotoActivity's picker dialog to either the camera or the gallery,
 * based only on the index Android passes in.
 */
package cn.lorrilin.activity;

import android.content.DialogInterface;

class GrapPhotoClickListener implements DialogInterface.OnClickListener
{
    final GrapPhotoActivity activity;

    /**
     * Constructor of GrapPhotoClickListener
     *
     * @param activity GrapPhotoActivity
     */
    GrapPhotoClickListener(GrapPhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // 选择了第一项
        if (which == 0)
        {
            activity.openCamera();
        }
        else
        {
            // Every index other than 0 lands here, including 1, later list items and negative
            // button constants such as DialogInterface.BUTTON_POSITIVE (-1).
            activity.openGallery();
        }
    }
}
