/*
 * Shows a security question screen with an answer field. Back finishes, and both the next and the
 * confirm buttons open SafeQuestionTwoActivity. The answer text is not read before moving on, and
 * this screen stays open beneath the next one.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class SafeQuestionActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvQuestion;
    private EditText etAnswer;
    private ImageView ivAnswerClear;
    private TextView tvNext;
    private TextView tvConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_question;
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

            // Both buttons share one action, so either leads to the second question screen without
            // passing any extras.
            case R.id.tvConfirm:
            case R.id.tvNext:
                openActivity(mContext, SafeQuestionTwoActivity.class);
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        // Same white status bar with dark icons as the password screen, with the layout's
        // statusbar view as the bar area.
        View view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvQuestion = findViewById(R.id.tvQuestion);
        etAnswer = findViewById(R.id.etAnswer);
        ivAnswerClear = findViewById(R.id.ivAnswerClear);
        tvNext = findViewById(R.id.tvNext);
        tvConfirm = findViewById(R.id.tvConfirm);

        tvNext.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

    }
}
