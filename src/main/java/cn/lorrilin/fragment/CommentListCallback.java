/*
 * Replaces the fragment's comment list with the comments from a successful load and redraws the
 * adapter. Failure and start do nothing.
 */
package cn.lorrilin.fragment;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.CommentEntities;
import cn.lorrilin.entity.Entity;

class CommentListCallback implements ApiCallback {
    final PhotoDetailFragment owner;

    CommentListCallback(PhotoDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(Entity result) {
        CommentEntities comments = (CommentEntities) result;
        // Clearing before adding keeps earlier comments from appearing twice after a reload.
        owner.comments.clear();
        owner.comments.addAll(comments.comments);
        owner.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onStart() {
    }
}
