/*
 * On tap, starts the next load and shows the loading child at once, without asking the callback.
 */
package cn.lorrilin.widget;

import android.view.View;

class LoadMoreClickListener
		implements View.OnClickListener
{
	final LoadMoreButton button;
	
	LoadMoreClickListener(LoadMoreButton button)
	{
		this.button = button;
	}
	
	@Override
	public void onClick(View view)
	{
		button.callback.loadMore();
		button.setDisplayedChild(1);
	}
}
