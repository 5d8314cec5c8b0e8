/*
 * Sends a Retrofit call asynchronously and turns its outcome into exactly one listener call: the
 * parsed body on success, or a message string otherwise.
 */
package com.obralix.tohseolib.remote.core;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.obralix.tohseolib.remote.ApiSeoInterface;

public class BaseApiSeoHelper {

    private static final String TAG = BaseApiSeoHelper.class.getSimpleName();
    public static ApiSeoInterface mApiService;

    public BaseApiSeoHelper() {
        // Each new helper re-creates the static service shared by all instances, while the
        // Retrofit behind it is built only once.
        mApiService = ApiSeoBuilder.getApiBuilder().create(ApiSeoInterface.class);
    }

    public <T> void enqueueCall(final Call<T> call, final ObserveSeoListener listener) {
        call.enqueue(new Callback<T>() {
                         @Override
                         public void onResponse(final Call<T> originalCall, final Response<T> response) {
                             // Only 2xx codes count as success; the body can still be null, e.g.
                             // for a 204, and reaches onSuccess as null.
                             if (response.isSuccessful()) {
                                 listener.onSuccess(response.body());
                                 Log.d(TAG, "success");
                             } else {
                                 // Passes the HTTP reason phrase, which can be empty.
                                 listener.onFailure(response.message());
                                 Log.d(TAG, "failure : " + response.message());
                             }
                         }

                         @Override
                         public void onFailure(final Call<T> originalCall, final Throwable throwable) {
                             // Covers network errors, timeouts and conversion failures; the
                             // message may be null.
                             listener.onFailure(throwable.getMessage());
                             Log.d(TAG, "failure : " + throwable.getMessage());

                         }
                     }
        );
    }
}
