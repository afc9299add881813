/*
 * Collects sign-up details and an optional avatar, then sends a register request. While the
 * request runs, a BlockingDialogFragment tagged "dialog" is shown. RegisterCallback dismisses it
 * through hideProgress and, on success, stores the user in the session and finishes with
 * RESULT_OK. Avatar results follow a chain: requests 100 and 200 lead to crop request 0, whose
 * "image-path" result is previewed and later encoded as Base64.
 */
package cn.lorrilin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.util.CameraUtil;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.AlertDialogBuilder;

import java.io.File;

public class RegisterFragment extends MediaFragment implements OnClickListener{
    /**
     * Package-private so that RegisterCallback can show its alerts on it.
     */
    Context context;
    private Button uploadAvatarButton;
    private ImageView avatarView;
    private Button registerButton;

    private EditText usernameEdit;
    private EditText realNameEdit;
    private EditText passwordEdit;
    private EditText emailEdit;
    private EditText phoneEdit;

    /**
     * Path of the cropped avatar from request 0. While it is null or empty, the request sends an
     * empty avatar string.
     */
    private String avatarPath;

    /**
     * The "dialog" tag is how hideProgress finds this dialog again. Its key listener swallows back
     * presses while the request runs.
     */
    private void showProgress() {
        BlockingDialogFragment dialog = BlockingDialogFragment.newInstance();

        dialog.show(getActivity().getSupportFragmentManager(), "dialog");

    }

    /**
     * Package-private for RegisterCallback, which calls it on both failure and success. When no
     * fragment carries the "dialog" tag, findFragmentByTag returns null and nothing happens.
     */
    final void hideProgress() {
        DialogFragment frag = (DialogFragment)getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (frag != null) {
            frag.dismiss();
        }
    }

    private void register() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String realname = realNameEdit.getText().toString();

        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();

        // Fields are checked in the order username, password, realname, email, and only the first
        // empty one is reported; phone may be empty. For example, an empty password together with
        // an empty email shows only the password alert.
        if (TextUtils.isEmpty(username)) {
            new AlertDialogBuilder(context)
                    .setMessageResId(R.string.please_input_username)
                    .setPositiveButton(R.string.yes, null)
                    .create()
                    .show();
        } else if (TextUtils.isEmpty(password)) {
            new AlertDialogBuilder(context)
                    .setMessageResId(R.string.please_input_password)
                    .setPositiveButton(R.string.yes, null)
                    .create()
                    .show();
        } else if (TextUtils.isEmpty(realname)) {
            new AlertDialogBuilder(context)
                    .setMessageResId(R.string.please_input_realname)
                    .setPositiveButton(R.string.yes, null)
                    .create()
                    .show();
        } else if (TextUtils.isEmpty(email)) {
            new AlertDialogBuilder(context)
                    .setMessageResId(R.string.please_input_email)
                    .setPositiveButton(R.string.yes, null)
                    .create()
                    .show();
        } else {
            // The progress dialog is requested before the avatar is compressed and the request is
            // sent. It stays until RegisterCallback calls hideProgress.
            showProgress();
            Log.d("RegisterFragment", "mGavatarFile:" + avatarPath);
            String avatar = "";
            if (!TextUtils.isEmpty(avatarPath)) {
                avatar = Utils.compressImageToBase64(avatarPath, 80);
            }
            // The argument order differs from the order the fields are read (email and phone come
            // before realname), so keep it matched to ApiClient.register.
            ApiClient.getInstance()
                .register(username, password, email, phone, realname, avatar, new RegisterCallback(this));
        }

    }

    @Override
    public void goBack() {
        getActivity().finish();
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_register, null);
        uploadAvatarButton = (Button)layout.findViewById(R.id.upload_avatar);
        avatarView = (ImageView)layout.findViewById(R.id.avatar_img);
        usernameEdit = (EditText)layout.findViewById(R.id.username);
        realNameEdit = (EditText)layout.findViewById(R.id.realname);
        passwordEdit = (EditText)layout.findViewById(R.id.password);
        emailEdit = (EditText)layout.findViewById(R.id.email);
        phoneEdit = (EditText)layout.findViewById(R.id.phone_number);
        registerButton = (Button)layout.findViewById(R.id.registerButton);

        // Prefill reads the context field, so onCreate() must already have set it.
        emailEdit.setText(Utils.getAccountEmail(context));
        phoneEdit.setText(Utils.getPhoneNumber(context));

        uploadAvatarButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        Navigator.setSoftInputHidden(getActivity());

        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is only concatenated into the log here, which prints "null" for a missing intent.
        // Non-OK results return before data is read.
        Log.d("RegisterFragment", "got code:" + data + " " + requestCode + " " + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Requests 100 and 200 each start a crop with request 0, and case 0 stores the
        // "image-path" extra and shows the preview. Request 100 crops the inherited imageFile;
        // request 200 first copies data into a temp file through CameraUtil.saveUriToTempFile.
        switch (requestCode) {
            case 0 :
                avatarPath = data.getStringExtra("image-path");
                Log.d("RegisterFragment", "path:" + avatarPath);
                if (avatarPath != null) {
                    Bitmap bm = BitmapFactory.decodeFile(avatarPath);
                    avatarView.setImageBitmap(bm);
                    avatarView.setVisibility(View.VISIBLE);
                }
                break;
            case 100 :
                Log.d("RegisterFragment",imageFile.getPath());
                Intent cropIntent = CameraUtil.createCropIntent(context, imageFile);
                startActivityForResult(cropIntent, 0);
                break;
            case 200:
                File file = CameraUtil.saveUriToTempFile(context.getContentResolver(),
                        data);
                cropIntent = CameraUtil.createCropIntent(context, file);
                startActivityForResult(cropIntent, 0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // ApiClient is given getActivity() here, before the register request that this screen sends on
        // click.
        ApiClient.getInstance().setActivity(getActivity());
    }

    /**
     * Only upload_avatar and registerButton have this listener; this screen wires no back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload_avatar:
                Log.d("RegisterFragment", "upload_avatar");
                showPickDialog();
                break;
            case R.id.registerButton:
                register();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Only calls super, since this screen registers no receiver.
        super.onDestroy();
    }

}
