/*
 * Handles taps in a WeiboUserListAdapter row. It finds the UserEntity at the tapped view's list
 * position and, only for the action button of a user not yet followed, asks the adapter's
 * fragment, cast to WeiboFriendFragment, to invite that user by id and screen name.
 */
package cn.lorrilin.adapter;

import android.util.Log;
import android.view.View;

import cn.lorrilin.R;
import cn.lorrilin.entity.UserEntity;
import cn.lorrilin.fragment.WeiboFriendFragment;

class WeiboUserClickListener
  implements View.OnClickListener
{
  final WeiboUserListAdapter adapter;

  WeiboUserClickListener(WeiboUserListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v)
  {
    Log.d("WeiboUserListAdapter", "list:" + this.adapter.getListView());
    // the list has one header row before the adapter items
    int i = -1 + this.adapter.getListView().getPositionForView(v);
    Log.d("WeiboUserListAdapter", "pos:" + i);
    UserEntity user = (UserEntity)this.adapter.users.get(i);
    // Taps on the row itself, or on a followed user's button, do nothing.
    if ((v.getId() == R.id.row_user_button) && (!user.followed))
      ((WeiboFriendFragment)this.adapter.fragment).inviteFriend(user.id, user.screenName);
  }
}
