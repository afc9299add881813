/*
 * Binds a list of PhotoEntity objects to full feed rows: photo, author avatar and name, age,
 * optional description and inline comments. getView inflates a container with the feed item inside
 * it and caches the child views in a PhotoFeedRowHolder on the tag. It then rebinds all of them on
 * every call. One PhotoFeedClickListener is set on the photo, control text, avatar, username and
 * each comment author; it finds the row's photo from the list position. getItem returns the
 * position as an Integer rather than the photo.
 */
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

public class PhotoFeedAdapter extends BaseFeedAdapter
{
  View.OnClickListener clickListener = new PhotoFeedClickListener(this);
  Context context;
  List feed;
  private LayoutInflater inflater;
  /**
   * Given to the photo and avatar images through setTab; no setter exists here, so it stays -100.
   */
  private int tab = -100;

  /**
   * The fragment goes into the field inherited from BaseFeedAdapter.
   */
  public PhotoFeedAdapter(Context context, List feed, BaseFeedFragment fragment)
  {
    this.context = context;
    this.feed = feed;
    this.fragment = fragment;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount()
  {
    // A null feed counts as empty.
    return this.feed != null ? this.feed.size() : 0;
  }

  @Override
  public Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    PhotoFeedRowHolder holder;
    if (convertView == null)
    {
      holder = new PhotoFeedRowHolder(this);
      convertView = this.inflater.inflate(R.layout.row_feed_item_container, null);
      // The row layout is inflated into the container frame and attached, so the lookups below
      // search the whole row.
      this.inflater.inflate(R.layout.row_feed_item, (FrameLayout)convertView, true);
      holder.photo = ((WImageView)convertView.findViewById(R.id.photo));
      holder.feedDescLayout = convertView.findViewById(R.id.feed_desc_layout);
      holder.photoDesc = ((TextView)convertView.findViewById(R.id.photo_desc));
      holder.avatar = ((WImageView)convertView.findViewById(R.id.user_avatar));
      holder.username = ((TextView)convertView.findViewById(R.id.username));
      holder.createTime = ((TextView)convertView.findViewById(R.id.create_time));
      holder.commentsGroup = convertView.findViewById(R.id.feed_comments_group);
      holder.commentsContent = ((LinearLayout)convertView.findViewById(R.id.comments_content));
      convertView.setTag(holder);
    }
    else
    {
      holder = (PhotoFeedRowHolder)convertView.getTag();
    }
    if (this.feed != null)
    {
      PhotoEntity photo = (PhotoEntity)this.feed.get(position);
      // A null entry leaves a recycled row showing what it held before.
      if (photo != null)
      {
        holder.username.setText(photo.userName);
        holder.createTime.setText(Utils.getTimeAgo(this.context, photo.publishTime));
        // Requests the photo at a fixed 614 by 614 size.
        holder.photo.loadWithSize(ImageUrls.photoUrl(photo.uuid, 1), 614, 614);
        holder.photo.setTab(this.tab);
        holder.photo.setOnClickListener(this.clickListener);
        // The description block is hidden when desc is null or empty.
        if (!TextUtils.isEmpty(photo.desc))
        {
          holder.feedDescLayout.setVisibility(View.VISIBLE);
          holder.photoDesc.setText(photo.desc);
        }
        else
        {
          holder.feedDescLayout.setVisibility(View.GONE);
        }
        // control_text is looked up on every bind rather than cached with the other views.
        holder.controlText = ((TextView)convertView.findViewById(R.id.control_text));
        holder.controlText.setOnClickListener(this.clickListener);
        holder.avatar.loadWithPlaceholder(ImageUrls.gravatarUrl(photo.userAvatar), R.drawable.accounts_glyph_avatar_default);
        holder.avatar.setTab(this.tab);
        // Clears comment views left from the row's previous use before the new ones are added
        // below.
        holder.commentsContent.removeAllViews();
        holder.username.setOnClickListener(this.clickListener);
        holder.avatar.setOnClickListener(this.clickListener);
        // Visibility follows commentSize. The loop below still adds every entry in comments.comments.
        if (photo.commentSize > 0)
          holder.commentsGroup.setVisibility(View.VISIBLE);
        else
          holder.commentsGroup.setVisibility(View.GONE);
        // Requires comments and comments.comments to be non-null.
        for (int i = 0; i < photo.comments.comments.size(); i++)
        {
          CommentEntity comment = (CommentEntity)photo.comments.comments.get(i);
          // Each comment gets a freshly inflated view; rows do not reuse comment views.
          View commentView = this.inflater.inflate(R.layout.row_feed_photo_comment_item, null);
          TextView authorView = (TextView)commentView.findViewById(R.id.row_comment_textview_author);
          authorView.setText(comment.authorName);
          // The author's uuid, set as the tag, is what the click listener opens as a profile.
          authorView.setTag(comment.authorUuid);
          authorView.setOnClickListener(this.clickListener);
          ((TextView)commentView.findViewById(R.id.row_comment_textview_comment)).setText(comment.body);
          holder.commentsContent.addView(commentView);
        }
      }
    }
    return convertView;
  }
}
