package com.garvavan.fdccalc;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose response body is handed to the listener as text. The params map, when there is
 * one, is sent as the form body of a POST.
 */
public class FDCWebService extends Request<String> {

    private static RequestQueue queue;

    private final FDCWebServiceListener listener;
    private final Map<String, String> params;

    public FDCWebService(int method, String url, Map<String, String> params, FDCWebServiceListener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    /**
     * The app's one request queue, made on first use: a queue per request would start dispatcher
     * threads that are never stopped.
     */
    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * GETs the url through the app's request queue.
     */
    public static void getJsonfromURL(Context context, String url, FDCWebServiceListener listener, Response.ErrorListener errorListener) {
        getQueue(context).add(new FDCWebService(Method.GET, url, null, listener, errorListener));
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.didGetResponse(response);
    }
}
