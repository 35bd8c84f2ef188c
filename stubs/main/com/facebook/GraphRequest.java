// Stand-in for the Facebook SDK's GraphRequest: no server, so each request answers an error later on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Every request executed so far, in order, for tests to read. */
    public static final List<GraphRequest> executed = new ArrayList<GraphRequest>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /** A null method means GET. */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Sends nothing and returns no task, unlike the SDK; every request gets an error response,
     * whatever its token.
     */
    public void executeAsync() {
        executed.add(this);
        Log.d("GraphRequest", httpMethod + " " + graphPath + " " + parameters);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(new GraphResponse(GraphRequest.this, null,
                            new FacebookRequestError("no Graph API server")));
                }
            }
        });
    }

    /**
     * Runs each request on its own rather than as one batch.
     */
    public static void executeBatchAsync(GraphRequest... requests) {
        for (GraphRequest request : requests) {
            request.executeAsync();
        }
    }
}
