package cn.lorrilin.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrilin.widget.WImageView;

/**
 * View holder for one feed row, bound to the FeedAdapter2 that created it.
 */
final class FeedRowHolder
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
  final FeedAdapter2 owner;

  FeedRowHolder(FeedAdapter2 paramFeedAdapter2)
  {
    this.owner = paramFeedAdapter2;
  }
}
