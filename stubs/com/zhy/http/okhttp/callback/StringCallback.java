// Stand-in for hongyang's okhttputils (com.zhy.http.okhttp), which no registry serves: receives a
// response body as text, or the failure, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
