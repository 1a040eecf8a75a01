/*
 * Read-only help-center detail screen. It takes a serialized ProblemListItem from the launching
 * intent, shows its title and content, and offers only a back button.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.ProblemListItem;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 帮助中心的问题详情，内容来自 "data"（ProblemListItem）
 */
public class QuestionDetailActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvQuestion, tvAnswer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvQuestion = findViewById(R.id.tvQuestion);
        tvAnswer = findViewById(R.id.tvAnswer);

        // When the "data" extra is missing, item is null and both text views keep whatever text
        // the layout gives them.
        ProblemListItem item = (ProblemListItem) getIntent().getSerializableExtra("data");
        if (item != null) {
            tvQuestion.setText(item.getTitle());
            tvAnswer.setText(item.getContent());
        }
    }

    /**
     * Nothing to load, since all content arrives with the intent.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
