package cn.lorrilin.fragment;

import android.content.Intent;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.util.ToastUtils;

class PhotoDeleteCallback implements ApiCallback {
    final PhotoDetailFragment owner;

    PhotoDeleteCallback(PhotoDetailFragment owner) {
        this.owner = owner;
    }

    /**
     * On code 200, broadcasts "delete_media" with the entity's uuid, then finishes the result of
     * getActivity() when it is not null. Any other code shows an error toast.
     */
    @Override
    public void onSuccess(Entity result) {
        if (result.getCode() == 200) {
            Intent intent = new Intent("delete_media");
            intent.putExtra("uuid", this.owner.entity.uuid);
            this.owner.context.sendBroadcast(intent);
            if (this.owner.getActivity() != null) {
                this.owner.getActivity().finish();
            }
        } else {
            ToastUtils.showToast(this.owner.context, R.string.delete_photo_error);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onStart() {
    }
}
