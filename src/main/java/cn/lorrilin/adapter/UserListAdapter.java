package cn.lorrilin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.util.ImageLoader;
import cn.lorrilin.util.ImageUrls;

import java.util.List;

/**
 * List adapter for SmallUserEntity rows, each with an avatar, a name and an action button.
 */
public class UserListAdapter extends BaseFeedAdapter
{
  View.OnClickListener clickListener = new UserListClickListener(this);
  Context context;
  private LayoutInflater inflater;
  List users;

  public UserListAdapter(List paramList, Context paramContext, Fragment paramFragment)
  {
    this.users = paramList;
    this.context = paramContext;
    this.fragment = paramFragment;
    this.inflater = LayoutInflater.from(paramContext);
  }

  /**
   * Called on every bind to set up the action button. It does nothing in this class.
   */
  protected void bindRowButton(Button paramButton, SmallUserEntity paramSmallUserEntity)
  {
  }

  @Override
  public int getCount()
  {
    return this.users != null ? this.users.size() : 0;
  }

  @Override
  public Object getItem(int paramInt)
  {
    return this.users != null ? (SmallUserEntity)this.users.get(paramInt) : null;
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Log.d("UserListAdapter", "create view");
    UserRowHolder localUserRowHolder;
    if (paramView == null)
    {
      localUserRowHolder = new UserRowHolder(this);
      paramView = this.inflater.inflate(R.layout.row_user, null);
      localUserRowHolder.avatar = ((ImageView)paramView.findViewById(R.id.user_image));
      localUserRowHolder.username = ((TextView)paramView.findViewById(R.id.username));
      localUserRowHolder.actionButton = ((Button)paramView.findViewById(R.id.row_user_button));
      // Listeners are set once at creation. The click listener finds the user from the view's list
      // position, so recycled rows need no rebinding.
      localUserRowHolder.username.setOnClickListener(this.clickListener);
      localUserRowHolder.avatar.setOnClickListener(this.clickListener);
      localUserRowHolder.actionButton.setOnClickListener(this.clickListener);
      paramView.setTag(localUserRowHolder);
    }
    else
    {
      localUserRowHolder = (UserRowHolder)paramView.getTag();
    }
    if (this.users != null)
    {
      SmallUserEntity localSmallUserEntity = (SmallUserEntity)this.users.get(paramInt);
      if (localSmallUserEntity != null)
      {
        localUserRowHolder.username.setText(localSmallUserEntity.realname);
        bindRowButton(localUserRowHolder.actionButton, localSmallUserEntity);
        // Without a gravatar the row shows the default avatar, and a load still running for the
        // user it showed before is cancelled.
        if (!"".equals(localSmallUserEntity.gravatar))
          ImageLoader.createRequest(ImageUrls.gravatarUrl(localSmallUserEntity.gravatar)).into(localUserRowHolder.avatar);
        else
        {
          ImageLoader.getPicasso().cancelRequest(localUserRowHolder.avatar);
          localUserRowHolder.avatar.setImageResource(R.drawable.accounts_glyph_avatar_default);
        }
      }
    }
    return paramView;
  }

  /**
   * Called when the row button is tapped. It does nothing in this class.
   */
  protected void onRowButtonClick(Button paramButton, SmallUserEntity paramSmallUserEntity)
  {
  }
}
