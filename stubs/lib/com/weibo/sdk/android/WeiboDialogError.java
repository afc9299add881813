package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's WeiboDialogError, an error of the sign-in dialog.
 */
public class WeiboDialogError extends Exception {
}
