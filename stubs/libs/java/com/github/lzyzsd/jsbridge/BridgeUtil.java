// Stand-in for JsBridge's BridgeUtil: the yy:// url format and script calls shared with WebViewJavascriptBridge.js.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    /** Page signals that its queue holds messages. */
    public static final String YY_QUEUE_HAS_MESSAGE = "yy://__QUEUE_MESSAGE__/";
    /** Page returns data: yy://return/<function>/<data>. */
    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String FETCH_QUEUE_FUNCTION = "_fetchQueue";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + FETCH_QUEUE_FUNCTION + "/";
    /** Script that makes the page return its queue as yy://return/_fetchQueue/<json array>. */
    public static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";

    private BridgeUtil() {
    }

    /** "yy://return/_fetchQueue/[..]" gives "_fetchQueue". */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "yy://return/_fetchQueue/[..]" gives "[..]" (the url is already decoded by BlxWebClient). */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(slash + 1);
    }

    /** Script that hands one message (Message.toJson()) to the page. */
    public static String jsHandleMessage(String messageJson) {
        // Line and paragraph separators end a string literal in older script engines.
        String quoted = JSONObject.quote(messageJson).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        return "WebViewJavascriptBridge._handleMessageFromNative(" + quoted + ");";
    }

    /** Runs a script in the page on the main thread (evaluateJavascript, so '%' in data stays as it is). */
    public static void webViewLoadJs(WebView view, String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.evaluateJavascript(script, null);
        } else {
            view.post(() -> view.evaluateJavascript(script, null));
        }
    }

    /** Runs a script from the app's assets in the page. */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String script = assetFile2Str(view.getContext(), path);
        if (script != null) {
            webViewLoadJs(view, script);
        }
    }

    /**
     * Keeps the file text whole, with line breaks and // lines; the library drops comment lines
     * and joins the rest into one line.
     */
    public static String assetFile2Str(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
