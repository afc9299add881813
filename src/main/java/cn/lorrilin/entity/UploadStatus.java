/*
 * Upload states of pending media, which PendingMedia persists by ordinal.
 */
package cn.lorrilin.entity;

public enum UploadStatus {
    NOT_UPLOADED,
    UPLOADING,
    UPLOADED,
    FAILD;
}
