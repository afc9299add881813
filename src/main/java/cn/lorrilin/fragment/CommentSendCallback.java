/*
 * Tracks one sent comment, updates its status flags when the send call finishes, then redraws the
 * comment list so the row shows the new state.
 */
package cn.lorrilin.fragment;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.CommentEntity;
import cn.lorrilin.entity.Entity;

class CommentSendCallback implements ApiCallback {
    final PhotoDetailFragment owner;
    final CommentEntity comment;

    CommentSendCallback(PhotoDetailFragment owner, CommentEntity comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Entity result) {
        // isNew is cleared whatever the code, which ends the row's progress bar. A code other than
        // 200 goes on to onFailure, which marks the comment failed.
        comment.isNew = false;
        if (result.getCode() == 200) {
            this.owner.commentAdapter.notifyDataSetChanged();
        } else {
            onFailure();
        }
    }

    /**
     * A network error marks the comment failed, as a non-200 code does.
     */
    @Override
    public void onFailure() {
        comment.isNew = false;
        comment.isDeleted = true;
        this.owner.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
    }
}
