package cn.lorrilin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.lorrilin.AppContext;

import com.c.c.aa;
import com.c.c.am;
import com.c.c.u;
import com.c.c.y;

/**
 * Static holder for the shared image loader and its bitmap cache. init must run before
 * loadBitmapDrawable or clearBitmapCache.
 */
public class ImageLoader {
	public static  y picasso;
	public static u bitmapCache;
	
	public static Drawable loadBitmapDrawable(Context context,String imageId){
		   // Looks only in the memory cache and returns null on a miss.
		   Bitmap dbitmap = bitmapCache.a(imageId);
		   Drawable d = (dbitmap == null) ? null : new BitmapDrawable(context.getResources(), dbitmap);
		   return d;
	}
	
	/**
	 * Before init has run, requests go through a loader built from the app context instead of the
	 * shared instance.
	 */
	public static am createRequest(String imageUrl){
		am r =null;
		if(picasso ==null){
			r = y.a(AppContext.getContext()).a(imageUrl);
		}  else{
			r = picasso.a(imageUrl);
		}
		return r;
	}
	public static y getPicasso(){
		if(picasso ==null){
			init(AppContext.getContext());
		}
		return picasso;
	}
	public static void init(Context context){
		bitmapCache = new u(context);
		Log.d("PicassoUtil", "bitmap cache size: " + bitmapCache.b() / 1024 / 1024);
		aa b = new aa(context);
		b.a(bitmapCache);
		
		picasso = b.a();
		picasso.a(false);
	}
	
	public static void clearBitmapCache(){
		 bitmapCache.c();
	}
}
