/*
 * Wraps one static OkHttpClient, so all requests share its connection pool, and offers three
 * helpers: a blocking GET by URL, a blocking multipart form POST of text fields and files, and
 * UTF-8 encoding of query values for the network classes that build URLs. The two request helpers
 * return the raw Response, and the caller reads its body.
 */
package com.quadarex.shuang.network.util;

import com.quadarex.shuang.network.Bean.NetWorkFile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttpClient for every network class. Both calls are synchronous: run them off the
 * main thread (the Server tasks do).
 */
public class OkHttpClientManager {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Blocks until the response headers arrive and throws IOException on connection failure;
     * non-2xx statuses still return normally.
     */
    public static Response getSafe(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return client.newCall(request).execute();
    }

    /**
     * Multipart POST: every param as a form field (a null value is left out), every file as a part
     * named by its key. files may be null.
     */
    public static Response postImages(String url, Map<String, String> params, List<NetWorkFile> files) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null, since it is iterated directly.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        if (files != null) {
            for (NetWorkFile file : files) {
                // Each file is sent with its own file name and a generic binary type, whatever its
                // real content.
                builder.addFormDataPart(file.key, file.file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.file));
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        return client.newCall(request).execute();
    }

    /** A query value in UTF-8 form encoding, so reserved characters such as &, + and # arrive as typed. */
    public static String encodeParam(String value) {
        try {
            // String.valueOf turns a null value into the text "null", which is then sent; "a b&c",
            // for example, becomes "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
