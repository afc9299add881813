package cn.lorrilin.adapter;

import android.widget.TextView;

import cn.lorrilin.widget.WImageView;

import java.util.List;

/**
 * View holder for one like row, bound to the FeedAdapter that created it.
 */
final class LikeRowHolder
{
  public TextView likeTime;
  public WImageView userImage;
  public List photos;
  public TextView count;
  public TextView name;
  final FeedAdapter owner;

  LikeRowHolder(FeedAdapter adapter)
  {
    this.owner = adapter;
  }
}
