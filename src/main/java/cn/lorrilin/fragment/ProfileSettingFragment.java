/*
 * Edits the signed-in user's profile. onCreateView inflates the form and requests the current
 * details, which ProfileInfoCallback copies into the package-private views. An avatar is picked
 * through the inherited showPickDialog and arrives in onActivityResult. There, results of requests
 * 100 and 200 become a crop request, and the crop's result path is stored in avatarPath. Saving
 * checks the form, encodes any chosen avatar as Base64 and sends the update; ProfileSaveCallback
 * reacts to the returned code.
 */
package cn.lorrilin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.CameraUtil;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.AlertDialogBuilder;

import java.io.File;

public class ProfileSettingFragment extends MediaFragment implements OnClickListener {
    /**
     * Package-private so that ProfileSaveCallback can build its alerts on it; onCreate sets it to
     * the activity.
     */
    Context context;
    private Button uploadAvatarButton;
    /**
     * These views are package-private because ProfileInfoCallback writes the loaded profile into
     * them.
     */
    ImageView avatarView;
    private Button saveButton;
    TextView usernameView;
    EditText realNameEdit;
    EditText locationEdit;
    EditText descEdit;
    TextView emailView;
    EditText phoneEdit;

    private TextView titleView;
    private ImageButton backButton;
    /**
     * Holds the cropped avatar path from request 0. While it is null or empty, the update sends an
     * empty image string.
     */
    private String avatarPath;

    private void saveProfile() {
        Log.d("ProfileSettingFragment", "saving");
        String realname = realNameEdit.getText().toString();
        String location = locationEdit.getText().toString();
        String desc = descEdit.getText().toString();
        String email = emailView.getText().toString();
        String phone = phoneEdit.getText().toString();
        // The session uuid is sent as the token on the update.
        String token = UserSessionManager.getInstance().getUuid();
        String image = "";

        // Only the first missing field is reported, with realname checked before email. Location,
        // description and phone may be empty.
        if (TextUtils.isEmpty(realname)) {
            new AlertDialogBuilder(context).setMessageResId(R.string.please_input_realname).setPositiveButton(R.string.yes, null).create().show();
        } else if (TextUtils.isEmpty(email)) {
            new AlertDialogBuilder(context).setMessageResId(R.string.please_input_email).setPositiveButton(R.string.yes, null).create().show();
        } else {
            if (!TextUtils.isEmpty(avatarPath)) {
                // Passes 80 to Utils.compressImageToBase64 along with the avatar path.
                image = Utils.compressImageToBase64(avatarPath, 80);
            }
            ApiClient.getInstance().updateProfile(realname, location, desc, email, phone, image, token, new ProfileSaveCallback(this));
        }
    }

    @Override
    public void goBack() {
        Log.d("back", "call onBackPressed");
        getActivity().finish();
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_profile_setting, null);
        titleView = (TextView)layout.findViewById(R.id.title);
        titleView.setText(R.string.edit);
        backButton = (ImageButton)layout.findViewById(R.id.button1);
        backButton.setImageResource(R.drawable.action_bar_glyph_back);

        uploadAvatarButton = (Button)layout.findViewById(R.id.upload_avatar);
        avatarView = (ImageView)layout.findViewById(R.id.avatar_img);
        saveButton = (Button)layout.findViewById(R.id.saveButton);
        usernameView = (TextView)layout.findViewById(R.id.username);
        realNameEdit = (EditText)layout.findViewById(R.id.realname);
        locationEdit = (EditText)layout.findViewById(R.id.location);
        descEdit = (EditText)layout.findViewById(R.id.desp);
        emailView = (TextView)layout.findViewById(R.id.email);
        phoneEdit = (EditText)layout.findViewById(R.id.phone_number);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        uploadAvatarButton.setOnClickListener(this);

        // The session uuid is passed for both arguments of getUserInfo, and the reply arrives in
        // ProfileInfoCallback.
        ApiClient.getInstance().
                getUserInfo(UserSessionManager.getInstance().getUuid(),
                        UserSessionManager.getInstance().getUuid(),
                        new ProfileInfoCallback(this));
        return layout;
    }

    BroadcastReceiver finishReceiver = new ProfileSettingFinishReceiver(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ProfileSettingFragment", "on result");
        // A non-OK result returns early, so cancelling any step keeps the previous avatarPath and
        // preview.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Requests 100 and 200 each start a crop with request 0; case 0 then reads the cropped
        // file's path from the "image-path" extra. For example: result 200 with data, then a temp
        // file from CameraUtil.saveUriToTempFile, then a crop intent, then result 0, and the
        // preview is shown.
        switch (requestCode) {
            case 0 :
                avatarPath = data.getStringExtra("image-path");
                Log.d("ProfileSettingFragment", "path:" + avatarPath);

                if (avatarPath != null) {
                    Bitmap bm = BitmapFactory.decodeFile(avatarPath);
                    avatarView.setImageBitmap(bm);
                    avatarView.setVisibility(View.VISIBLE);
                }
                break;
            case 100 :
                // Request 100 crops the inherited imageFile field and does not read data.
                Log.d("ProfileSettingFragment",imageFile.getPath());
                Intent cropIntent = CameraUtil.createCropIntent(context, imageFile);
                startActivityForResult(cropIntent, 0);
                break;
            case 200:
                File file = CameraUtil.saveUriToTempFile(context.getContentResolver(), data);
                cropIntent = CameraUtil.createCropIntent(context, file);
                startActivityForResult(cropIntent, 0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here, before onCreateView, saveProfile and both callbacks read it.
        context = getActivity();

        IntentFilter filter = new IntentFilter();
        filter.addAction("GET_TOP");
        context.registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * button1 is the back button, upload_avatar opens the inherited pick dialog and saveButton
     * runs saveProfile.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1 :
                goBack();
                break;
            case R.id.upload_avatar :
                showPickDialog();
                break;
            case R.id.saveButton :
                saveProfile();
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
