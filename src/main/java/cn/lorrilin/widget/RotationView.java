/*
 * An image view that spins while attached: each attach loads the rotate spinner animation afresh,
 * resets and starts it, and each detach clears it, so a view moved to another window spins again.
 */
package cn.lorrilin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.lorrilin.R;

public class RotationView extends ImageView
{
	public RotationView(Context ctx)
	{
		super(ctx);
	}
	
	public RotationView(Context ctx, AttributeSet attr)
	{
		super(ctx, attr);
	}
	
	public RotationView(Context ctx, AttributeSet attr, int def)
	{
		super(ctx, attr, def);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_spinner);
		anim.reset();
		startAnimation(anim);
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		clearAnimation();
	}
}
