/*
 * Holds a short user record and converts it to and from a JSON object with the keys "uuid",
 * "username", "gravatar", "realname", "location" and "is_followed".
 */
package cn.lorrilin.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallUserEntity extends Entity {

    public String uuid;
    public String username;
    public String gravatar;
    public String realname;
    public String location;
    public boolean followed;

    /**
     * Writes the same keys that fromJsonObject reads, so the output can be read back; a
     * JSONException returns null instead of a partial object.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("username", username);
            json.put("realname", realname);
            json.put("location", location);
            json.put("gravatar", gravatar);
            json.put("uuid", uuid);
            json.put("is_followed", followed);
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

    @Override
    public void fromJsonObject(JSONObject json) {
        // Absent keys give an empty string, and an absent "is_followed" gives false.
        username = json.optString("username");
        uuid = json.optString("uuid");
        gravatar = json.optString("gravatar");
        realname = json.optString("realname");
        location = json.optString("location");
        followed = json.optBoolean("is_followed");
    }


    @Override
    public String toString() {
        return this.json.toString();
    }

}
