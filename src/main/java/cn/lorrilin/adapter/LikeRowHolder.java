package cn.lorrilin.adapter;

import android.widget.TextView;

import cn.lorrilin.widget.WImageView;

import java.util.List;

/**
 * View holder for one feed row, bound to the FeedAdapter that created it.
 */
final class LikeRowHolder
{
  public TextView description;
  public WImageView photo;
  public List photos;
  public TextView time;
  public TextView name;
  final FeedAdapter owner;

  LikeRowHolder(FeedAdapter paramFeedAdapter)
  {
    this.owner = paramFeedAdapter;
  }
}
