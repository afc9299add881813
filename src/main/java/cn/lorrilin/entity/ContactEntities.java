/*
 * Builds a list of contacts from a response whose code is 200 and whose data is an array. Any
 * other response gives an empty list.
 */
package cn.lorrilin.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactEntities extends Entity{
    public List<ContactEntity> contacts;

    public ContactEntities() {
        contacts = new ArrayList<>();
    }

    public ContactEntities(JSONObject jsonObject){
        contacts = new ArrayList<>();
        json = jsonObject;
        Log.d("ContactEntities", json.toString());
        // Each array element goes through ContactEntity.fromJsonData, which also keeps that
        // element's JSON on the contact.
        if(json.optInt("code") == 200) {
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ContactEntity contactEntity = new ContactEntity();
                    JSONObject contactJson = jsonArray.optJSONObject(i);
                    contactEntity.fromJsonData(contactJson);
                    contacts.add(contactEntity);
                }
            }
        }
    }

    /**
     * Returns the whole response, not the parsed list.
     */
    @Override
    public String toString() {
        return json.toString();
    }

}
