/*
 * Handles taps in a PhotoFeedAdapter row. It maps the view to its list position, takes the
 * PhotoEntity at that index in the adapter's feed, and by the view's id opens the author's profile
 * or the photo detail.
 */
package cn.lorrilin.adapter;

import android.view.View;

import cn.lorrilin.R;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.util.Navigator;

class PhotoFeedClickListener
  implements View.OnClickListener
{
  final PhotoFeedAdapter adapter;

  PhotoFeedClickListener(PhotoFeedAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v)
  {
    if (v != null)
    {
      // the list has two header rows before the adapter items
      int i = -2 + this.adapter.getListView().getPositionForView(v);
      PhotoEntity photo = (PhotoEntity)this.adapter.feed.get(i);
      // Comment author views open the uuid held in their tag rather than the photo's user; other
      // ids do nothing.
      switch (v.getId())
      {
      case R.id.user_avatar:
      case R.id.username:
        Navigator.openUserProfile(this.adapter.context, photo.userUuid);
        break;
      case R.id.control_text:
      case R.id.photo:
        Navigator.openPhotoDetail(this.adapter.context, photo);
        break;
      case R.id.row_comment_textview_author:
        Navigator.openUserProfile(this.adapter.context, (String)v.getTag());
        break;
      default:
        break;
      }
    }
  }
}
