/*
 * Base for the JSON-backed entities. It keeps the raw JSONObject and its response code, where 200
 * marks success, and serializes both through Externalizable. Subclasses override fromJsonObject,
 * which fromJsonString and fromJsonData dispatch to. The to* methods rewrap the same JSON as a
 * typed entity that does its own parsing.
 */
package cn.lorrilin.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONException;
import org.json.JSONObject;

public class Entity implements Externalizable {
	// code
	// success 200
    protected int code;
    protected JSONObject json;

    public Entity(){
    }

	public Entity(JSONObject jsonObject) {
        json = jsonObject;
        code = json.optInt("code");
	}

	/**
	 * Returns null for an empty string or for text that is not a JSON object, so callers must
	 * handle null.
	 */
	public static Entity parse(String json) {
		Entity entity = null;
		try {
			entity = TextUtils.isEmpty(json) ? null :new Entity(new JSONObject(json));
		} catch (JSONException e) {
		}

		return entity;
	}

	/**
	 * Malformed text is ignored and leaves the entity unchanged.
	 */
	public void fromJsonString(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			fromJsonObject(jsonObject);
		} catch (JSONException e) {
		}
	}

	public void fromJsonObject(JSONObject jsonObject) {
		Log.d("Entity", "optJsonData");
	}

    public int getCode() {
        return code;
    }

    /**
     * Stores the element's JSON before parsing it, so toString on the child returns that JSON.
     */
    public void fromJsonData(JSONObject json){
        Log.d("Entity", "fromJsonData");
        this.json = json;
        fromJsonObject(json);
    }

	public UserDetailEntity toUserDetailEntity(){
		return new UserDetailEntity(json);
	}

	public SmallUserListEntity toSmallUserListEntity() {
		return new SmallUserListEntity(json);
	}

    public ActionEntities toActionEntities() {
        return new ActionEntities(json);
    }

    public ActionEntity toActionEntity() {
        return new ActionEntity(json);
    }

    public PhotoListEntity toPhotoListEntity() {
        return new PhotoListEntity(json);
    }

    public ContactEntities toContactEntities() {
        return new ContactEntities(json);
    }

    /**
     * Reads the JSON text and then the code, in the order writeExternal writes them. Text that is
     * not a JSON object leaves json as it was.
     */
    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        String string = (String) objectInput.readObject();
        code = objectInput.readInt();
        try {
            json = new JSONObject(string);
        } catch (JSONException e) {
        }
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }

    /**
     * An entity without json writes "null", which readExternal leaves as no json.
     */
    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeObject(String.valueOf(json));
        objectOutput.writeInt(code);
    }
}
