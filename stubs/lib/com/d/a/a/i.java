package com.d.a.a;

/**
 * Stand-in for the Weibo SDK's WeiboDialogError, an error of the sign-in dialog.
 */
public class i extends Exception {
}
