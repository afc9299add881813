package com.c.c;

/**
 * Stand-in for Picasso's Callback (its obfuscated name is not in the app code), being a
 * com.squareup.picasso.Callback: onSuccess() and onError() are called on the main thread.
 */
public interface Callback extends com.squareup.picasso.Callback {
}
