/*
 * Holds the comments of a response whose data object carries a comments array. It can serialize
 * them either as a JSON array or through Externalizable. Parsing and reading both append
 * CommentEntity items to the same list.
 */
package cn.lorrilin.entity;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentEntities extends Entity {
    // success:code 200
    // json:data.comments list
	public List<CommentEntity> comments = new ArrayList<>();

    public CommentEntities(){
    }

	/**
	 * Comments are read only when the code is 200; otherwise the list stays empty.
	 */
	public CommentEntities(JSONObject jsonObject) {
        json = jsonObject;
        int responseCode = json.optInt("code");
        Log.d("CommentEntities", "code" + responseCode);
        if(responseCode == 200) {
            fromJsonObject(json.optJSONObject("data"));
        }
	}

    /**
     * Built from the current list, so comments added locally are included. toString, by contrast,
     * prints the original response.
     */
    public JSONArray toJsonArray(){
        JSONArray jsonArray = new JSONArray();
        for(int i =0; i < comments.size(); i++)
            jsonArray.put(comments.get(i).toJson());
        return jsonArray;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("comments");
        Log.d("CommentEntities", ""+jsonArray);
        if(jsonArray == null)
            return;
        for(int i = 0; i < jsonArray.length(); i++) {
            CommentEntity commentEntity = new CommentEntity();
            JSONObject commentJson = jsonArray.optJSONObject(i);
            commentEntity.fromJsonData(commentJson);
            comments.add(commentEntity);
        }
    }

    /**
     * Must mirror writeExternal: the base json and code come first, then a count, then that many
     * comments in order.
     */
    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        super.readExternal(objectInput);
        int commentSize = objectInput.readInt();
        for(int i = 0; i < commentSize; i++) {
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.readExternal(objectInput);
            comments.add(commentEntity);
            Log.d("CommentEntities","ccc:" + commentEntity.toString());
        }
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }

    /**
     * Writing the size before the items tells readExternal how many comments to read. For example,
     * three comments write 3 and then three records.
     */
    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeInt(comments.size());
        Log.d("CommentEntities", "commentSize:" + comments.size());
        for(int i=0; i < comments.size(); i++)
            comments.get(i).writeExternal(objectOutput);
    }

}
