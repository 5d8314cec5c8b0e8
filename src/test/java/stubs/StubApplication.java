package stubs;

import com.base.MyApplication;

/**
 * The app as the tests run it (robolectric.properties): MyApplication, after the servers of
 * stubs/ are started and the app is pointed at them, so that no test reaches the addresses that
 * the code names.
 */
public class StubApplication extends MyApplication {
    @Override
    public void onCreate() {
        StubServers.promoBaseUrl();
        StubServers.wallpaperApi();
        super.onCreate();
    }
}
