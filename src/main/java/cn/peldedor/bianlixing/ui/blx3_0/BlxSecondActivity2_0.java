/*
 * Shows one BlxsecondFragment2_0 under a white status bar with dark icons, and the back button
 * closes the activity. The fragment gets the "key" extra this activity was started with, and
 * isShow false so that it hides its own title row and bottom view.
 */
package cn.peldedor.bianlixing.ui.blx3_0;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class BlxSecondActivity2_0 extends BaseActivity {
    private FrameLayout frameLayout;
    private ImageView ivBack;
    private BlxsecondFragment2_0 blxsecondFragment2_0;
    private String key;

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blx_second_activity2_0;
    }

    @Override
    protected void initView() {
        View statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this).statusBarView(statusBar).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        // This is null when the starter passed no extra. The fragment reads it back with an
        // empty-string default, so in that case it falls back to showing the first group.
        key = getIntent().getStringExtra("key");
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        blxsecondFragment2_0 = new BlxsecondFragment2_0();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putBoolean("isShow", false);
        blxsecondFragment2_0.setArguments(bundle);
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) == null) // a recreated screen gets its fragment back
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, blxsecondFragment2_0).commit();
    }

    @Override
    protected void initData() {

    }
}
