/*
 * Reads and writes cached JSON as files in the directories CacheDirectories creates. This covers
 * the discover feed, the new-things list, and each user with that user's photo list. The discover
 * and new-things files go in the cache directory, and the per-user files, named by uuid, go in the
 * user directory. Saves write text through writeFile, and loads read text through readFile and
 * rebuild the entity from it. Read, write and parse failures are caught inside, so callers get
 * null or empty results instead of exceptions.
 */
package cn.lorrilin.cache;

import android.content.Context;

import cn.lorrilin.entity.ActionEntities;
import cn.lorrilin.entity.PhotoListEntity;
import cn.lorrilin.entity.UserDetailEntity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStore {
    private File cacheDir;
    private File userDir;

    private static DataStore instance = null;

    public DataStore(Context context) {
        cacheDir = CacheDirectories.getInstance(context).getCacheDir();
        userDir = CacheDirectories.getInstance(context).getUserDir();
    }

    /**
     * The first call builds the store, and later calls return that same store and ignore their
     * context.
     */
    public static DataStore getInstance(Context context) {
        if (instance == null) instance = new DataStore(context);
        return instance;
    }

    /**
     * A missing or unreadable file gives an empty string, which JSONObject rejects, so the result
     * is null.
     */
    public PhotoListEntity loadDiscover() {
        String json = readCacheFile("discover.json");

        PhotoListEntity discover = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            discover = new PhotoListEntity(jsonObject);
        }catch(JSONException e) {
        }
        return discover;
    }

    /**
     * For uuid abc this reads user-abc.json from the user directory. It returns null when that
     * file is absent or is not a valid JSON object.
     */
    public UserDetailEntity loadUser(String uuid) {
        String contents = readFile("user-%1.json".replace("%1", uuid), userDir);
        try {
            JSONObject jsonObject = new JSONObject(contents);
            UserDetailEntity user = new UserDetailEntity(jsonObject);
            return user;
        } catch(JSONException e) {
            return null;
        }
    }

    /**
     * Every line is followed by a newline, so a one-line file comes back with a trailing newline.
     * Any IOException, including a missing file, returns an empty string.
     */
    public String readFile(String filename, File dir) {
        String contents = "";
        try {
            File file = new File(dir.getPath(), filename);
            // Touching the modification time marks the file as recently used, so trimUserFiles,
            // which sorts by that time, keeps files that were read lately.
            file.setLastModified(System.currentTimeMillis());
            FileInputStream fis = new FileInputStream(file);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));
            try {
                StringBuilder jsonBuilder = new StringBuilder();
                String line = null;
                while((line = in.readLine()) != null) {
                    jsonBuilder.append(line).append("\n");
                }
                contents = jsonBuilder.toString();
            } finally {
                in.close();
            }
        } catch (IOException e) {
        }
        return contents;
    }

    public void saveDiscover(PhotoListEntity discoverData){
        saveFile("discover.json", discoverData.toString());
    }

    public void saveUser(UserDetailEntity user) {
        String filename = "user-%1.json".replace("%1", user.uuid);
        writeFile(filename, user.toString(), userDir);
    }

    /**
     * The photo list is stored next to the user file, so trimUserFiles can delete both together.
     */
    public void savePhoto(String uuid, PhotoListEntity photos) {
        String filename = "photo-%1.json".replace("%1", uuid);
        writeFile(filename, photos.toString(), userDir);
    }

    public void saveFile(String filename, String contents) {
        writeFile(filename, contents, cacheDir);
    }

    /**
     * FileWriter truncates, so an existing file is replaced, not appended to. Failures leave no
     * trace, and the writer is closed either way.
     */
    public void writeFile(String filename, String contents, File dir) {
        try {
            File file = new File(dir.getPath(), filename);
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fileWriter);
            try {
                bw.write(contents);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Stored as a JSON array, which loadNewThings parses back.
     */
    public void saveNewThings(List actions){
        String filename = "newthings.json";
        String contents = ActionEntities.toJsonArray(actions).toString();
        saveFile(filename, contents);

    }

    /**
     * An empty or malformed file leaves the list empty rather than returning null.
     */
    public ActionEntities loadNewThings(){
        String json = readCacheFile("newthings.json");
        ActionEntities actionEntities = new ActionEntities();
        actionEntities.fromJsonString(json);
        return actionEntities;
    }

    public PhotoListEntity loadPhoto(String uuid){
        String contents = readFile("photo-%1.json".replace("%1", uuid), userDir);
        try {
            JSONObject jsonObject = new JSONObject(contents);
            PhotoListEntity photos = new PhotoListEntity(jsonObject);
            return photos;
        } catch(JSONException e) {
            return null;
        }
    }

    public String readCacheFile(String filename){
        return readFile(filename, cacheDir);
    }
}
