/*
 * Creates one shared helper on first use. It forwards an app id and type code to the seo-apps
 * request, handing the outcome to the listener through enqueueCall.
 */
package com.obralix.tohseolib.remote;

import com.obralix.tohseolib.remote.core.BaseApiSeoHelper;
import com.obralix.tohseolib.remote.core.ObserveSeoListener;
import com.obralix.tohseolib.remote.response.ResponseTohApps;

public class ApiSeoHelper extends BaseApiSeoHelper {
    public static ApiSeoHelper mApiHelper;

    public static ApiSeoHelper getInstance() {
        if (mApiHelper == null)
            mApiHelper = new ApiSeoHelper();
        return mApiHelper;
    }

    public void getSeoApps(String appId, int type, ObserveSeoListener<ResponseTohApps> listener) {
        enqueueCall(mApiService.getSeoApps(appId, type), listener);
    }
}
