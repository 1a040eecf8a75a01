/*
 * Shows the account's mail binding state from the "data" extra: an empty value shows the no-mail
 * row, and any other value shows the mail row with the address. Both the confirm and the modify
 * buttons open SafeMailActivity with the current address under "data", as request 99. When that
 * screen returns 101, this one passes 101 back to its own caller and closes; any other result
 * leaves it open.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class SafeSettingActivity extends BaseActivity {
    private ImageView ivBack;
    private LinearLayout rlNoMail;
    private LinearLayout llHaveMail;
    private TextView tvConfirm;
    private TextView tvModify;
    private TextView tvMailNum;
    private String mail;
    private String email;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.tvConfirm:
            case R.id.tvModify:
                Intent intent=new Intent(mContext,SafeMailActivity.class);
                intent.putExtra("data",mail);
                // Request code 99 is what onActivityResult matches to recognise the mail screen's
                // answer.
                startActivityForResult(intent,99);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 99 and 101 closes this screen; any other code keeps the user here.
        if(requestCode==99&&resultCode==101){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                 .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        // Missing extras fall back to an empty string, which selects the no-mail row below.
        mail = getIntent().getExtras()!=null?getIntent().getExtras().getString("data",""):"";

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        rlNoMail = findViewById(R.id.rlNoMail);
        llHaveMail = findViewById(R.id.llHaveMail);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvModify = findViewById(R.id.tvModify);
        tvMailNum = findViewById(R.id.tvMailNum);
        if(TextUtils.isEmpty(mail)){
            rlNoMail.setVisibility(View.VISIBLE);
        }else {
            llHaveMail.setVisibility(View.VISIBLE);
            tvMailNum.setText(mail);
        }
        tvConfirm.setOnClickListener(this);
        tvModify.setOnClickListener(this);

    }
}
