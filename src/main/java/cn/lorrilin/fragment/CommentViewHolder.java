/*
 * Caches the child views of one comment row so that CommentAdapter looks them up only when the row
 * is first inflated. It is stored as the row view's tag.
 */
package cn.lorrilin.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorrilin.widget.WImageView;

final class CommentViewHolder {
    public WImageView avatar;
    public TextView content;
    public TextView timeAgo;
    public ImageView report;
    public Button deleteButton;
    public Button deleteConfirmedButton;
    public ProgressBar progressBar;
    public Button failedButton;
    final CommentAdapter adapter;

    CommentViewHolder(CommentAdapter adapter) {
        this.adapter = adapter;
    }
}
