/*
 * Builds one Retrofit instance on first use and reuses it afterwards, with Gson turning JSON
 * replies into response objects. The base URL comes from the seolib.base.url system property, with
 * a fixed default.
 */
package com.obralix.tohseolib.remote.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiSeoBuilder {
    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    private static final String BASE_URL = System.getProperty("seolib.base.url", "http://203.0.113.10");
    private static Retrofit mRetrofit;

    public static Retrofit getApiBuilder() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers reach the listeners on the main thread, which update views; Retrofit
                    // picks this only when it detects Android's VM itself.
                    .callbackExecutor(new Executor() {
                        private final Handler mainHandler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            // Queues each callback on the main looper, so listeners run there in
                            // the order answers arrive.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return mRetrofit;
    }
}
