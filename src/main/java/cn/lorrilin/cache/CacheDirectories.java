/*
 * Creates the app cache directory, an image and a user directory under it, and the pending photo
 * directory from StoragePaths, making each one if it is absent. getInstance builds one shared
 * instance on its first call. trimUserFiles keeps the ten newest user files in the user directory
 * and removes the rest along with their photo files.
 */
package cn.lorrilin.cache;

import android.content.Context;

import cn.lorrilin.util.StoragePaths;

import java.io.File;
import java.util.Arrays;

public class CacheDirectories {
    private File cacheDir;
    private File userDir;
    private File imageDir;
    private File photoDir;
    private static CacheDirectories instance = null;

    public CacheDirectories(Context context) {
        // App cache dir, parent of the image and user dirs
        cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        imageDir = new File(cacheDir.getPath(), "image/");
        if(!imageDir.exists()){
            imageDir.mkdirs();
        }

        userDir = new File(cacheDir.getPath(), "user/");
        if(!userDir.exists()){
            userDir.mkdirs();
        }

        photoDir = new File(StoragePaths.pendingDir);
        if(!photoDir.exists()){
            photoDir.mkdirs();
        }
    }

    public static CacheDirectories getInstance(Context context) {
        if (instance == null) instance = new CacheDirectories(context);
        return instance;
    }

    public File getImageDir() {
        return imageDir;
    }

    public File getUserDir() {
        return userDir;
    }

    public File getCacheDir(){
        return cacheDir;
    }

    /**
     * Sorting newest first leaves the oldest files at index 10 and up. For each user-abc.json
     * deleted, the photo-abc.json in the same directory is deleted too. Ten files or fewer are
     * left alone.
     */
    public void trimUserFiles() {
        File[] cachedFiles = userDir.listFiles(new UserFileFilter());
        if (cachedFiles.length <= 10) return;

        Arrays.sort(cachedFiles, new FileAgeComparator());
        for(int i = 10; i < cachedFiles.length; i++) {
            File file = cachedFiles[i];
            file.delete();
            String filename = file.getName();
            File photoFile = new File(file.getParent(), filename.replace("user", "photo"));
            photoFile.delete();
        }
    }
}
