/*
 * Describes one media item waiting to upload: its path, description, sync flags, status and submit
 * time. It is stored as JSON and ordered by submit time.
 */
package cn.lorrilin.entity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingMedia extends Entity implements Comparable{
    public String mediaPath;
    public String mediaDesc;
    public Boolean syncSinaWeibo;
    public Boolean syncWeixin;
    public UploadStatus status;
    public Date submitTime;

    public PendingMedia(){
        status = UploadStatus.NOT_UPLOADED;
    }

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("media_path", mediaPath);
            json.put("media_desc", mediaDesc);
            json.put("sync_sina_weibo", syncSinaWeibo);
            json.put("sync_weixin", syncWeixin);
            // Status is saved by its ordinal, so UPLOADED is stored as 2, and submit time is saved
            // as epoch milliseconds. fromJsonObject reverses both.
            json.put("status", status.ordinal());
            json.put("submit_time", submitTime.getTime());
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) {
        mediaPath = jsonObject.optString("media_path");
        mediaDesc = jsonObject.optString("media_desc");
        syncSinaWeibo = jsonObject.optBoolean("sync_sina_weibo");
        syncWeixin = jsonObject.optBoolean("sync_weixin");
        // Reordering UploadStatus would change what stored ordinals mean. A missing status reads
        // as 0, which is NOT_UPLOADED, and a missing time reads as the epoch.
        status = UploadStatus.values()[jsonObject.optInt("status")];
        submitTime = new Date(jsonObject.optLong("submit_time"));
    }

    /**
     * Sorts ascending by submit time, so a sorted list has the oldest item first.
     */
    @Override
    public int compareTo(Object another) {
        PendingMedia anotherPendingMedia = (PendingMedia)another;
        return submitTime.compareTo(anotherPendingMedia.submitTime);
    }

    public String getMediaPath() {
        return mediaPath;
    }
}
