/*
 * Logs and closes GrapPhotoActivity whenever the dialog this listener is attached to is cancelled
 * rather than answered, so a dismissed chooser does not leave the activity open.
 */
package cn.lorrilin.activity;

import android.content.DialogInterface;
import android.util.Log;

class GrapPhotoCancelListener implements DialogInterface.OnCancelListener
{
    final GrapPhotoActivity activity;

    /**
     * Constructor of GrapPhotoCancelListener
     *
     * @param activity GrapPhotoActivity
     */
    GrapPhotoCancelListener(GrapPhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        Log.d("GrapPhotoActivity", "on Cancel");

        activity.finish();
    }
}
