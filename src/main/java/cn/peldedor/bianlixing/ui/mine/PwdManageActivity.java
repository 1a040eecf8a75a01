/*
 * Offers two entry points for changing the password and passes a completed change back to its own
 * caller. Each row opens its own screen with a flag extra and request code 99. When that screen
 * returns result 101, this activity returns 101 too and closes, so both screens leave the stack
 * together.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class PwdManageActivity extends BaseActivity {
    private ImageView ivBack;

    private LinearLayout llWithOld,llWithoutOld;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_manage;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.llWithOld:
                Intent intent = new Intent(mContext,ResetPwdActivity.class);
                intent.putExtra("flag","0");
                // Flag "0" goes to ResetPwdActivity and flag "1" to ChangePhoneActivity; both use
                // request code 99, so onActivityResult cannot tell which screen returned.
                startActivityForResult(intent,99);
                break;
            case R.id.llWithoutOld:
                Intent intent2 = new Intent(mContext,ChangePhoneActivity.class);
                intent2.putExtra("flag","1");
                startActivityForResult(intent2,99);
                break;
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
        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        llWithOld = findViewById(R.id.llWithOld);
        llWithoutOld = findViewById(R.id.llWithoutOld);
        llWithoutOld.setOnClickListener(this);
        llWithOld.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, leaves this screen open.
        if(requestCode==99&&resultCode==101){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
