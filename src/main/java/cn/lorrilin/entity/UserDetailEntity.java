/*
 * Holds a full user profile, including follow counts and linked Sina Weibo credentials, filled
 * from the "data" object of an API response or from a bare user JSON object.
 */
package cn.lorrilin.entity;

import org.json.JSONObject;

public class UserDetailEntity extends Entity {

    public String username;
    public String email;
    public String realname;
    public String uuid;
    public String phone;
    public String gravatar;
    public String about;
    public String location;
    public int followingCount;
    public int followerCount;
    public boolean followed;

    public String sinaWeiboUid;
    /**
     * Kept as the raw string from the response, not as a number.
     */
    public String sinaWeiboExpiresIn;
    public String sinaWeiboToken;

    public UserDetailEntity() {
    }

    public UserDetailEntity(JSONObject json) {
        this.json = json;
        // Only a code of 200 fills the fields. Any other code leaves them at their defaults,
        // though the raw response is still kept.
        if (json.optInt("code") == 200) {
            JSONObject user = json.optJSONObject("data");
            fromJsonObject(user);
        }
    }

	@Override
	public void fromJsonObject(JSONObject json) {
        username = json.optString("username");
        uuid = json.optString("uuid");
        about = json.optString("about");
        email = json.optString("email");
        phone = json.optString("phone");
        gravatar = json.optString("gravatar");
        realname = json.optString("realname");
        location = json.optString("location");
        // The JSON keys "follower" and "following" map to the two counts. Absent keys give 0 for
        // counts and an empty string for text fields.
        followerCount = json.optInt("follower");
        followingCount = json.optInt("following");
        followed = json.optBoolean("is_followed");

        sinaWeiboUid = json.optString("sina_weibo_uid");
        sinaWeiboToken = json.optString("sina_weibo_token");
        sinaWeiboExpiresIn = json.optString("sina_weibo_expires_in");
	}


    @Override
    public String toString() {
        return this.json.toString();
    }
}
