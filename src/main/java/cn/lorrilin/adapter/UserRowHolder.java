/*
 * Caches the avatar, the real-name text and the action button of one user row built by
 * UserListAdapter.
 */
package cn.lorrilin.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class UserRowHolder
{
  public ImageView avatar;
  public Button actionButton;
  public TextView username;
  final UserListAdapter owner;

  UserRowHolder(UserListAdapter adapter)
  {
    this.owner = adapter;
  }
}
