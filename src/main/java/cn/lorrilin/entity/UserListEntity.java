/*
 * Builds a list of UserEntity objects from the top-level "users" array of a JSON object.
 */
package cn.lorrilin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListEntity extends Entity {

    public List users = new ArrayList();
    public UserListEntity() {
    }

    public UserListEntity(JSONObject json) {
        this.json = json;
        // No response code is checked here, unlike the other list entities; a missing array just
        // leaves the list empty.
        JSONArray jsonUsers = json.optJSONArray("users");
        if (jsonUsers != null) {
            for (int i=0; i < jsonUsers.length(); i++) {
                UserEntity user = new UserEntity();
                user.fromJsonData(jsonUsers.optJSONObject(i));
                users.add(user);
            }
            
        }
    }


    @Override
    public String toString() {
        return this.json.toString();
    }
}
