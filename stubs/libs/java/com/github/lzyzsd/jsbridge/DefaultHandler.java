// Stand-in for JsBridge's DefaultHandler: takes page messages sent without a handler name.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        // Nothing here acts on unnamed messages: answer with no data so the page's callback still runs.
        if (function != null) {
            // The library answers with fixed text instead.
            function.onCallBack("");
        }
    }
}
