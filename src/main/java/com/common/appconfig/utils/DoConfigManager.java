/*
 * Implements HttpManager on Volley. asyncGet appends params to the url as a query string and
 * returns the body as text, while asyncPost sends params as a JSON object body and returns the
 * JSON reply as a string. Both add their request to one lazily created queue bound to
 * UserApp.curApp() and report any VolleyError to onError as its toString().
 */
package com.common.appconfig.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.appconfig.listener.HttpManager;
import com.common.common.UserApp;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DoConfigManager implements HttpManager {

    private static RequestQueue sQueue;

    /**
     * Synchronized so that concurrent first calls create only one queue.
     */
    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(UserApp.curApp());
        }
        return sQueue;
    }

    @Override
    public void asyncGet(@NonNull String url,@NonNull Map<String, String> params,@NonNull ResponseCallback callback){
        // Example: url u with params {a: "1", b: "c d"} becomes u?a=1&b=c%20d, pairs following the
        // map's iteration order; with empty params the url is sent unchanged, with no "?".
        StringBuffer urlBuffer = new StringBuffer(url);
        if (!params.isEmpty()) {
            urlBuffer.append("?");
            Set<Map.Entry<String, String>> entries = params.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                urlBuffer.append(Uri.encode(entry.getKey()));
                urlBuffer.append("=");
                // Keys and values are percent-encoded, so "&", "=" or a space in a value
                // stays part of that value.
                urlBuffer.append(Uri.encode(entry.getValue()));
                urlBuffer.append("&");
            }
            // Removes the "&" left after the last pair.
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
        }
        StringRequest request = new StringRequest(urlBuffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.toString());
            }
        }){
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // One request queue is shared between calls.
        getQueue().add(request);
    }

    @Override
    public  void asyncPost(@NonNull String url,@NonNull Map<String, String> params,@NonNull ResponseCallback callback){
        // Every value becomes a JSON string. The reply must parse as a JSON object, or Volley
        // reports a parse error through onError instead of onResponse.
        JSONObject jsonRequest = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onResponse(response.toString());
                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.toString());
            }
        });
        // Tags the request with "Post" so it can be found by tag on the shared queue, for example
        // with RequestQueue.cancelAll("Post").
        request.setTag("Post");
        getQueue().add(request);

    }
}
