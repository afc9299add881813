package cn.lorrilin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.lorrilin.R;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.util.ImageUrls;
import cn.lorrilin.widget.WImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter in which each list item is a row of up to "columns" photos. The photo list is flat
 * and is split into rows by index.
 */
public class PhotoDiscoveryAdapter extends BaseAdapter
{
  View.OnClickListener clickListener = new PhotoDiscoveryClickListener(this);
  /**
   * A width of 0 with weight 1 gives every cell an equal share of the row. A height of -2 is
   * wrap_content.
   */
  private LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
  private int columns;
  Context context;
  /**
   * Cells in the first row get a 6-pixel top margin.
   */
  private LinearLayout.LayoutParams firstCellParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
  private LayoutInflater inflater;
  private List photos;
  private int tab = 1;

  public PhotoDiscoveryAdapter(Context paramContext, List paramList)
  {
    this.context = paramContext;
    this.inflater = LayoutInflater.from(paramContext);
    // Fixed at 3. getCount and getView both divide and index by this value.
    this.columns = 3;
    this.firstCellParams.setMargins(0, 6, 0, 0);
    this.photos = paramList;
  }

  // number of rows, each holding up to "columns" photos
  @Override
  public int getCount()
  {
    int i = 0;
    if (this.photos != null)
    {
      // Ceiling division, e.g. 7 photos with 3 columns gives 2 full rows plus 1 partial row, so 3.
      // A null list gives 0.
      int j = this.photos.size() / this.columns;
      if (this.photos.size() % this.columns > 0)
        i = 1;
      i += j;
    }
    return i;
  }

  @Override
  public Object getItem(int paramInt)
  {
    // Indexes the flat photo list by position, not by row. Positions past the end return null.
    return paramInt < this.photos.size() ? this.photos.get(paramInt) : null;
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Log.d("PhotoDiscoveryAdapter", "position:" + paramInt);
    float f = this.context.getResources().getDimension(R.dimen.image_button_padding);
    PhotoDiscoveryRowHolder localPhotoDiscoveryRowHolder;
    // A new row builds one FrameLayout cell and one WImageView per column. A recycled row reuses
    // them through its tag holder.
    if (paramView == null)
    {
      localPhotoDiscoveryRowHolder = new PhotoDiscoveryRowHolder(this);
      paramView = this.inflater.inflate(R.layout.row_grid_photos_container, null);
      localPhotoDiscoveryRowHolder.containers = new ArrayList();
      localPhotoDiscoveryRowHolder.images = new ArrayList();
      for (int k = 0; k < this.columns; k++)
      {
        FrameLayout localFrameLayout = new FrameLayout(this.context);
        localPhotoDiscoveryRowHolder.containers.add(localFrameLayout);
        localFrameLayout.setLayoutParams(this.cellParams);
        localFrameLayout.setPadding((int)f, 0, (int)f, 0);
        ((LinearLayout)paramView).addView(localFrameLayout);
        WImageView localWImageView3 = (WImageView)this.inflater.inflate(R.layout.layout_image_item, localFrameLayout, true).findViewById(R.id.photo_item);
        localWImageView3.setOnClickListener(this.clickListener);
        localPhotoDiscoveryRowHolder.images.add(localWImageView3);
      }
      paramView.setTag(localPhotoDiscoveryRowHolder);
    }
    else
    {
      localPhotoDiscoveryRowHolder = (PhotoDiscoveryRowHolder)paramView.getTag();
    }
    if (this.photos != null)
    {
      paramView.setId(paramInt);
      // Flat index of the row's first photo, e.g. row 2 with 3 columns starts at photo 6.
      int i = this.columns * paramInt;
      for (int n = 0; n < this.columns; n++)
      {
        // Params are reset on every bind because a recycled row can move between position 0 and
        // other positions.
        if (paramInt == 0)
          ((FrameLayout)localPhotoDiscoveryRowHolder.containers.get(n)).setLayoutParams(this.firstCellParams);
        else
          ((FrameLayout)localPhotoDiscoveryRowHolder.containers.get(n)).setLayoutParams(this.cellParams);
      }
      for (int j = 0; j < this.columns; j++, i++)
      {
        // Equals j, because i starts at a multiple of columns.
        int i1 = i % this.columns;
        WImageView localWImageView2 = (WImageView)localPhotoDiscoveryRowHolder.images.get(i1);
        // Slots past the last photo are hidden (8 is GONE), so the last row can be partial. Shown
        // slots are set back to 0, VISIBLE.
        if (i <= -1 + this.photos.size())
        {
          PhotoEntity localPhotoEntity = (PhotoEntity)this.photos.get(i);
          localWImageView2.setVisibility(0);
          // Blanks the cell before the load so a recycled cell does not show its previous photo.
          localWImageView2.setImageResource(R.color.white);
          localWImageView2.setTab(this.tab);
          localWImageView2.load(ImageUrls.photoUrl(localPhotoEntity.uuid, 2));
          // The tag hands the entity to the click listener.
          localWImageView2.setTag(localPhotoEntity);
        }
        else
        {
          localWImageView2.setVisibility(8);
        }
      }
    }
    return paramView;
  }
}
