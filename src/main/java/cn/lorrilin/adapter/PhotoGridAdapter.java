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
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.WImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter in which each list item is a row of up to "columns" photos. The column count comes
 * from Utils.getPhotoGridColumns.
 */
public class PhotoGridAdapter extends BaseAdapter
{
  View.OnClickListener clickListener = new PhotoGridClickListener(this);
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
  private int tab = -100;

  public PhotoGridAdapter(Context paramContext, List paramList)
  {
    this.context = paramContext;
    this.inflater = LayoutInflater.from(paramContext);
    // Must be positive, because getCount divides by it and getView takes it as a modulus.
    this.columns = Utils.getPhotoGridColumns(paramContext);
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
      // Ceiling division, e.g. 10 photos with 4 columns gives 2 full rows plus 1 partial row, so
      // 3. A null list gives 0.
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
    Log.d("PhotoGridAdapter", "position:" + paramInt);
    float f = this.context.getResources().getDimension(R.dimen.image_button_padding);
    PhotoGridRowHolder localPhotoGridRowHolder;
    // A new row builds one cell and one image per column. A recycled row reuses them through its
    // tag holder.
    if (paramView == null)
    {
      localPhotoGridRowHolder = new PhotoGridRowHolder(this);
      paramView = this.inflater.inflate(R.layout.row_grid_photos_container, null);
      localPhotoGridRowHolder.containers = new ArrayList();
      localPhotoGridRowHolder.images = new ArrayList();
      for (int k = 0; k < this.columns; k++)
      {
        FrameLayout localFrameLayout = new FrameLayout(this.context);
        localPhotoGridRowHolder.containers.add(localFrameLayout);
        localFrameLayout.setLayoutParams(this.cellParams);
        localFrameLayout.setPadding((int)f, 0, (int)f, 0);
        ((LinearLayout)paramView).addView(localFrameLayout);
        WImageView localWImageView3 = (WImageView)this.inflater.inflate(R.layout.layout_image_item, localFrameLayout, true).findViewById(R.id.photo_item);
        localWImageView3.setOnClickListener(this.clickListener);
        localPhotoGridRowHolder.images.add(localWImageView3);
      }
      paramView.setTag(localPhotoGridRowHolder);
    }
    else
    {
      localPhotoGridRowHolder = (PhotoGridRowHolder)paramView.getTag();
    }
    if (this.photos != null)
    {
      paramView.setId(paramInt);
      // Flat index of the row's first photo, e.g. row 3 with 3 columns starts at photo 9.
      int i = this.columns * paramInt;
      for (int n = 0; n < this.columns; n++)
      {
        // Params are reset on every bind because a recycled row can move between position 0 and
        // other positions.
        if (paramInt == 0)
          ((FrameLayout)localPhotoGridRowHolder.containers.get(n)).setLayoutParams(this.firstCellParams);
        else
          ((FrameLayout)localPhotoGridRowHolder.containers.get(n)).setLayoutParams(this.cellParams);
      }
      for (int j = 0; j < this.columns; j++, i++)
      {
        int i1 = i % this.columns;
        WImageView localWImageView2 = (WImageView)localPhotoGridRowHolder.images.get(i1);
        // Slots past the last photo are hidden (8 is GONE), so the final row can be partial.
        if (i <= -1 + this.photos.size())
        {
          PhotoEntity localPhotoEntity = (PhotoEntity)this.photos.get(i);
          localWImageView2.setVisibility(0);
          localWImageView2.setImageResource(R.color.white);
          localWImageView2.load(ImageUrls.photoUrl(localPhotoEntity.uuid, 3));
          localWImageView2.setTab(this.tab);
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

  /**
   * Only views bound after this call get the new tab. Rows already on screen keep the old value
   * until rebound.
   */
  public void setTab(int paramInt)
  {
    this.tab = paramInt;
  }
}
