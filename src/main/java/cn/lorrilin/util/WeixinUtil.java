/*
 * Shares an image file to WeChat through its SDK. registerApp must run first, since sendImage uses
 * the api it creates. sendImage checks that the file exists, attaches it by path and adds a
 * 150x150 PNG thumbnail. It then sends the request with a transaction tag built from the current
 * time.
 */
package cn.lorrilin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import cn.lorrilin.AppContext;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeixinUtil {
    private IWXAPI api;
    public static byte[] bitmapToPngBytes(Bitmap image, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        image.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling here makes the passed bitmap unusable afterwards; sendImage relies on this to
        // free its thumbnail.
        if (recycle) {
            image.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String makeUniqueTag(String tag) {
        if (tag == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        // For example, "img" gives img followed by the epoch milliseconds, and a null tag gives
        // just the digits. Two calls in one millisecond yield the same tag.
        return tag + System.currentTimeMillis();
    }
   
	public void registerApp(){
		api = WXAPIFactory.createWXAPI(AppContext.getContext(), "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	  
    public final void sendImage(String filePath) {
    	Log.d("WeixinUtil", "sendMedia--------------------"+filePath);
        File file = new File(filePath);
        if (!file.exists()) {
        	Log.d("WeixinUtil", "no file --------------------");
            Toast.makeText(AppContext.getContext(), "file no exist! path = " + filePath, Toast.LENGTH_LONG).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        // A file that is no picture sends nothing.
        if (bmp == null) {
            return;
        }
        // Scaled to a fixed 150x150 regardless of aspect ratio; the full-size bitmap is recycled
        // once the thumbnail exists.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = bitmapToPngBytes(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeUniqueTag("img");
        req.message = msg;
        req.scene = 1;
        api.sendReq(req);
        Log.d("WeixinUtil", "sendMedia end------------------------");
    }

}
