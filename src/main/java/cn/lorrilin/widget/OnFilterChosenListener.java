package cn.lorrilin.widget;

public abstract interface OnFilterChosenListener
{
  /**
   * Called on every tap, including the filter already selected.
   */
  public abstract void onFilterChosen(com.gpuimage.k filter);
}
