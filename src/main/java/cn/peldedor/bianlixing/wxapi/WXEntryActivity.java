/*
 * Receives callback intents from the open SDK's IWXAPI, obtained from MyIWXAPI, and acts as its
 * event handler: handleIntent parses the intent and calls onReq or onResp on this activity.
 * Payment responses are posted to the LiveDataBus "wxpay" channel for other screens to observe.
 * Other responses, and every request, end by finishing the activity.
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
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    private MyHandler handler;

    /**
     * A static nested class holding a weak reference, so a pending message never keeps the
     * activity alive.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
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
        // Without an intent there is nothing to hand to the SDK, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }

        try {
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback before that callback is
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("blx", "req" + baseReq.getType());
        // 4：微信展示消息请求
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            // The cast is valid only because the type was checked first.
            goToShowMsg((ShowMessageFromWX.Req) baseReq);
        }
        finish();
    }


    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Only music-video media is inspected; any other payload falls through untouched.
        if (wxMsg.mediaObject instanceof WXMusicVideoObject) {
            String id = ((WXMusicVideoObject) wxMsg.mediaObject).identification;
            String content = wxMsg.messageExt;
        }
    }


    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("blx", "resp" + baseResp.errCode);
        // 5：微信支付结果
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // postValue delivers on the main thread, and if several values are posted before it
            // runs, observers see only the last one. This branch returns without calling finish().
            LiveDataBus.get()
                    .with("wxpay", BaseResp.class)
                    .postValue(baseResp);
            return;
        }
        int result = baseResp.errCode;
        finish();
    }


}
