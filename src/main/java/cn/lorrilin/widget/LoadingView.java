package cn.lorrilin.widget;

import android.content.Context;

import cn.lorrilin.R;

/**
 * The spinning refresh glyph shown by LoadMoreButton while a page loads.
 */
public class LoadingView extends RotationView {
	public LoadingView(Context context) {
		super(context);
		setImageResource(R.drawable.action_bar_glyph_refresh_spinner_dark);
	}
}
