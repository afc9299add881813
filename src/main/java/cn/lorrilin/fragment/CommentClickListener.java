package cn.lorrilin.fragment;

import android.util.Log;
import android.view.View;

import cn.lorrilin.R;
import cn.lorrilin.entity.CommentEntity;
import cn.lorrilin.util.Navigator;

class CommentClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    CommentClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Subtracts one because comments start at list position 1. For example, a row at list
        // position 3 maps to comments index 2.
        int position = adapter.owner.listView.getPositionForView(v) - 1;
        Log.d("PhotoDetailFragment", "" + position);
        CommentEntity comment = (CommentEntity)adapter.comments.get(position);
        // Dispatches on the clicked child's id. The avatar opens the author's profile and the
        // failed button sends the comment again. Other ids do nothing.
        switch(v.getId()) {
            case R.id.row_comment_imageview:
                Navigator.openUserProfile(adapter.owner.context, comment.authorUuid);
                break;
            case R.id.row_comment_button_failed:
                adapter.owner.resendComment(comment);
                break;
            default:
                break;
        }
    }
}
