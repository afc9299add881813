/*
 * Shares one Picasso instance and its LRU memory cache through static fields. init builds both,
 * and getPicasso calls init with the application context when picasso is still null. Until then,
 * createRequest uses Picasso's default singleton, which does not use bitmapCache.
 * loadBitmapDrawable and clearBitmapCache read bitmapCache directly and throw if init has not run.
 */
package cn.lorrilin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.lorrilin.AppContext;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {
	public static  Picasso picasso;
	public static LruCache bitmapCache;
	
	public static Drawable loadBitmapDrawable(Context context,String imageId){
		   Bitmap bitmap = bitmapCache.get(imageId);
		   // A cache miss gives null; nothing is fetched.
		   return (bitmap == null) ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
	
	public static RequestCreator createRequest(String imageUrl){
		RequestCreator request =null;
		if(picasso ==null){
			request = Picasso.with(AppContext.getContext()).load(imageUrl);
		}  else{
			request = picasso.load(imageUrl);
		}
		return request;
	}
	public static Picasso getPicasso(){
		if(picasso ==null){
			init(AppContext.getContext());
		}
		return picasso;
	}
	public static void init(Context context){
		bitmapCache = new LruCache(context);
		// maxSize is in bytes, so 16777216 is logged as 16 (megabytes, by integer division).
		Log.d("PicassoUtil", "bitmap cache size: " + bitmapCache.maxSize() / 1024 / 1024);
		Picasso.Builder builder = new Picasso.Builder(context);
		builder.memoryCache(bitmapCache);
		
		picasso = builder.build();
		picasso.setIndicatorsEnabled(false);
	}
	
	public static void clearBitmapCache(){
		 bitmapCache.clear();
	}
}
