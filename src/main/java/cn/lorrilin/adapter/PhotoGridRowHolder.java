/*
 * Caches one grid row's cell frames and images, both in column order.
 */
package cn.lorrilin.adapter;

import java.util.List;

final class PhotoGridRowHolder
{
  public List containers;
  public List images;
  final PhotoGridAdapter owner;

  PhotoGridRowHolder(PhotoGridAdapter adapter)
  {
    this.owner = adapter;
  }
}
