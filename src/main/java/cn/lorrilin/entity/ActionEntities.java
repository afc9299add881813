/*
 * Holds a list of ActionEntity items built from one of two sources. One is an API response whose
 * code is 200 and whose data is an array. The other is the JSON array that toJsonArray produces
 * for the newthings.json cache. Both paths end in fromJsonArray, which parses each element with
 * ActionEntity.fromJsonData.
 */
package cn.lorrilin.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionEntities extends Entity {
    public List<ActionEntity> actions;

    public ActionEntities() {
        actions = new ArrayList<>();
    }

    /**
     * Any other code leaves the list empty but still keeps the response json.
     */
    public ActionEntities(JSONObject jsonObject) {
        actions = new ArrayList<>();
        json = jsonObject;
        if (json.optInt("code")==200)
            fromJsonArray(json.optJSONArray("data"));
    }

    public static JSONArray toJsonArray(List actions) {
        JSONArray array = new JSONArray();
        for(int i = 0 ; i < actions.size(); i++)
            array.put(((ActionEntity)actions.get(i)).toJson());
        return array;
    }

    @Override
    public void fromJsonString(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            fromJsonArray(jsonArray);

        } catch (JSONException e) {
            Log.d("ActionEntities", "e");
            e.printStackTrace();
        }
    }

    /**
     * Appends to the current list without clearing it, so parsing twice duplicates the items. A
     * null array adds nothing.
     */
    public void fromJsonArray(JSONArray jsonArray) {
        if(jsonArray == null)
            return;
        for(int i=0; i < jsonArray.length(); i++)
        {
            ActionEntity actionentity = new ActionEntity();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            actionentity.fromJsonData(jsonObject);
            actions.add(actionentity);
        }
    }

    @Override
    public String toString() {
        // A list read from the newthings.json array has no response json: it prints as that array.
        return json == null ? toJsonArray(actions).toString() : json.toString();
    }
}
