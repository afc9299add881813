package cn.lorrilin.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrilin.widget.WImageView;

/**
 * View holder for one feed row, bound to the PhotoFeedAdapter that created it.
 */
final class PhotoFeedRowHolder
{
  public WImageView avatar;
  public LinearLayout commentsContent;
  public View commentsGroup;
  public View feedDescLayout;
  public TextView createTime;
  public TextView controlText;
  public WImageView photo;
  public TextView photoDesc;
  public TextView username;
  final PhotoFeedAdapter owner;

  PhotoFeedRowHolder(PhotoFeedAdapter adapter)
  {
    this.owner = adapter;
  }
}
