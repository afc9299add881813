/*
 * Lets the user describe a photo and publish or discard it; the photo's path arrives as the "path"
 * extra of the hosting activity's intent. Sina and Weixin sync flags are toggled by tapping their
 * icons, and the Sina flag starts from SharedPrefs and is written back on publish. Publishing
 * packs the path, description and flags into a PendingMedia, hands it to UploadMediaService and
 * finishes the activity. Going back deletes the photo file and finishes. A "GET_TOP" receiver
 * lives from onCreate to onDestroy on the context field, which the other methods also use.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;
import cn.lorrilin.cache.SharedPrefs;
import cn.lorrilin.service.UploadMediaService;
import cn.lorrilin.util.Navigator;

import java.io.File;
import java.util.Date;

public class PhotoPublishFragment extends BaseFragment implements OnClickListener {
    private ImageView sinaIcon;
    private ImageView syncWeixinIcon;
    private ImageView syncSinaHint;
    private ImageView imagePreview;
    private ImageView syncWeixinHint;
    private TextView titleView;
    private EditText descEdit;
    /**
     * Path of the photo being published, read in onCreateView. publish sends it with the upload
     * and goBack deletes the file.
     */
    private String imagePath;
    private Button uploadButton;
    private ImageButton backButton;
    /**
     * Both sync flags start false and only toggleSync changes them; each flip also swaps the
     * matching icon drawable.
     */
    private boolean syncSina = false;
    private boolean syncWeixin = false;
    private Context context;

    private void publish() {
        // The clear-photo broadcast goes out before the upload is queued and before the activity
        // finishes.
        Navigator.sendClearPhotoBroadcast(context);

        Navigator.hideKeyboard(context, descEdit);
        // The PendingMedia is a snapshot of current state. For example, with Sina toggled on and
        // Weixin off, syncSinaWeibo is true, syncWeixin is false, status is NOT_UPLOADED and
        // submitTime is the current time.
        PendingMedia pending = new PendingMedia();
        pending.syncWeixin = syncWeixin;
        pending.syncSinaWeibo = syncSina;
        pending.mediaPath = imagePath;
        pending.mediaDesc = descEdit.getText().toString();
        pending.status = UploadStatus.NOT_UPLOADED;
        pending.submitTime = new Date();

        UploadMediaService.enqueueUpload(context, pending);

        Log.d("PhotoPublishFragment", "send publish");

        // Stores the Sina choice through SharedPrefs after the upload has been queued.
        SharedPrefs.setWeiboState(context, syncSina);

        // getActivity() returns null once the fragment is detached, and finish is skipped in that
        // case.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Flips one flag per tap and swaps that icon. Tapping the Sina icon twice goes from false to
     * true (publisher_sync_sina_select), then back to false (publisher_sync_sina). An id that
     * matches neither case changes nothing.
     */
    private void toggleSync(int id) {
        switch (id) {
            case R.id.sync_sine_weibo_icon:
                syncSina = !syncSina;
                if (syncSina) {
                    sinaIcon.setImageResource(R.drawable.publisher_sync_sina_select);
                } else {
                    sinaIcon.setImageResource(R.drawable.publisher_sync_sina);
                }
                break;
            case R.id.sync_weixin_icon:
                syncWeixin = !syncWeixin;
                if (syncWeixin) {
                    syncWeixinIcon.setImageResource(R.drawable.publisher_sync_weixin_select);
                } else {
                    syncWeixinIcon.setImageResource(R.drawable.publisher_sync_weixin);
                }
                break;
        }
    }

    /**
     * Discarding deletes the photo file before finishing. File.delete returns false instead of
     * throwing when the file is missing, and that result is ignored here.
     */
    @Override
    public void goBack() {
        File file = new File(imagePath);
        file.delete();
        getActivity().finish();
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_publish_photo, null);
        titleView = (TextView)layout.findViewById(R.id.title);
        titleView.setText(R.string.publish);

        sinaIcon = (ImageView)layout.findViewById(R.id.sync_sine_weibo_icon);
        syncSinaHint = (ImageView)layout.findViewById(R.id.sync_hint_sina);

        sinaIcon.setOnClickListener(this);
        syncWeixinIcon = (ImageView)layout.findViewById(R.id.sync_weixin_icon);
        syncWeixinHint = (ImageView)layout.findViewById(R.id.sync_hint_weixin);
        syncWeixinIcon.setOnClickListener(this);

        imagePreview = (ImageView)layout.findViewById(R.id.upload_image);
        descEdit = (EditText)layout.findViewById(R.id.image_desc);
        descEdit.clearFocus();
        uploadButton = (Button)layout.findViewById(R.id.uploadButton);
        uploadButton.setOnClickListener(this);
        backButton = (ImageButton)layout.findViewById(R.id.button1);
        backButton.setImageResource(R.drawable.action_bar_glyph_back);
        backButton.setOnClickListener(this);

        // The preview is decoded only when a "path" extra exists; without one, imagePath stays
        // null.
        Intent intent = getActivity().getIntent();
        imagePath = intent.getStringExtra("path");
        if (imagePath != null) {
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            imagePreview.setImageBitmap(bm);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // syncSina starts false, so this single toggle turns it on and shows the selected icon
        // when SharedPrefs reports Weibo enabled.
        if (SharedPrefs.isWeiboEnabled(context)) {
            toggleSync(R.id.sync_sine_weibo_icon);
        }

        return layout;
    }

    /**
     * Finishes through PhotoPublishFinishReceiver on a "GET_TOP" broadcast. It is registered in
     * onCreate() and unregistered in onDestroy() on the same context field.
     */
    BroadcastReceiver finishReceiver = new PhotoPublishFinishReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before registering. publish, onCreateView and onDestroy() all read this field.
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
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the description field loses focus and the soft keyboard stays
        // hidden when the user returns to this screen.
        descEdit.clearFocus();
        Navigator.setSoftInputHidden(getActivity());
    }

    @Override
    public void onClick(View v) {
        // button1 is the back button set up in onCreateView. Both sync icons share toggleSync,
        // which tells them apart by id.
        switch (v.getId()) {
            case R.id.button1:
                goBack();
                break;
            case R.id.sync_sine_weibo_icon:
            case R.id.sync_weixin_icon:
                toggleSync(v.getId());
                break;
            case R.id.uploadButton:
                publish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Must use the same context the receiver was registered on in onCreate().
        context.unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

}
