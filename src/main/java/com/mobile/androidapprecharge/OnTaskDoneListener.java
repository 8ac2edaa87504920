/*
 * Callback for a web request: onTaskDone receives the reply text, onError reports a failure.
 */
package com.mobile.androidapprecharge;

public interface OnTaskDoneListener {
    void onTaskDone(String responseData);

    void onError();
}
