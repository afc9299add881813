/*
 * Holds one photo's details and its comments, and converts them to and from two forms: JSON
 * objects through toJson and fromJsonObject, and an object stream through writeExternal and
 * readExternal. Each path carries the same nine values, and each builds or fills a CommentEntities
 * for the comments.
 */
package cn.lorrilin.entity;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lorrilin.util.Utils;

public class PhotoEntity extends Entity {

	public PhotoEntity() {
		
	}
	
	public String title;
	public String desc;
	public String uuid;
	public String userUuid;
	public String userName;
	public String userAvatar;
	public Date publishTime;
    public int commentSize;

	public CommentEntities comments;

    /**
     * Writes the same keys that fromJsonObject reads, so its output can be read back; publishTime
     * goes out as text from Utils.formatDateTime.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("user_uuid", userUuid);
            json.put("user_name", userName);
            json.put("user_avatar", userAvatar);
            json.put("uuid", uuid);
            json.put("title", title);
            json.put("desc", desc);
            json.put("comment_size", commentSize);
            json.put("publish_time", Utils.formatDateTime(publishTime));
            json.put("comments", comments.toJsonArray());
        } catch (JSONException e) {
            // A JSONException from any put drops the partly built object and returns null, so
            // callers must check the result.
            json = null;
        }
        return json;
    }

	@Override
	public void fromJsonObject(JSONObject json) {
        Log.d("PhotoEntity", json.toString());
		// optString and optInt give an empty string and 0 for absent keys, so a sparse object
		// still fills every field.
		userUuid = json.optString("user_uuid");
		userName = json.optString("user_name");
		userAvatar = json.optString("user_avatar");
		uuid = json.optString("uuid");
		title = json.optString("title");
		desc = json.optString("desc");
        commentSize = json.optInt("comment_size");
		publishTime = Utils.parseDateTime(json.optString("publish_time"));
        // Each call makes a fresh CommentEntities and hands it the whole photo object, not a
        // nested one, to find its comment data.
        comments = new CommentEntities();
		comments.fromJsonData(json);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// The parent's fields come first in the stream. The fields below must then be read in
		// exactly the order writeExternal writes them, or values land in the wrong field or the
		// casts fail.
		super.readExternal(in);
		title = (String)in.readObject();
		desc = (String)in.readObject();
		uuid = (String)in.readObject();
		userUuid = (String)in.readObject();
		userName = (String)in.readObject();
		userAvatar = (String)in.readObject();
		publishTime = (Date)in.readObject();
        commentSize = in.readInt();
        comments = new CommentEntities();
		comments.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(title);
		out.writeObject(desc);
		out.writeObject(uuid);
		out.writeObject(userUuid);
		out.writeObject(userName);
		out.writeObject(userAvatar);
		out.writeObject(publishTime);
        out.writeInt(commentSize);
		comments.writeExternal(out);
	}

}
