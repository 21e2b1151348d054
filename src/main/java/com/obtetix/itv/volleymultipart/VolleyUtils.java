/*
 * Wraps each call in a Volley StringRequest and puts it on a single static queue built from the
 * application context. The access token and the server override are read from saved settings when
 * the call is made. The caller's map becomes the form fields as given. Volley delivers both
 * callbacks on the main thread by default, so listeners can touch views directly.
 */
package com.obtetix.itv.volleymultipart;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obtetix.itv.helper.SharedPreferenceVariable;
import com.obtetix.itv.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the backend. The answer's body goes to onResponse, a failure to onError. The
 * "Server Url" setting, empty on a phone, sends every call to that base with the URL's path.
 */
public class VolleyUtils {
    private static RequestQueue queue;
    private static Context queueOwner;

    public static void POST_METHOD(Context context, String url, final Map<String, String> params,
                                   final VolleyResponseListener listener) {
        // The token is read once, here, so a token saved after this call does not reach this
        // request's headers.
        final String token = SharedPreferenceVariable.loadSavedPreferences(context, "access Token");
        String server = SharedPreferenceVariable.loadSavedPreferences(context, "Server Url");
        if (!server.isEmpty()) {
            url = server.replaceAll("/+$", "") + Uri.parse(url).getEncodedPath();
        }
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An HTTP error such as 401 becomes "Server error 401". Timeouts and refused
                // connections have no networkResponse and get the fixed text.
                listener.onError(error.networkResponse != null
                        ? "Server error " + error.networkResponse.statusCode
                        : "Could not reach the server");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // With no saved token, no Authorization header is sent.
                if (!token.isEmpty()) {
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }
        };
        Context app = context.getApplicationContext();
        // The queue is rebuilt only when the application context differs from the one it was made
        // with; otherwise every request shares it.
        if (queue == null || queueOwner != app) {
            queue = Volley.newRequestQueue(app);
            queueOwner = app;
        }
        queue.add(request);
    }
}
