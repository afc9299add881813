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
import cn.lorrilin.entity.UserEntity;
import cn.lorrilin.util.ImageLoader;

import java.util.List;

/**
 * List adapter for UserEntity rows, each with an avatar, a screen name and an action button.
 */
public class WeiboUserListAdapter extends BaseFeedAdapter
{
  View.OnClickListener clickListener = new WeiboUserClickListener(this);
  private Context context;
  private LayoutInflater inflater;
  List users;

  public WeiboUserListAdapter(List paramList, Context paramContext, Fragment paramFragment)
  {
    this.users = paramList;
    this.context = paramContext;
    this.fragment = paramFragment;
    this.inflater = LayoutInflater.from(paramContext);
  }

  @Override
  public int getCount()
  {
    return this.users != null ? this.users.size() : 0;
  }

  @Override
  public Object getItem(int paramInt)
  {
    return this.users != null ? (UserEntity)this.users.get(paramInt) : null;
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Log.d("WeiboUserListAdapter", "create view");
    WeiboUserRowHolder localWeiboUserRowHolder;
    if (paramView == null)
    {
      localWeiboUserRowHolder = new WeiboUserRowHolder(this);
      paramView = this.inflater.inflate(R.layout.row_user, null);
      localWeiboUserRowHolder.avatar = ((ImageView)paramView.findViewById(R.id.user_image));
      localWeiboUserRowHolder.username = ((TextView)paramView.findViewById(R.id.username));
      localWeiboUserRowHolder.actionButton = ((Button)paramView.findViewById(R.id.row_user_button));
      paramView.setTag(localWeiboUserRowHolder);
    }
    else
    {
      localWeiboUserRowHolder = (WeiboUserRowHolder)paramView.getTag();
    }
    // The whole row is given the listener on every bind. The listener acts only on button taps, so
    // a tap on the row itself does nothing.
    paramView.setOnClickListener(this.clickListener);
    if (this.users != null)
    {
      UserEntity localUserEntity = (UserEntity)this.users.get(paramInt);
      if (localUserEntity != null)
      {
        localWeiboUserRowHolder.username.setText(localUserEntity.screenName);
        // Loads avatarLarge as given, with no empty-value check.
        ImageLoader.createRequest(localUserEntity.avatarLarge).into(localWeiboUserRowHolder.avatar);
        localWeiboUserRowHolder.actionButton.setOnClickListener(this.clickListener);
        // The button label depends on followed: R.string.follow when true, R.string.invate
        // otherwise.
        if (localUserEntity.followed)
          localWeiboUserRowHolder.actionButton.setText(R.string.follow);
        else
          localWeiboUserRowHolder.actionButton.setText(R.string.invate);
      }
    }
    return paramView;
  }
}
