/*
 * Carries both directions of the JS bridge. Native calls become Message objects that doSend tags
 * with a callback id and records in responseCallbacks; each message then either waits in
 * startupMessage or goes into the page at once. The page's answers and its own calls come back
 * when flushMessageQueue asks the page for its queue, and handlerReturnData routes the returned
 * data to the callback waiting for it. Page calls reach the handler registered under their name,
 * or the default handler, and their replies travel back as queued response messages.
 */
package cn.peldedor.bianlixing.webview;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView carrying the JS bridge (page side: assets/WebViewJavascriptBridge.js). Native handlers
 * are registered by name; messages to the page wait in the startup list until the first page has
 * finished loading. Installs BlxWebClient, which routes the bridge's yy:// urls back here.
 */
public class BlxWebView extends WebView {

    /**
     * Pending answers keyed by callback id. It also holds the one-shot receiver for the page's
     * queue under BridgeUtil.FETCH_QUEUE_FUNCTION. Entries are removed when used, so each callback
     * runs at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler;
    /**
     * While non-null, the page is not ready and messages collect here; once it is set to null,
     * queueMessage sends at once. Whoever sets it to null has to dispatch what was collected, or
     * those messages never reach the page.
     */
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BlxWebView(Context context) {
        super(context);
        init(context);
    }

    public BlxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWebViewClient(new BlxWebClient(this, context));
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * A null handler is ignored; registering a name again replaces the earlier handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Calls the page's handler of that name with data; its answer goes to callBack.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    /**
     * Sends data to the page's default handler.
     */
    public void send(String data) {
        doSend(null, data, null);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        // Empty data and empty names are left unset instead of being sent as empty strings.
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // The id joins a per-view counter with the thread's CPU time, e.g. counter 3 and 1520
            // ms give 3_1520 inside CALLBACK_ID_FORMAT. The counter alone keeps ids distinct
            // within one view.
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    (++uniqueId) + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    public void dispatchMessage(Message m) {
        // Serialises the message to JSON and runs the bridge's JS message handler with it in the
        // page.
        BridgeUtil.webViewLoadJs(this, BridgeUtil.jsHandleMessage(m.toJson()));
    }

    /**
     * Handles yy://return/&lt;function&gt;/&lt;data&gt;: hands data to the callback waiting under
     * that function name.
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // The entry is removed before the call, so a repeated url cannot fire the same callback
        // twice.
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    /**
     * Asks the page for its queued messages, then answers page callbacks and runs native handlers.
     */
    public void flushMessageQueue() {
        // Replaces any earlier fetch receiver; the page's queue comes back through
        // handlerReturnData under this name.
        responseCallbacks.put(BridgeUtil.FETCH_QUEUE_FUNCTION, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<Message> list = Message.toArrayList(data);
                for (Message m : list) {
                    String responseId = m.getResponseId();
                    // A message with a response id answers an earlier native call: its data goes
                    // to the stored callback and the handler lookup is skipped.
                    if (!TextUtils.isEmpty(responseId)) {
                        CallBackFunction function = responseCallbacks.remove(responseId);
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                        }
                        continue;
                    }
                    final String callbackId = m.getCallbackId();
                    CallBackFunction responseFunction;
                    // The page waits for a reply, so the handler's answer goes back as a message
                    // whose response id equals the page's callback id.
                    if (!TextUtils.isEmpty(callbackId)) {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String responseData) {
                                Message response = new Message();
                                response.setResponseId(callbackId);
                                response.setResponseData(responseData);
                                queueMessage(response);
                            }
                        };
                    } else {
                        // The page expects no reply, so whatever the handler answers is dropped.
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String responseData) {
                            }
                        };
                    }
                    BridgeHandler handler;
                    if (!TextUtils.isEmpty(m.getHandlerName())) {
                        handler = messageHandlers.get(m.getHandlerName());
                    } else {
                        handler = defaultHandler;
                    }
                    // A name with no registered handler, or a missing default handler, drops the
                    // message, and a waiting page callback never gets an answer.
                    if (handler != null) {
                        handler.handler(m.getData(), responseFunction);
                    }
                }
            }
        });
        // Runs the page script that gathers the page's queued messages and sends them back by url.
        BridgeUtil.webViewLoadJs(this, BridgeUtil.JS_FETCH_QUEUE);
    }
}
