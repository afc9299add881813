/*
 * Holds one discovery row's cell frames and images, both in column order.
 */
package cn.lorrilin.adapter;

import java.util.List;

final class PhotoDiscoveryRowHolder
{
  public List containers;
  public List images;
  final PhotoDiscoveryAdapter owner;

  PhotoDiscoveryRowHolder(PhotoDiscoveryAdapter adapter)
  {
    this.owner = adapter;
  }
}
