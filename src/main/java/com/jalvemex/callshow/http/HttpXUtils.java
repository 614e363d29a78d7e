/*
 * Builds xUtils RequestParams from a key/value map and hands them to x.http(). Every public method
 * goes through params, which sets a ten-second connect timeout and places each entry as a body
 * field, a query field or a file part. Each call returns the Cancelable that lets the caller stop
 * the request. Callbacks follow xUtils' usual success, error and finished sequence.
 */
package com.jalvemex.callshow.http;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * The app's requests on xUtils: form posts, GETs, multipart uploads and downloads.
 */
public class HttpXUtils {

    /**
     * 10 000 ms for connecting only. Read timeouts keep the xUtils default.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    /**
     * body chooses form body or query string for plain values. A File value always becomes a
     * multipart body part, even for a GET.
     */
    private static RequestParams params(String url, Map<String, ?> map, boolean body) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(CONNECT_TIMEOUT);
        // A null map gives params carrying only the URL and the timeout.
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    params.setMultipart(true);
                    params.addBodyParameter(entry.getKey(), (File) value);
                } else if (body) {
                    // A null value becomes "", so the key is still sent. Other values use
                    // toString, for example Integer 5 becomes "5".
                    params.addBodyParameter(entry.getKey(), value == null ? "" : value.toString());
                } else {
                    params.addQueryStringParameter(entry.getKey(), value == null ? "" : value.toString());
                }
            }
        }
        return params;
    }

    /** A form POST of the map. */
    public static <T> Callback.Cancelable postByMap(String url, Map<String, Object> map, Callback.CommonCallback<T> callback) {
        return x.http().post(params(url, map, true), callback);
    }

    /** A GET with the map as the query. */
    public static <T> Callback.Cancelable get(String url, Map<String, ?> map, Callback.CommonCallback<T> callback) {
        return x.http().get(params(url, map, false), callback);
    }

    /** A multipart POST: File values go as files, the others as text parts. */
    public static <T> Callback.Cancelable UpLoadFile(String url, Map<String, Object> map, Callback.CommonCallback<T> callback) {
        RequestParams params = params(url, map, true);
        // Forces multipart even when the map holds no File, so plain fields are sent as text
        // parts.
        params.setMultipart(true);
        return x.http().post(params, callback);
    }

    /** Downloads url to path. */
    public static Callback.Cancelable DownLoadFile(String url, String path, Map<String, Object> map, Callback.ProgressCallback<File> callback) {
        RequestParams params = params(url, map, false);
        // The downloaded body is written to this path. Map entries go into the query string.
        params.setSaveFilePath(path);
        // Keeps the exact path given instead of a name taken from the response.
        params.setAutoRename(false);
        return x.http().get(params, callback);
    }
}
