/*
 * Holds a user record read from JSON keys such as "screen_name" and "avatar_large", with the id
 * kept as a string.
 */
package cn.lorrilin.entity;

import org.json.JSONObject;

public class UserEntity extends Entity {

    public String id;
    public String screenName;
    public String avatarLarge;
    public String city;
    public Boolean followed;

    @Override
    public void fromJsonObject(JSONObject json) {
        id = json.optString("id");
        screenName = json.optString("screen_name");
        avatarLarge = json.optString("avatar_large");
        city = json.optString("city");
        // followed is not read from the JSON, so every parsed user starts as not followed.
        followed = false;
    }


    @Override
    public String toString() {
        return this.json.toString();
    }

}
