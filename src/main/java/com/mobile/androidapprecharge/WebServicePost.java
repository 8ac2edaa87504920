/*
 * Posts params as a form body, leaving the call and the reply handling to WebService.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Like WebService, but a POST whose form body carries params, each key and value URL-encoded. */
public class WebServicePost extends WebService {
    private HashMap<String, String> params;

    public WebServicePost(Context context, String url, HashMap<String, String> params, OnTaskDoneListener onTaskDoneListener) {
        super(context, url, onTaskDoneListener);
        this.params = params;
    }

    @Override
    String body() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
