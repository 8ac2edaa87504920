package com.mobile.androidapprecharge;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the url off the main thread and hands the reply body to the listener on the main thread,
 * or calls onError when the call fails or the reply is not 2xx. Characters a URL cannot carry
 * (spaces, non-ASCII) are percent-encoded first; existing %XX escapes are kept. Calls with parameters
 * go as POST (see open).
 */
public class WebService extends AsyncTask<String, Void, String> {
    private String url;
    private OnTaskDoneListener onTaskDoneListener;

    public WebService(Context context, String url, OnTaskDoneListener onTaskDoneListener) {
        this.url = url;
        this.onTaskDoneListener = onTaskDoneListener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection conn = open(url, body());
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                return null;
            }
            Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            reader.close();
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a POST of the form body; with no body, the url's query string (which carries UserName,
     * Password and PINs) goes in the body instead, so no secret travels in the URL.
     */
    static HttpURLConnection open(String url, String body) throws Exception {
        url = Uri.encode(url, "@&=*+-_.,:!?()/~'%;$");
        int q = url.indexOf('?');
        if (body == null && q >= 0) {
            body = url.substring(q + 1);
            url = url.substring(0, q);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
        }
        return conn;
    }

    // Form body sent by POST; null sends the url's query string as the body.
    String body() throws Exception {
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            onTaskDoneListener.onError();
        } else {
            onTaskDoneListener.onTaskDone(result);
        }
    }
}
