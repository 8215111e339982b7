/* Stand-in for okhttputils (com.zhy.http.okhttp): request builders on top of the real okhttp3. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer of a request: parsed on the worker thread, delivered on the main thread.
 * Declares no instance fields, because the app's models extend it and are Gson- and Java-serialised.
 */
public abstract class Callback<T> {

    public Callback() {
    }

    /**
     * Worker thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * Main thread.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * Main thread.
     */
    public abstract void onResponse(T response, int id);

    /**
     * Main thread; progress is a 0..1 fraction.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
