package cn.lorrilin.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.lorrilin.R;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.entity.SmallUserEntity;

/**
 * Click handler for user rows. It finds the SmallUserEntity from the view's list position.
 */
class UserListClickListener
  implements View.OnClickListener
{
  final UserListAdapter adapter;

  UserListClickListener(UserListAdapter paramUserListAdapter)
  {
    this.adapter = paramUserListAdapter;
  }

  @Override
  public void onClick(View paramView)
  {
    Log.d("UserListAdapter", "list:" + this.adapter.getListView());
    // the list has one header row before the adapter items
    int i = -1 + this.adapter.getListView().getPositionForView(paramView);
    Log.d("UserListAdapter", "pos:" + i);
    SmallUserEntity localSmallUserEntity = (SmallUserEntity)this.adapter.users.get(i);
    // Button taps go to the adapter's onRowButtonClick hook.
    if (paramView.getId() == R.id.row_user_button)
    {
      this.adapter.onRowButtonClick((Button)paramView, localSmallUserEntity);
    }
    else if ((paramView.getId() == R.id.username) || (paramView.getId() == R.id.user_image))
    {
      Intent localIntent = new Intent(this.adapter.context, UserActivity.class);
      localIntent.putExtra("user_uuid", localSmallUserEntity.uuid);
      this.adapter.context.startActivity(localIntent);
    }
  }
}
