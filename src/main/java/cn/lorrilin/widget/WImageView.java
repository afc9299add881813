/*
 * Square image view that loads an image from a url through ImageLoader's Picasso requests and
 * reacts to tab changes posted on an Otto event bus. It registers with the bus while attached, and
 * on detach it unregisters and cancels its request. When a tab event arrives, a view whose tab
 * matches the event value reloads its last url and any other view cancels its request.
 */
package cn.lorrilin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.lorrilin.holder.InstanceHolder;
import cn.lorrilin.holder.IntHolder;
import cn.lorrilin.util.ImageLoader;

import com.squareup.otto.Subscribe;

public class WImageView extends SquareImageView
{
    private String url;
    public WImageView(Context context) {
        super(context);
    }

    public WImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }
    boolean loading = false;
    public void cancelLoad() {
        if(this.loading) {
            Log.d("WImageView", "cancelLoad :" + this);
            ImageLoader.getPicasso().cancelRequest(this);
        }
    }

    public void load(String url) {
        this.url = url;
        this.loading = true;
        ImageLoader.createRequest(url).fit().into(this, new ImageLoadCallback(this));
    }

    public void loadWithPlaceholder(String url, int placeholder)
    {
        this.url = url;
        loading = true;
        ImageLoader.createRequest(url).fit().placeholder(placeholder).into(this, new ImageLoadCallback(this));
    }

    public void loadWithSize(String url, int width, int height)
    {
        this.url = url;
        loading = true;
        ImageLoader.createRequest(url).resize(width, height).into(this, new ImageLoadCallback(this));
    }

    public void reload() {
        // Reload uses the plain fit request, without the placeholder or fixed size of the call
        // that set the url.
        this.load(this.url);
    }
    
    public String getKey() {
    	// A url "a.jpg" measured at 200 by 200 gives "a.jpg\nresize:200x200\n".
    	return url + "\nresize:" + getMeasuredWidth() + "x" + getMeasuredHeight() +"\n";
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d ("WImageView", "onAttachedToWindow");
        InstanceHolder.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("WImageView", "onDetachedFromWindow");
        InstanceHolder.getInstance().unregister(this);
        cancelLoad();
    }
    
	private boolean pending = false;
	@Subscribe
	public void onTabChanged(IntHolder holder) {
		Log.d("WImageView", "tab to:"+holder.value);
		if(holder.value != this.tab)
		{
			Log.d("WImageView", "deload");
			cancelLoad();
		}
		else {
			Log.d("WImageView", "reload");
			reload();
		}
		
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	/**
	 * Until setTab is called, every tab event whose value is not -100 cancels this view's load.
	 */
	private int tab = -100;
}
