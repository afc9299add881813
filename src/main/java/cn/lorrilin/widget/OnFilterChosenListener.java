/*
 * Receives the filter built for the button tapped in a FilterPicker.
 */
package cn.lorrilin.widget;

import com.gpuimage.GPUImageFilter;

public abstract interface OnFilterChosenListener
{
  public abstract void onFilterChosen(GPUImageFilter filter);
}
