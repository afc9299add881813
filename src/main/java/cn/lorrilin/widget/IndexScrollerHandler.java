/*
 * Steps the sidebar fade every 10 ms and redraws the list. Showing moves progress a fifth of the
 * way to 1, switching to shown above 0.9; hiding removes a fifth of progress, switching to hidden
 * below 0.1, so a full hide takes 11 steps, since 0.8 to the 11th is about 0.086.
 */
package cn.lorrilin.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class IndexScrollerHandler extends Handler
{
	final IndexScroller scroller;
	IndexScrollerHandler(IndexScroller scroller)
	{
		this.scroller = scroller;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch(this.scroller.state) {
		case 3:// hiding
			scroller.progress -= scroller.progress * 0.2D;
			if(scroller.progress < 0.1D)
			{
				scroller.progress = 0.0F;
				Log.d("IndexScroller", "state hiding");
				scroller.setState(0);
			}
            scroller.listView.invalidate();
            scroller.scheduleStep(10L);
            break;
		case 1: // showing
			scroller.progress += (1.0F - scroller.progress) * 0.2D;
			if (scroller.progress > 0.9D) {
				scroller.progress = 1.0F;
				scroller.setState(2);
			}
			scroller.listView.invalidate();
			scroller.scheduleStep(10L);
			break;

		case 2: // shown
			Log.d("IndexScroller", "state STATE_SHOWN");
			break;
		}
	}
}
