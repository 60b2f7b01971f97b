/*
 * Each WebService call ends in exactly one of these two callbacks.
 */
package com.mobile.androidapprecharge;

/** Receives the whole body of a server call, or the news that it failed; both on the main thread. */
public interface OnTaskDoneListener {
    void onTaskDone(String responseData);

    void onError();
}
