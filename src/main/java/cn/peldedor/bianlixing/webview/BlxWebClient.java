/*
 * Intercepts navigation and page-load callbacks of a BlxWebView so it can act as a JsBridge
 * channel. Each URL is decoded and then either routed to the bridge, sent to an external app
 * through an ACTION_VIEW intent, swallowed, or left to the WebView. Every finished page gets the
 * bridge script injected, and messages the view buffered before the first page finished are
 * dispatched once and then cleared.
 */
package cn.peldedor.bianlixing.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BlxWebClient extends WebViewClient {

    private BlxWebView webView;
    private Context context;
    //当前网页加载完的个数
    private int pageIndex;

    public BlxWebClient(BlxWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        this.pageIndex = 0;
    }

    //开始加载
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String reqUrl = url;
        // A malformed escape makes decode throw IllegalArgumentException; the raw url is then kept
        // and routing continues on it.
        try {
            reqUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (reqUrl.startsWith("yy://return/")) { // 如果是返回数据
            webView.handlerReturnData(reqUrl);
            return true;
        } else if (reqUrl.startsWith("yy://")) {
            webView.flushMessageQueue();
            return true;
        } else {
            try {
                //支付宝、微信支付以及电话控制
                if (reqUrl.startsWith("weixin://") || reqUrl.startsWith("alipays://") || reqUrl.startsWith("mailto:") || reqUrl.startsWith("tel:")
                        || reqUrl.startsWith("dianping://")) {//跳转支付宝或者微信
                    // The intent is built from the original url, while the prefix test above used
                    // the decoded one.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else if (reqUrl.startsWith("baiduboxlite:") || reqUrl.startsWith("baiduboxapp:")) {//其他应用相关，直接屏蔽
                    return true;
                }
            } catch (Exception e) {
                // If starting the activity fails, for example when nothing handles the scheme, the
                // load is still cancelled so the WebView never tries to open it itself.
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, reqUrl);
    }


    //加载完成
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageIndex++;
        // Runs on every finished page, since each newly loaded page starts without the bridge
        // script.
        BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
        //页面加载完成后分发启动时缓存的消息
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            // Clearing the list makes the dispatch one-shot: with two buffered messages, both go
            // out in list order on the first finished page, and later pages find null and skip the
            // loop.
            webView.setStartupMessage(null);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
