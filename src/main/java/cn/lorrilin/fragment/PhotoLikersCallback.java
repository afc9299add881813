/*
 * Receives the reply to a photo's likers request and, on success, passes the parsed user list to
 * the owning PhotoDetailFragment's showLikers.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.SmallUserListEntity;

class PhotoLikersCallback implements ApiCallback {
    final PhotoDetailFragment owner;

    PhotoLikersCallback(PhotoDetailFragment owner) {
        this.owner = owner;
    }

    /**
     * Likers are shown only when the code is 200. Other codes and failures are ignored without
     * notice.
     */
    @Override
    public void onSuccess(Entity result) {
        // The whole entity is logged before the code check, so rejected replies also show up in
        // the log.
        Log.d("PhotoDetailFragment", result.toString());
        if (result.getCode() == 200) {
            SmallUserListEntity userEntities = result.toSmallUserListEntity();
            // Logs only the number of likers in the reply.
            Log.d("PhotoDetailFragment", "" + userEntities.users.size());
            owner.showLikers(userEntities);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onStart() {
    }
}
