/*
 * Horizontal strip of filter buttons built from a FilterList. setFilters inflates one button per
 * entry into a single horizontal row, gives each button its position as view id and stores its
 * overlay image in overlays at the same index. One shared click listener reads these fields to
 * update the overlays, build the filter and report it, so the chosen listener must be set before
 * any button is tapped.
 */
package cn.lorrilin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.util.FilterList;

import java.util.ArrayList;
import java.util.List;

public class FilterPicker extends HorizontalScrollView {
    OnFilterChosenListener chosenListener;
    Context context;
    View.OnClickListener itemClickListener = new FilterItemClickListener(this);
    List overlays;
    FilterList data;

    public FilterPicker(Context context) {
        super(context);
        this.context = context;
    }

    public FilterPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Call at most once per picker, since HorizontalScrollView accepts only one direct child and
     * this adds a new row. The list needs at least one entry, because the first overlay is marked
     * checked at the end.
     */
    public void setFilters(FilterList filterList) {
        this.data = filterList;
        this.overlays = new ArrayList();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(layout);
        for (int i = 0;; i++) {
            if (i >= filterList.getCount()) {
                ((ImageView) this.overlays.get(0)).setBackgroundResource(R.drawable.camera_edit_filter_overlay_checked);
                break;
            }
            View view = inflater.inflate(R.layout.row_filter_button, null);
            ImageView filterImage = (ImageView) view.findViewById(R.id.filter_image);
            ImageView overlay = (ImageView) view.findViewById(R.id.filter_image_overlay);
            filterImage.setBackgroundResource(((Integer) filterList.drawableIds.get(i)).intValue());
            ((TextView) view.findViewById(R.id.filter_name)).setText(getContext().getString(((Integer) filterList.nameIds.get(i)).intValue()));
            // This id is the index the click listener uses to find the overlay and the filter
            // type.
            view.setId(i);
            view.setOnClickListener(this.itemClickListener);
            this.overlays.add(overlay);
            layout.addView(view);
        }
    }

    public void setGpuImageFilterChosenListener(OnFilterChosenListener listener) {
        this.chosenListener = listener;
    }
}
