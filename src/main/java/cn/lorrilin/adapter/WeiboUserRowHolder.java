/*
 * Caches the avatar, the screen-name text and the action button of one row built by
 * WeiboUserListAdapter.
 */
package cn.lorrilin.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class WeiboUserRowHolder
{
  public ImageView avatar;
  public Button actionButton;
  public TextView username;
  final WeiboUserListAdapter owner;

  WeiboUserRowHolder(WeiboUserListAdapter adapter)
  {
    this.owner = adapter;
  }
}
