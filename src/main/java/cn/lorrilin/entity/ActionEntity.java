/*
 * Represents one activity item with a type, a time, a small user and a photo. It is read from
 * JSON, and toJson writes it back in the same shape for caching.
 */
package cn.lorrilin.entity;

import android.util.Log;

import cn.lorrilin.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionEntity extends Entity {
    public String type;
    public Date time;
    public SmallUserEntity user;
    public PhotoEntity photo;
    public List likes;


    public ActionEntity(){}

    /**
     * Only a response with code 200 fills the fields, taken from its data object.
     */
    public ActionEntity(JSONObject jsonObject) {
        json = jsonObject;
        if(json.optInt("code") == 200)
            fromJsonObject(json.optJSONObject("data"));
    }

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
            Log.d("ActionEntity", "put action 1:" + time);
            Log.d("ActionEntity", "put action:" + Utils.formatDateTime(time));
            // The time is written with Utils.formatDateTime here and read with Utils.parseDateTime
            // in fromJsonObject, so a cached item reads back in the same format.
            json.put("time", Utils.formatDateTime(time));
            json.put("user", user.toJson());
            json.put("photo", photo.toJson());
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) {
        type = jsonObject.optString("type");
        time = Utils.parseDateTime(jsonObject.optString("time"));
        Log.d("ActionEntity", "get action 1:" + jsonObject.optString("time"));
        Log.d("ActionEntity", "get action:" + time);
        user = new SmallUserEntity();
        user.fromJsonData(jsonObject.optJSONObject("user"));
        photo = new PhotoEntity();
        photo.fromJsonData(jsonObject.optJSONObject("photo"));
        // Only a photolike action gets a likes list, and that list holds just its own photo. Other
        // types leave likes null.
        if (type.equals("photolike")) {
            likes = new ArrayList<>();
            likes.add(photo);
        }
    }

    /**
     * Returns the JSON the entity was built from, not the output of toJson.
     */
    @Override
    public String toString() {
        return json.toString();
    }

}
