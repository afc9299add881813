/*
 * Holds the pending media queue and converts between a list of PendingMedia and the JSON array
 * that SharedPrefs saves.
 */
package cn.lorrilin.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingMediaEntities extends Entity {
    public List<PendingMedia> items;

    public PendingMediaEntities() {
        items = new ArrayList<>();
    }

    /**
     * Each element must be a PendingMedia, and its toJson supplies the object.
     */
    public static JSONArray toJsonArray(List pendingMedia) {
        JSONArray array = new JSONArray();
        for(int i = 0; i < pendingMedia.size(); i++)
            array.put(((PendingMedia) pendingMedia.get(i)).toJson());
        return array;
    }

    /**
     * Text that is not a JSON array, including the empty default from SharedPrefs, is logged and
     * leaves the list as it was.
     */
    @Override
    public void fromJsonString(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            fromJsonArray(jsonArray);

        } catch (JSONException e) {
            Log.d("PendingMediaEntities", "e");
            e.printStackTrace();
        }
    }

    /**
     * Appends the parsed items to the existing list, then sorts the whole list oldest first by
     * submit time. A null array changes nothing.
     */
    public void fromJsonArray(JSONArray jsonArray) {
        Log.d("PendingMediaEntities", ""+jsonArray);
        if(jsonArray == null)
            return;
        for(int i=0; i < jsonArray.length(); i++)
        {
            PendingMedia pendingMedia = new PendingMedia();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            pendingMedia.fromJsonData(jsonObject);
            items.add(pendingMedia);
        }
        Collections.sort(items);
    }

    @Override
    public String toString(){
        return json.toString();
    }
}
