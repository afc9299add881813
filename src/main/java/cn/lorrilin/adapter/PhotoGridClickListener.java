/*
 * Opens PhotoDetailActivity for a tapped grid image, sending the PhotoEntity from the view's tag
 * as "entity" and the WImageView's key as "holder-image".
 */
package cn.lorrilin.adapter;

import android.content.Intent;
import android.view.View;

import cn.lorrilin.activity.PhotoDetailActivity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.widget.WImageView;

class PhotoGridClickListener
  implements View.OnClickListener
{
  final PhotoGridAdapter adapter;

  PhotoGridClickListener(PhotoGridAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v)
  {
    // The cast means the listener must be attached only to WImageView views.
    String key = ((WImageView)v).getKey();
    PhotoEntity photo = (PhotoEntity)v.getTag();
    Intent intent = new Intent(this.adapter.context, PhotoDetailActivity.class);
    intent.putExtra("entity", photo);
    intent.putExtra("holder-image", key);
    this.adapter.context.startActivity(intent);
  }
}
