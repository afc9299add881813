/*
 * Builds a list of SmallUserEntity objects from an API response and keeps the raw response for
 * toString.
 */
package cn.lorrilin.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallUserListEntity extends Entity {
    // List of users.
    public List users = new ArrayList();
    public SmallUserListEntity() {
    }

    public SmallUserListEntity(JSONObject json) {
        this.json = json;
        Log.d("SmallUserEntities", this.json.toString());
        // Unlike the photo list, "data" is itself the array of users. A code other than 200 or a
        // missing array leaves the list empty and getCount() at 0.
        if (json.optInt("code") == 200) {
            JSONArray user_array = json.optJSONArray("data");
            if (user_array != null) {
                for (int i=0; i < user_array.length(); i++) {
                    SmallUserEntity user = new SmallUserEntity();
                    user.fromJsonData(user_array.optJSONObject(i));
                    users.add(user);
                }
            }
            
        }
    }

    public int getCount() {
        return users.size();
    }

    @Override
    public String toString() {
        return this.json.toString();
    }
}
