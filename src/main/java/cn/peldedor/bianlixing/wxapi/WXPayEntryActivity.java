/*
 * Handles the SDK's payment callback the same way as the entry activity: the intent from onCreate
 * or onNewIntent goes to IWXAPI.handleIntent, which calls back onReq or onResp here. A pay result
 * is posted to the LiveDataBus "wxpay" channel, and every onReq and onResp path ends in finish().
 */
package cn.peldedor.bianlixing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.utils.MyIWXAPI;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    private MyHandler handler;

    /**
     * Holds the activity only weakly, so queued messages cannot keep it from being collected.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<WXPayEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXPayEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXPayEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = MyIWXAPI.getInstance();
        handler = new MyHandler(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        try {
            // Exceptions from the SDK while parsing the launch intent are caught and printed.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("blx", "req" + baseReq.getType());
        finish();
    }


    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("blx", "resp" + baseResp.errCode);
        // 5：微信支付结果
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Observers of "wxpay" get the whole BaseResp and read errCode from it; postValue
            // hands it over on the main thread, so the value can arrive after this activity has
            // finished.
            LiveDataBus.get()
                    .with("wxpay", BaseResp.class)
                    .postValue(baseResp);
            finish();
            return;
        }
        int result = baseResp.errCode;
        finish();
    }


}
