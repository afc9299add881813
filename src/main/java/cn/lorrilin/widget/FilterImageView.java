/*
 * A GPU image view that is always as tall as it is wide: after the normal measure pass, the
 * measured height is replaced by the measured width.
 */
package cn.lorrilin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gpuimage.GPUImageView;

public class FilterImageView extends GPUImageView {
    public FilterImageView(Context context) {
        super(context);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
