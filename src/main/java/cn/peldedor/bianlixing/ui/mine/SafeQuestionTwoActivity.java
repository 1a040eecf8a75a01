/*
 * Only inflates activity_safe_question_two; every lifecycle hook it overrides is empty, so it
 * shows the layout without wiring any views or clicks.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.os.Message;
import android.view.View;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;

public class SafeQuestionTwoActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_question_two;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {

    }
}
