package com.mobile.androidapprecharge;

import android.content.Context;

/** The sign-in call, sent like WebService. */
public class WebServiceLogin extends WebService {

    public WebServiceLogin(Context context, String url, OnTaskDoneListener onTaskDoneListener) {
        super(context, url, onTaskDoneListener);
    }
}
