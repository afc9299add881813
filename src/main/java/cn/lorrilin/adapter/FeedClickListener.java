/*
 * Routes taps inside a feed row to Navigator screens. The adapter passed in supplies the list
 * view, the feeds list and the context. onClick maps the tapped view back to its row, takes that
 * row's ActionEntity and picks a target by the view's id: user views open a profile, numbered
 * images open the matching liked photo, and the photo or control text opens the action's own
 * photo.
 */
package cn.lorrilin.adapter;

import android.view.View;

import cn.lorrilin.R;
import cn.lorrilin.entity.ActionEntity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.widget.WImageView;

class FeedClickListener
  implements View.OnClickListener
{
  final FeedAdapter adapter;

  /**
   * Keeps the adapter so each click reads its current list view, feeds and context.
   */
  FeedClickListener(FeedAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v)
  {
    // A null view is ignored and nothing opens.
    if (v != null)
    {
      // the list has two header rows before the adapter items
      int i = -2 + this.adapter.getListView().getPositionForView(v);
      // The index assumes exactly two header rows above the adapter items. The cast requires feeds
      // to hold ActionEntity objects.
      ActionEntity action = (ActionEntity)this.adapter.feeds.get(i);
      switch (v.getId())
      {
      case R.id.user_avatar:
      case R.id.username:
      case R.id.user_image:
        Navigator.openUserProfile(this.adapter.context, action.user.uuid);
        break;
      // image_1 to image_6 map to likes indexes 0 to 5, so image_3 opens likes.get(2), along with
      // the tapped WImageView's key.
      case R.id.image_1:
        Navigator.openPhotoDetailWithImage(this.adapter.context, (PhotoEntity)action.likes.get(0), ((WImageView)v).getKey());
        break;
      case R.id.image_2:
        Navigator.openPhotoDetailWithImage(this.adapter.context, (PhotoEntity)action.likes.get(1), ((WImageView)v).getKey());
        break;
      case R.id.image_3:
        Navigator.openPhotoDetailWithImage(this.adapter.context, (PhotoEntity)action.likes.get(2), ((WImageView)v).getKey());
        break;
      case R.id.image_4:
        Navigator.openPhotoDetailWithImage(this.adapter.context, (PhotoEntity)action.likes.get(3), ((WImageView)v).getKey());
        break;
      case R.id.image_5:
        Navigator.openPhotoDetailWithImage(this.adapter.context, (PhotoEntity)action.likes.get(4), ((WImageView)v).getKey());
        break;
      case R.id.image_6:
        Navigator.openPhotoDetailWithImage(this.adapter.context, (PhotoEntity)action.likes.get(5), ((WImageView)v).getKey());
        break;
      // The author view carries a user uuid as its tag, so this case ignores the row's action.
      case R.id.row_comment_textview_author:
        Navigator.openUserProfile(this.adapter.context, (String)v.getTag());
        break;
      case R.id.control_text:
      case R.id.photo:
        Navigator.openPhotoDetail(this.adapter.context, action.photo);
        break;
      // Any other view id does nothing.
      default:
        break;
      }
    }
  }
}
