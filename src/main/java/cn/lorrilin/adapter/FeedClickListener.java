package cn.lorrilin.adapter;

import android.view.View;

import cn.lorrilin.R;
import cn.lorrilin.entity.ActionEntity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.widget.WImageView;

/**
 * Shared click handler for feed rows. It finds the row's ActionEntity from the clicked view's list
 * position and then acts on the view's id.
 */
class FeedClickListener
  implements View.OnClickListener
{
  final FeedAdapter fragment;

  FeedClickListener(FeedAdapter paramFeedAdapter)
  {
    this.fragment = paramFeedAdapter;
  }

  @Override
  public void onClick(View paramView)
  {
    if (paramView != null)
    {
      // the list has two header rows before the adapter items
      int i = -2 + this.fragment.getListView().getPositionForView(paramView);
      // The index assumes exactly two header rows above the adapter items. The cast requires feeds
      // to hold ActionEntity objects.
      ActionEntity localActionEntity = (ActionEntity)this.fragment.feeds.get(i);
      switch (paramView.getId())
      {
      case R.id.user_avatar:
      case R.id.username:
      case R.id.user_image:
        Navigator.openUserProfile(this.fragment.context, localActionEntity.user.uuid);
        break;
      // Slots image_1 to image_6 open likes entries 0 to 5. The tapped view's key goes with the
      // entity. The cast requires these ids to be WImageViews.
      case R.id.image_1:
        Navigator.openPhotoDetailWithImage(this.fragment.context, (PhotoEntity)localActionEntity.likes.get(0), ((WImageView)paramView).getKey());
        break;
      case R.id.image_2:
        Navigator.openPhotoDetailWithImage(this.fragment.context, (PhotoEntity)localActionEntity.likes.get(1), ((WImageView)paramView).getKey());
        break;
      case R.id.image_3:
        Navigator.openPhotoDetailWithImage(this.fragment.context, (PhotoEntity)localActionEntity.likes.get(2), ((WImageView)paramView).getKey());
        break;
      case R.id.image_4:
        Navigator.openPhotoDetailWithImage(this.fragment.context, (PhotoEntity)localActionEntity.likes.get(3), ((WImageView)paramView).getKey());
        break;
      case R.id.image_5:
        Navigator.openPhotoDetailWithImage(this.fragment.context, (PhotoEntity)localActionEntity.likes.get(4), ((WImageView)paramView).getKey());
        break;
      case R.id.image_6:
        Navigator.openPhotoDetailWithImage(this.fragment.context, (PhotoEntity)localActionEntity.likes.get(5), ((WImageView)paramView).getKey());
        break;
      // Comment author views carry the author's uuid as their tag.
      case R.id.row_comment_textview_author:
        Navigator.openUserProfile(this.fragment.context, (String)paramView.getTag());
        break;
      case R.id.control_text:
      case R.id.photo:
        Navigator.openPhotoDetail(this.fragment.context, localActionEntity.photo);
        break;
      default:
        break;
      }
    }
  }
}
