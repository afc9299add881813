/*
 * Shows photos as a grid inside a list: every list item is one horizontal row of three cells, so
 * getCount counts rows, not photos. getView builds a row's cells once and keeps them in a
 * PhotoDiscoveryRowHolder on the view's tag. On every call it then fills the cells with the photos
 * whose indexes begin at columns times position, and hides cells past the end. All images share
 * one PhotoDiscoveryClickListener, which reads the PhotoEntity stored as the image's tag, so
 * binding must set that tag before a tap can be handled.
 */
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

public class PhotoDiscoveryAdapter extends BaseAdapter
{
  /**
   * Shared by every image in every row; it finds the photo through the view's tag, not the
   * position.
   */
  View.OnClickListener clickListener = new PhotoDiscoveryClickListener(this);
  /**
   * A width of 0 with weight 1 gives every cell an equal share of the row.
   */
  private LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
  /**
   * Fixed at 3 by the constructor; getCount and getView both divide the photo list by it.
   */
  private int columns;
  Context context;
  /**
   * Same as cellParams plus a top margin of 6, set in the constructor; used only for the cells of
   * the row at position 0.
   */
  private LinearLayout.LayoutParams firstCellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
  private LayoutInflater inflater;
  private List photos;
  /**
   * Passed to each image through setTab on bind; it stays 1 because this adapter has no setter.
   */
  private int tab = 1;

  public PhotoDiscoveryAdapter(Context context, List photos)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.columns = 3;
    this.firstCellParams.setMargins(0, 6, 0, 0);
    this.photos = photos;
  }

  // number of rows, each holding up to "columns" photos
  @Override
  public int getCount()
  {
    // Rounds up: 7 photos with 3 columns give 7/3 = 2 full rows plus 1 for the remainder, so 3
    // rows; a null list gives 0.
    int i = 0;
    if (this.photos != null)
    {
      int j = this.photos.size() / this.columns;
      if (this.photos.size() % this.columns > 0)
        i = 1;
      i += j;
    }
    return i;
  }

  @Override
  public Object getItem(int position)
  {
    return position < this.photos.size() ? this.photos.get(position) : null;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Log.d("PhotoDiscoveryAdapter", "position:" + position);
    // Used as left and right padding only for cells created in this call.
    float padding = this.context.getResources().getDimension(R.dimen.image_button_padding);
    PhotoDiscoveryRowHolder holder;
    // A recycled row already has its cells and images, so only the binding below runs for it.
    if (convertView == null)
    {
      holder = new PhotoDiscoveryRowHolder(this);
      convertView = this.inflater.inflate(R.layout.row_grid_photos_container, null);
      holder.containers = new ArrayList();
      holder.images = new ArrayList();
      for (int k = 0; k < this.columns; k++)
      {
        FrameLayout cell = new FrameLayout(this.context);
        holder.containers.add(cell);
        cell.setLayoutParams(this.cellParams);
        cell.setPadding((int)padding, 0, (int)padding, 0);
        ((LinearLayout)convertView).addView(cell);
        WImageView image = (WImageView)this.inflater.inflate(R.layout.layout_image_item, cell, true).findViewById(R.id.photo_item);
        image.setOnClickListener(this.clickListener);
        holder.images.add(image);
      }
      convertView.setTag(holder);
    }
    else
    {
      holder = (PhotoDiscoveryRowHolder)convertView.getTag();
    }
    if (this.photos != null)
    {
      convertView.setId(position);
      // Index of the row's first photo: row 2 with 3 columns starts at photo 6.
      int i = this.columns * position;
      for (int n = 0; n < this.columns; n++)
      {
        // A recycled view may have been row 0 before, so each cell's params are reset both ways.
        if (position == 0)
          ((FrameLayout)holder.containers.get(n)).setLayoutParams(this.firstCellParams);
        else
          ((FrameLayout)holder.containers.get(n)).setLayoutParams(this.cellParams);
      }
      for (int j = 0; j < this.columns; j++, i++)
      {
        // Because i starts at a multiple of columns, slot equals j: photos 6, 7 and 8 go to cells
        // 0, 1 and 2.
        int slot = i % this.columns;
        WImageView image = (WImageView)holder.images.get(slot);
        // Slots past the last photo are hidden, so the last row can be partial. Shown slots are
        // set back to VISIBLE.
        if (i <= -1 + this.photos.size())
        {
          PhotoEntity photo = (PhotoEntity)this.photos.get(i);
          image.setVisibility(View.VISIBLE);
          // White replaces the previous photo in a recycled image while the new URL loads.
          image.setImageResource(R.color.white);
          image.setTab(this.tab);
          image.load(ImageUrls.photoUrl(photo.uuid, 2));
          // The click listener reads this tag to know which photo was tapped.
          image.setTag(photo);
        }
        else
        {
          image.setVisibility(View.GONE);
        }
      }
    }
    return convertView;
  }
}
