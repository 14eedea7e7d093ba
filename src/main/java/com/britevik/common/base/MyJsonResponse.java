package com.britevik.common.base;

import android.content.Context;

import com.britevik.yssd.utils.MyToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Handler of one API request. A JSON object answer goes to onMySuccess with its "result" code
 * (1 success, 0 refused); anything else (no connection, an HTTP error, an answer that is not a
 * JSON object) goes to onMyFailure with the HTTP status (0 without a connection) and the answer's
 * object, or, when it has none, an object whose "message" says what failed.
 */
public abstract class MyJsonResponse<T> extends JsonHttpResponseHandler {
    protected Context context;

    public MyJsonResponse(Context context) {
        this.context = context;
    }

    public abstract void onMySuccess(JSONObject response, int result);

    public abstract void onMyFailure(JSONObject response, int result);

    /** Toasts the answer's "message", if it has one. */
    public static void showMsg(Context context, JSONObject response) {
        if (response != null && response.optString("message").length() > 0) {
            MyToast.showToast(context, response.optString("message"));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onMySuccess(response, response.optInt("result"));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onMyFailure(failure("数据格式错误"), statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onMyFailure(failure("数据格式错误"), statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onMyFailure(errorResponse != null ? errorResponse : failure(statusCode), statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onMyFailure(failure(statusCode), statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onMyFailure(failure(statusCode), statusCode);
    }

    private static JSONObject failure(int statusCode) {
        return failure(statusCode == 0 ? "网络连接失败，请检查网络" : "服务器错误(" + statusCode + ")");
    }

    private static JSONObject failure(String message) {
        JSONObject response = new JSONObject();
        try {
            response.put("result", 0);
            response.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
