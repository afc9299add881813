/*
 * Lists SmallUserEntity rows with an avatar, a real name and an action button. getView inflates
 * row_user once per new view and wires one UserListClickListener to the name, avatar and button.
 * On each bind it sets the name and loads or resets the avatar. bindRowButton and onRowButtonClick
 * do nothing here; subclasses can override them to set up the button for each user and to handle
 * its taps, which the click listener forwards.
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
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.util.ImageLoader;
import cn.lorrilin.util.ImageUrls;

import java.util.List;

public class UserListAdapter extends BaseFeedAdapter
{
  /**
   * Shared by all rows; it reads the user back from the list position.
   */
  View.OnClickListener clickListener = new UserListClickListener(this);
  Context context;
  private LayoutInflater inflater;
  List users;

  public UserListAdapter(List users, Context context, Fragment fragment)
  {
    this.users = users;
    this.context = context;
    this.fragment = fragment;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * Called on every bind with the row's button and user, after the name is set.
   */
  protected void bindRowButton(Button button, SmallUserEntity user)
  {
  }

  @Override
  public int getCount()
  {
    return this.users != null ? this.users.size() : 0;
  }

  @Override
  public Object getItem(int position)
  {
    // A null list yields null here; getCount reports zero for the same case.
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
    Log.d("UserListAdapter", "create view");
    UserRowHolder holder;
    if (convertView == null)
    {
      holder = new UserRowHolder(this);
      convertView = this.inflater.inflate(R.layout.row_user, null);
      holder.avatar = ((ImageView)convertView.findViewById(R.id.user_image));
      holder.username = ((TextView)convertView.findViewById(R.id.username));
      holder.actionButton = ((Button)convertView.findViewById(R.id.row_user_button));
      // Listeners are set only when the row is created, because the shared listener does not
      // depend on the row's user.
      holder.username.setOnClickListener(this.clickListener);
      holder.avatar.setOnClickListener(this.clickListener);
      holder.actionButton.setOnClickListener(this.clickListener);
      convertView.setTag(holder);
    }
    else
    {
      holder = (UserRowHolder)convertView.getTag();
    }
    if (this.users != null)
    {
      SmallUserEntity user = (SmallUserEntity)this.users.get(position);
      if (user != null)
      {
        holder.username.setText(user.realname);
        bindRowButton(holder.actionButton, user);
        // Without a gravatar the row shows the default avatar, and a load still running for the
        // user it showed before is cancelled.
        if (!"".equals(user.gravatar))
          ImageLoader.createRequest(ImageUrls.gravatarUrl(user.gravatar)).into(holder.avatar);
        else
        {
          ImageLoader.getPicasso().cancelRequest(holder.avatar);
          holder.avatar.setImageResource(R.drawable.accounts_glyph_avatar_default);
        }
      }
    }
    return convertView;
  }

  /**
   * Invoked by UserListClickListener when row_user_button is tapped, with that row's user.
   */
  protected void onRowButtonClick(Button button, SmallUserEntity user)
  {
  }
}
