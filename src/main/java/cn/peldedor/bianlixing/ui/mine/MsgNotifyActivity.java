package cn.peldedor.bianlixing.ui.mine;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * The four notification switches act as one group, and their state is held only in allOn.
 */
public class MsgNotifyActivity extends BaseActivity {
    private ImageView ivBack;
    private boolean allOn = false;
    private Switch detailSwitch,vibrateSwitch,soundSwitch,msgSwitch;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_notify;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.detailSwitch:
            case R.id.vibrateSwitch:
            case R.id.soundSwitch:
            case R.id.msgSwitch:
                // A click on any switch overrides that switch's own toggle, because every switch
                // is set to the shared allOn flag. It starts false, so the first click turns all four
                // on.
                allOn = !allOn;
                changeAllSwitch();
                break;

            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    private void changeAllSwitch(){
        detailSwitch.setChecked(allOn);
        vibrateSwitch.setChecked(allOn);
        soundSwitch.setChecked(allOn);
        msgSwitch.setChecked(allOn);
    }

    @Override
    protected void initView() {
        View statusBarView = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        detailSwitch=findViewById(R.id.detailSwitch);
        vibrateSwitch=findViewById(R.id.vibrateSwitch);
        soundSwitch=findViewById(R.id.soundSwitch);
        msgSwitch=findViewById(R.id.msgSwitch);

        detailSwitch.setOnClickListener(this);
        vibrateSwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        msgSwitch.setOnClickListener(this);
    }
}
