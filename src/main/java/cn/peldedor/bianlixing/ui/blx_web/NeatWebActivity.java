/*
 * Shows one web page, taken from the intent extras "url" and "title", in a WebView with JavaScript
 * and DOM storage turned on. initView binds the views and configures the WebView. It must run
 * before initData, which uses tvTitle and webView to set the title and load the page. The back
 * icon and the system back both walk the page history before the screen finishes, and onDestroy
 * releases the WebView.
 */
package cn.peldedor.bianlixing.ui.blx_web;

import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Plain web page (agreement, privacy) with a title bar. Opened over AgreementDialog before the
 * user has agreed or logged in; closing it returns to the dialog.
 */
public class NeatWebActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private WebView webView;

    @Override
    protected void singleClick(View v) {
        // The back icon reuses onBackPressed, so it also steps back through the page history
        // instead of closing at once.
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_neat_web;
    }

    @Override
    protected void initView() {
        View statusView = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusView)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // A missing url leaves the WebView blank while the title is still set. A missing title
        // shows empty text.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Goes back in the page history first; at its start the page closes.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Guards against destruction before initView assigned the view. The WebView is released
        // before the activity's own teardown runs.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
