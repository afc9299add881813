/*
 * Holds a contact. Parsing fills only name and number and leaves uuid and avatar null.
 */
package cn.lorrilin.entity;

import org.json.JSONObject;

public class ContactEntity extends Entity{
    public String uuid;
    public String name;
    public String number;
    public String avatar;

    @Override
    public void fromJsonObject(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        number = jsonObject.optString("number");
    }
}
