/*
 * Caches the child views of one photo row owned by a FeedAdapter: the photo, the author's avatar,
 * name and time, the description block, the control text and the comment area.
 */
package cn.lorrilin.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrilin.widget.WImageView;

final class PhotoViewHolder
{
  public WImageView avatar;
  public LinearLayout commentsContent;
  public View commentsGroup;
  public View descLayout;
  public TextView description;
  public TextView createTime;
  public TextView controlText;
  public WImageView photo;
  public TextView username;
  final FeedAdapter owner;

  PhotoViewHolder(FeedAdapter adapter)
  {
    this.owner = adapter;
  }
}
