/*
 * Holds one IWXAPI for the app. init creates and registers it once under the class lock.
 * getInstance calls init lazily with BlxApplication.applicationContext when nothing has called
 * init yet.
 */
package cn.peldedor.bianlixing.utils;

import android.content.Context;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.Constants;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat API object, registered for Constants.WECHAT_APP_ID when first made.
 */
public class MyIWXAPI {

    private static IWXAPI api;

    public static synchronized void init(Context context) {
        if (api == null) {
            // The application context is passed, so the shared object does not keep an activity
            // alive.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WECHAT_APP_ID, true);
            api.registerApp(Constants.WECHAT_APP_ID);
        }
    }

    public static synchronized IWXAPI getInstance() {
        if (api == null) {
            // init is entered again under the same lock, which Java monitors allow because they
            // are reentrant.
            init(BlxApplication.applicationContext);
        }
        return api;
    }
}
