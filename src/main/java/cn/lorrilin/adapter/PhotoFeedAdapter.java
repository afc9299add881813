package cn.lorrilin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.entity.CommentEntity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.fragment.BaseFeedFragment;
import cn.lorrilin.util.ImageUrls;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.WImageView;

import java.util.List;

/**
 * Feed adapter with one row per PhotoEntity. Each row shows the photo, its author, the description
 * and the comments.
 */
public class PhotoFeedAdapter extends BaseFeedAdapter
{
  View.OnClickListener clickListener = new PhotoFeedClickListener(this);
  Context context;
  List feed;
  private LayoutInflater inflater;
  private int tab = -100;

  public PhotoFeedAdapter(Context paramContext, List paramList, BaseFeedFragment paramBaseFeedFragment)
  {
    this.context = paramContext;
    this.feed = paramList;
    this.fragment = paramBaseFeedFragment;
    this.inflater = LayoutInflater.from(paramContext);
  }

  @Override
  public int getCount()
  {
    return this.feed != null ? this.feed.size() : 0;
  }

  @Override
  public Object getItem(int paramInt)
  {
    // Returns the boxed position, not the entity.
    return Integer.valueOf(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    PhotoFeedRowHolder holder;
    if (paramView == null)
    {
      holder = new PhotoFeedRowHolder(this);
      paramView = this.inflater.inflate(R.layout.row_feed_item_container, null);
      // The row layout is inflated into the container. The cast requires the container's root to
      // be a FrameLayout.
      this.inflater.inflate(R.layout.row_feed_item, (FrameLayout)paramView, true);
      holder.photo = ((WImageView)paramView.findViewById(R.id.photo));
      holder.feedDescLayout = paramView.findViewById(R.id.feed_desc_layout);
      holder.photoDesc = ((TextView)paramView.findViewById(R.id.photo_desc));
      holder.avatar = ((WImageView)paramView.findViewById(R.id.user_avatar));
      holder.username = ((TextView)paramView.findViewById(R.id.username));
      holder.createTime = ((TextView)paramView.findViewById(R.id.create_time));
      holder.commentsGroup = paramView.findViewById(R.id.feed_comments_group);
      holder.commentsContent = ((LinearLayout)paramView.findViewById(R.id.comments_content));
      paramView.setTag(holder);
    }
    else
    {
      holder = (PhotoFeedRowHolder)paramView.getTag();
    }
    if (this.feed != null)
    {
      PhotoEntity localPhotoEntity = (PhotoEntity)this.feed.get(paramInt);
      // A null entry skips binding, so a recycled row keeps its earlier content.
      if (localPhotoEntity != null)
      {
        holder.username.setText(localPhotoEntity.userName);
        holder.createTime.setText(Utils.getTimeAgo(this.context, localPhotoEntity.publishTime));
        // Requests the image at 614 by 614.
        holder.photo.loadWithSize(ImageUrls.photoUrl(localPhotoEntity.uuid, 1), 614, 614);
        holder.photo.setTab(this.tab);
        holder.photo.setOnClickListener(this.clickListener);
        // The description block is hidden (8 is GONE) when desc is null or empty.
        if (!TextUtils.isEmpty(localPhotoEntity.desc))
        {
          holder.feedDescLayout.setVisibility(0);
          holder.photoDesc.setText(localPhotoEntity.desc);
        }
        else
        {
          holder.feedDescLayout.setVisibility(8);
        }
        // control_text is looked up again on every bind, not kept from row creation.
        holder.controlText = ((TextView)paramView.findViewById(R.id.control_text));
        holder.controlText.setOnClickListener(this.clickListener);
        holder.avatar.loadWithPlaceholder(ImageUrls.gravatarUrl(localPhotoEntity.userAvatar), R.drawable.accounts_glyph_avatar_default);
        holder.avatar.setTab(this.tab);
        // Clears old comment views before adding new ones. Without this, a recycled row would pile
        // up comments from the rows it showed before.
        holder.commentsContent.removeAllViews();
        holder.username.setOnClickListener(this.clickListener);
        holder.avatar.setOnClickListener(this.clickListener);
        // Visibility follows commentSize. The loop below still adds every entry in comments.comments.
        if (localPhotoEntity.commentSize > 0)
          holder.commentsGroup.setVisibility(0);
        else
          holder.commentsGroup.setVisibility(8);
        // Requires comments and comments.comments to be non-null.
        for (int i = 0; i < localPhotoEntity.comments.comments.size(); i++)
        {
          CommentEntity localCommentEntity = (CommentEntity)localPhotoEntity.comments.comments.get(i);
          View localView = this.inflater.inflate(R.layout.row_feed_photo_comment_item, null);
          TextView localTextView1 = (TextView)localView.findViewById(R.id.row_comment_textview_author);
          localTextView1.setText(localCommentEntity.authorName);
          // The tag carries the author's uuid for click handling.
          localTextView1.setTag(localCommentEntity.authorUuid);
          localTextView1.setOnClickListener(this.clickListener);
          ((TextView)localView.findViewById(R.id.row_comment_textview_comment)).setText(localCommentEntity.body);
          holder.commentsContent.addView(localView);
        }
      }
    }
    return paramView;
  }
}
