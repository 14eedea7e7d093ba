package com.britevik.common.network;

import android.content.Context;

import com.britevik.common.base.MyJsonResponse;
import com.britevik.yssd.utils.PrefsUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Sends the API requests. Every request carries the stored login token in the header "token",
 * by which the server knows the member.
 */
public class MyAsyncHttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // Each request gets a context of its own over the client's shared one: requests that run at the same time
        // would otherwise read each other's connection from it and fail with "Connection has been shut down".
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    /** POSTs body (null sends {}) as JSON. */
    public static void post(Context context, String url, JSONObject body, MyJsonResponse handler) {
        StringEntity entity = new StringEntity(body == null ? "{}" : body.toString(), ContentType.APPLICATION_JSON);
        client.post(context, url, headers(context), entity, "application/json", handler);
    }

    /** POSTs file as the multipart field fileKey. */
    public static void upload(Context context, String url, String fileKey, File file, MyJsonResponse handler) {
        RequestParams params = new RequestParams();
        try {
            params.put(fileKey, file);
        } catch (FileNotFoundException e) {
            handler.onFailure(0, null, e, (JSONObject) null);
            return;
        }
        client.post(context, url, headers(context), params, null, handler);
    }

    private static Header[] headers(Context context) {
        String token = PrefsUtil.getString(context, "token");
        return token == null ? null : new Header[]{new BasicHeader("token", token)};
    }
}
