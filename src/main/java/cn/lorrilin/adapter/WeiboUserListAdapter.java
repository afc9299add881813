/*
 * Lists UserEntity friends with a screen name, a large avatar and a button whose label shows
 * whether the user is followed. getView reuses row_user views through a WeiboUserRowHolder. It
 * sets a single WeiboUserClickListener on both the row and its button, so that listener alone
 * decides what a tap does.
 */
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

public class WeiboUserListAdapter extends BaseFeedAdapter
{
  /**
   * Shared by every row view and button.
   */
  View.OnClickListener clickListener = new WeiboUserClickListener(this);
  private Context context;
  private LayoutInflater inflater;
  List users;

  public WeiboUserListAdapter(List users, Context context, Fragment fragment)
  {
    this.users = users;
    this.context = context;
    this.fragment = fragment;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount()
  {
    return this.users != null ? this.users.size() : 0;
  }

  @Override
  public Object getItem(int position)
  {
    return this.users != null ? this.users.get(position) : null;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Log.d("WeiboUserListAdapter", "create view");
    WeiboUserRowHolder holder;
    if (convertView == null)
    {
      holder = new WeiboUserRowHolder(this);
      convertView = this.inflater.inflate(R.layout.row_user, null);
      holder.avatar = ((ImageView)convertView.findViewById(R.id.user_image));
      holder.username = ((TextView)convertView.findViewById(R.id.username));
      holder.actionButton = ((Button)convertView.findViewById(R.id.row_user_button));
      convertView.setTag(holder);
    }
    else
    {
      holder = (WeiboUserRowHolder)convertView.getTag();
    }
    // Set on every bind, for new and recycled views alike, so every row view has the listener.
    convertView.setOnClickListener(this.clickListener);
    if (this.users != null)
    {
      UserEntity user = (UserEntity)this.users.get(position);
      if (user != null)
      {
        holder.username.setText(user.screenName);
        // avatarLarge goes to the loader as is, without the ImageUrls step that UserListAdapter
        // uses for gravatars.
        ImageLoader.createRequest(user.avatarLarge).into(holder.avatar);
        // The button listener is set only when the user is non-null.
        holder.actionButton.setOnClickListener(this.clickListener);
        // A followed user shows R.string.follow; otherwise the button shows R.string.invate, and
        // only then does a tap send an invite.
        if (user.followed)
          holder.actionButton.setText(R.string.follow);
        else
          holder.actionButton.setText(R.string.invate);
      }
    }
    return convertView;
  }
}
