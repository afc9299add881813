/*
 * Static helpers that start app screens with extras, send app-wide broadcasts, hide the soft
 * keyboard, and show the update prompt. The extra keys ("uuid", "type", "entity", "holder-image",
 * "user_uuid", "image-path", "cancel_bind") must match what each receiving activity reads.
 * Broadcasts are implicit intents, identified only by their action string.
 */
package cn.lorrilin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.lorrilin.R;
import cn.lorrilin.activity.BindWeiboActivity;
import cn.lorrilin.activity.PhotoDetailActivity;
import cn.lorrilin.activity.SearchActivity;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.activity.UserListActivity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.entity.VersionEntity;
import cn.lorrilin.module.crop.CropImage;
import cn.lorrilin.widget.AlertDialogBuilder;

public class Navigator {
	
	/**
	 * A null activity is ignored.
	 */
	public static void setSoftInputHidden(Activity activity){
		if(activity!=null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}


	/**
	 * Any receiver registered for the "GET_TOP" action gets this.
	 */
	public static void sendGetTopBroadcast(Context context){
		  Intent intent = new Intent();  
		  intent.setAction("GET_TOP");
		  context.sendBroadcast(intent);
	}
	
	public static void openUserList(Context context,int type, String uuid){
		  Intent intent = new Intent(context, UserListActivity.class); 
		  intent.putExtra("uuid", uuid);
		  intent.putExtra("type", type);
		  context.startActivity(intent);
	}
	
	/**
	 * The view must be attached to a window for its token to match. With HIDE_NOT_ALWAYS, the
	 * keyboard is not hidden if the user forced it open.
	 */
	public static void hideKeyboard(Context context, View view ){
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void openPhotoDetail(Context context, PhotoEntity photo){
		Intent intent = new Intent(context,PhotoDetailActivity.class);
		intent.putExtra("entity", photo);
		context.startActivity(intent);
	}
	
	/**
	 * Like openPhotoDetail, but also passes an image URL under "holder-image".
	 */
	public static void openPhotoDetailWithImage(Context context, PhotoEntity photo, String imageUrl){
		Intent intent = new Intent(context,PhotoDetailActivity.class);
		intent.putExtra("entity", photo);
		intent.putExtra("holder-image", imageUrl);
		context.startActivity(intent);
	}
	
	/**
	 * Builds the message as a header, a size line and a content label, then numbered log lines.
	 * For example, logs ["a","b"] add "1.a\n2.b" with no trailing newline. A null logs list
	 * throws.
	 */
	public static void showUpdateDialog(Context context, VersionEntity updateInfo){
		String message = context.getResources().getString(R.string.update_header_message)+"\n";  
		message += context.getResources().getString(R.string.software_size) + updateInfo.size+"\n";  
		message += context.getResources().getString(R.string.update_content) + "\n\n";
		for(int i = 0;i<updateInfo.logs.size();i++){
			message +=  (i+1)+"." + updateInfo.logs.get(i);
			if(i!= updateInfo.logs.size()-1){
				message += "\n";
			}
		}
		
		// Only the positive button does anything: its UpdateClickListener starts the update
		// service. The negative button gets a null listener.
		Dialog dialog = new AlertDialogBuilder(context)  
        .setTitle(R.string.update)  
        .setMessage(message)  
        .setPositiveButton(R.string.yes,  
                new UpdateClickListener(context,updateInfo))  
        .setNegativeButton(R.string.no, null).create();  
         dialog.show(); 
	}

	public static void openUserProfile(Context context, String uuid) {
		Intent intent = new Intent(context,UserActivity.class);
		intent.putExtra("user_uuid", uuid);
		context.startActivity(intent);
	}
	
	/**
	 * Receivers of "CLEAR_PHOTO_JOB" are notified; nothing else is sent.
	 */
	public static void sendClearPhotoBroadcast(Context context){
		  Intent intent = new Intent();  
		  intent.setAction("CLEAR_PHOTO_JOB");
		  context.sendBroadcast(intent);
	}

	/**
	 * Uses the same extras as CameraUtil.createCropIntentWithPublish with gopublish true, but
	 * starts the activity directly.
	 */
	public static void openCropImage(Context context, String imagePath) {
		Intent intent = new Intent(context, CropImage.class);
		intent.putExtra("image-path", imagePath);
		intent.putExtra("scale", true);
		intent.putExtra("gopublish", true);
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
        context.startActivity(intent);
	}
	
	public static void openSearch(Context context){
		  context.startActivity(new Intent(context,SearchActivity.class));
	}
	
	public static void openBindWeiboWithCancel(Context context){
		Intent intent =new Intent(context, BindWeiboActivity.class);
		// This flag is the only difference from openBindWeibo.
		intent.putExtra("cancel_bind", true);
		context.startActivity(intent);
	}
	
	public static void openBindWeibo(Context context){
		Intent intent =new Intent(context, BindWeiboActivity.class);
		context.startActivity(intent);
	}
}
