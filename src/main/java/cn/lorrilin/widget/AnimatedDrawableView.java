/*
 * Runs the view's background frame animation only while the view is attached to a window; the
 * background must be an AnimationDrawable, or the casts throw.
 */
package cn.lorrilin.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AnimatedDrawableView extends View
{
	public AnimatedDrawableView(Context context)
	{
		super(context);
	}
	@Override
	protected void onAttachedToWindow()
	{
		((AnimationDrawable) getBackground()).start();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		((AnimationDrawable) getBackground()).stop();
		super.onDetachedFromWindow();
	}
}
