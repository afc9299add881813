/*
 * Models one comment with author fields, a body and a publish time. It is filled from JSON or from
 * an object stream, and toJson turns it back into JSON.
 */
package cn.lorrilin.entity;

import android.util.Log;

import cn.lorrilin.util.Utils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentEntity extends Entity{
	// json: body author_uuid author_name author_avatar publish_time
	public String body;
	public String authorUuid;
	public String authorName;
	public String authorAvatar;
	public Date publishTime;

	/**
	 * These defaults mark a comment built without parsing. fromJsonObject sets isNew to false, so
	 * only comments that were never parsed stay new.
	 */
	public boolean isNew = true;
	public boolean isDeleted = false;

	public CommentEntity() {
	}

    /**
     * publish_time is written in the format fromJsonObject reads. Returns null if any put fails.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("author_uuid", authorUuid);
            json.put("author_name", authorName);
            json.put("author_avatar", authorAvatar);
            json.put("body", body);
            json.put("publish_time", Utils.formatDateTime(publishTime));
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

	@Override
	public void fromJsonObject(JSONObject jsonObject) {
		Log.d("CommentEntity", "call me optJsonData ");
		authorUuid = jsonObject.optString("author_uuid");
		authorName = jsonObject.optString("author_name");
		authorAvatar = jsonObject.optString("author_avatar");
		body = jsonObject.optString("body");
        publishTime = Utils.parseDateTime(jsonObject.optString("publish_time"));
		// isDeleted is reset as well, so reusing an entity for a fresh parse clears any earlier
		// local flags.
		isNew = false;
		isDeleted = false;
	}

	/**
	 * Reads the fields in exactly the order writeExternal writes them. isDeleted is not in the
	 * stream, so it keeps its default of false.
	 */
	@Override
	public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
		super.readExternal(objectInput);
		body = (String) objectInput.readObject();
		authorUuid = (String) objectInput.readObject();
		authorName = (String) objectInput.readObject();
		authorAvatar = (String) objectInput.readObject();
		publishTime = (Date) objectInput.readObject();
		isNew = objectInput.readBoolean();
	}

	/**
	 * The base class writes json and code first. Changing the order here, or adding a field, needs
	 * the same change in readExternal.
	 */
	@Override
	public void writeExternal(ObjectOutput objectOutput) throws IOException {
		super.writeExternal(objectOutput);
		objectOutput.writeObject(body);
		objectOutput.writeObject(authorUuid);
		objectOutput.writeObject(authorName);
		objectOutput.writeObject(authorAvatar);
		objectOutput.writeObject(publishTime);
		objectOutput.writeBoolean(isNew);
	}
}
