/*
 * Builds a list of PhotoEntity objects from an API response whose "data" object holds a "photos"
 * array, and keeps the raw response for toString.
 */
package cn.lorrilin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListEntity extends Entity {
    // List of photos.
    public List photos = new ArrayList();
    public PhotoListEntity() {
    }

    public PhotoListEntity(JSONObject json) {
        this.json = json;
        // A code other than 200, a missing "data" object or a missing "photos" array leaves the
        // list empty; a response with code 404, for example, gives a getCount() of 0.
        if (json.optInt("code") == 200) {
            JSONObject data = json.optJSONObject("data");
            JSONArray photo_array = data == null ? null : data.optJSONArray("photos");
            if (photo_array != null) {
                for (int i=0; i < photo_array.length(); i++) {
                    PhotoEntity photo = new PhotoEntity();
                    photo.fromJsonData(photo_array.optJSONObject(i));
                    photos.add(photo);
                }
            }
            
        }
    }

    public int getCount() {
        return photos.size();
    }

    @Override
    public String toString() {
        return this.json.toString();
    }
}
