/*
 * Handles taps on the picker's filter buttons, using the tapped view's id as the filter's
 * position. It marks only the tapped button's overlay as checked, builds the filter of that
 * position and passes it to the chosen listener, then scrolls so the neighbours of the tapped
 * button come into view.
 */
package cn.lorrilin.widget;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.lorrilin.R;
import cn.lorrilin.util.FilterFactory;
import cn.lorrilin.util.FilterType;

import com.gpuimage.GPUImageFilter;

class FilterItemClickListener
  implements View.OnClickListener
{
	final FilterPicker picker;

  FilterItemClickListener(FilterPicker picker)
  {
	  this.picker = picker;
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    int index = 0;
    while (true)
    {
      if (index >= picker.overlays.size())
      {
        GPUImageFilter filter = FilterFactory.createFilter(picker.context, (FilterType)picker.data.filterTypes.get(id));
        picker.chosenListener.onFilterChosen(filter);
        // One item width past the tapped view's right edge; with picker width 300, scroll 0, right
        // 350 and width 100 the overflow is 450 - 300 - 0 = 150.
        int rightEdge = view.getRight() + view.getWidth();
        int rightOverflow = rightEdge - picker.getWidth() - picker.getScrollX();
        if (rightOverflow > 0)
          picker.smoothScrollBy(rightOverflow, 0);
        int scrollX = picker.getScrollX();
        int left = view.getLeft();
        int width = view.getWidth();
        // One item width before the tapped view's left edge; scroll 200, left 250 and width 100
        // give 200 - 150 = 50 to scroll back.
        int leftOverflow = scrollX - (left - width);
        Log.d("FilterPicker", "left_start_x:" + leftOverflow);
        if (leftOverflow > 0)
          picker.smoothScrollBy(-leftOverflow, 0);
        return;
      }
      if (index == id)
      {
        ((ImageView)picker.overlays.get(index)).setBackgroundResource(R.drawable.camera_edit_filter_overlay_checked);
      }
      else
      {
        ((ImageView)picker.overlays.get(index)).setBackgroundResource(R.drawable.camera_edit_filter_overlay_default);
      }
      index++;
    }
  }
}
