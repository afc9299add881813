package cn.lorrilin.adapter;

import android.content.Intent;
import android.view.View;

import cn.lorrilin.activity.PhotoDetailActivity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.widget.WImageView;

/**
 * Opens PhotoDetailActivity for a tapped grid cell. It passes the cell's PhotoEntity as "entity"
 * and its key as "holder-image".
 */
class PhotoDiscoveryClickListener
  implements View.OnClickListener
{
  final PhotoDiscoveryAdapter adapter;

  PhotoDiscoveryClickListener(PhotoDiscoveryAdapter paramPhotoDiscoveryAdapter)
  {
    this.adapter = paramPhotoDiscoveryAdapter;
  }

  @Override
  public void onClick(View paramView)
  {
    paramView.getId();
    String str = ((WImageView)paramView).getKey();
    // Relies on getView having tagged the cell with its PhotoEntity.
    PhotoEntity localPhotoEntity = (PhotoEntity)paramView.getTag();
    Intent localIntent = new Intent(this.adapter.context, PhotoDetailActivity.class);
    localIntent.putExtra("entity", localPhotoEntity);
    localIntent.putExtra("holder-image", str);
    this.adapter.context.startActivity(localIntent);
  }
}
