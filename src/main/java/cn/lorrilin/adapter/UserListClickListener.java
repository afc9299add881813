/*
 * Handles taps on the views of a UserListAdapter row. The tapped view's list position picks the
 * SmallUserEntity. A button tap goes to the adapter's onRowButtonClick, and a name or avatar tap
 * opens UserActivity with the user's uuid under "user_uuid".
 */
package cn.lorrilin.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.lorrilin.R;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.entity.SmallUserEntity;

class UserListClickListener
  implements View.OnClickListener
{
  final UserListAdapter adapter;

  UserListClickListener(UserListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v)
  {
    Log.d("UserListAdapter", "list:" + this.adapter.getListView());
    // the list has one header row before the adapter items
    int i = -1 + this.adapter.getListView().getPositionForView(v);
    Log.d("UserListAdapter", "pos:" + i);
    SmallUserEntity user = (SmallUserEntity)this.adapter.users.get(i);
    // Any other view id is ignored.
    if (v.getId() == R.id.row_user_button)
    {
      this.adapter.onRowButtonClick((Button)v, user);
    }
    else if ((v.getId() == R.id.username) || (v.getId() == R.id.user_image))
    {
      Intent intent = new Intent(this.adapter.context, UserActivity.class);
      intent.putExtra("user_uuid", user.uuid);
      this.adapter.context.startActivity(intent);
    }
  }
}
