/*
 * Chooses an image cache directory, creating it if needed, and can delete its contents.
 */
package cn.lorrilin.cache;

import android.content.Context;
import android.util.Log;

import cn.lorrilin.util.StoragePaths;

import java.io.File;

public class FileCache {
    private File cacheDir;

    /**
     * Uses the external image directory when external storage is mounted, and otherwise the
     * internal one from CacheDirectories.
     */
    public FileCache(Context context){
        // Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir= new File(StoragePaths.cacheImageDir);
        else
            cacheDir = CacheDirectories.getInstance(context).getImageDir();
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        Log.d("FileCache", "dir:" + cacheDir.getPath());
    }

    /**
     * Deletes only the direct entries of the directory. listFiles gives null when the directory
     * cannot be listed.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if(files==null)
            return;
        for(File f:files)
            f.delete();
    }
}
