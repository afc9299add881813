/*
 * Feeds CommentEntity rows to a PhotoDetailFragment's comment list and reuses row views through a
 * CommentViewHolder kept as each view's tag. Each bind hides every optional control, then shows a
 * progress bar for a comment still being sent (isNew) or a failed button for one marked isDeleted.
 * Clicks on the avatar and on the failed button go to one shared CommentClickListener.
 */
package cn.lorrilin.fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.entity.CommentEntity;
import cn.lorrilin.util.ImageUrls;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.WImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports 0 and getItem returns null.
     */
    List comments;
    private Context context;
    final PhotoDetailFragment owner;

    /**
     * One listener serves every row. It is attached once per inflated view, and recycled views
     * keep it.
     */
    View.OnClickListener clickListener = new CommentClickListener(this);

    public CommentAdapter(PhotoDetailFragment owner, List comments, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (comments != null ? comments.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CommentViewHolder holder;
        Log.d("PhotoDetailFragment", "position:" + position);
        // A null convertView means there is no view to recycle, so the row is inflated and its
        // children are looked up once and cached in the holder; otherwise the cached holder comes
        // from the tag.
        if (convertView == null) {
            holder = new CommentViewHolder(this);
            Log.d("PhotoDetailFragment", "new view");
            view = inflater.inflate(R.layout.row_comment_item, null);
            holder.report = (ImageView)view.findViewById(R.id.row_comment_report);
            holder.avatar = (WImageView)view.findViewById(R.id.row_comment_imageview);
            holder.content = (TextView)view.findViewById(R.id.row_comment_textview_comment);
            holder.timeAgo = (TextView)view.findViewById(R.id.row_comment_textview_time_ago);
            holder.deleteButton = (Button)view.findViewById(R.id.row_comment_button_delete);
            holder.deleteConfirmedButton = (Button)view.findViewById(R.id.row_comment_button_delete_confirmed);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.row_comment_progressbar);
            holder.failedButton = (Button)view.findViewById(R.id.row_comment_button_failed);

            holder.failedButton.setOnClickListener(this.clickListener);
            holder.avatar.setOnClickListener(clickListener);
            view.setTag(holder);
            
        } else {
            Log.d("PhotoDetailFragment", "from holder");
            view = convertView;
            holder = (CommentViewHolder)convertView.getTag();
        }
        Log.d("PhotoDetailFragment", "holder:" + holder);
        // A recycled view may still show controls from the comment it showed before, so all are
        // hidden first and only those this comment needs are shown again.
        holder.report.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.deleteConfirmedButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.failedButton.setVisibility(View.GONE);

        view.setId(position);

        if (this.comments != null) {
            Log.d("PhotoDetailFragment", "pp:" + position);
            CommentEntity comment = (CommentEntity)this.comments.get(position);
            if (comment != null) {
                holder.content.setText(
                    comment.authorName + ":" + comment.body);

                Log.d("PhotoDetailFragment", "time:" +
                    comment.publishTime);
                holder.avatar.loadWithPlaceholder(ImageUrls.gravatarUrl(
                    comment.authorAvatar), R.drawable.accounts_glyph_avatar_default);

                holder.timeAgo.setText(
                    Utils.getTimeAgo(owner.context, comment.publishTime));

                // isNew takes priority over isDeleted, and a comment with neither flag shows no
                // status control. A comment just sent has isNew true and shows the spinner; if
                // sending fails, CommentSendCallback clears isNew and sets isDeleted, and the next
                // redraw shows the failed button instead.
                if (comment.isNew) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else if (comment.isDeleted) {
                    holder.failedButton.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }
}
