/*
 * Shows a credit status screen built from a CreditBean passed in the "bean" extra. Up to five
 * comma-separated flags fill fixed labels, and the bean's xyhx text fills the status and
 * description lines. The list below is filled from DataUtils.getData() whatever the bean holds,
 * and a "title" extra replaces the default title. initData reads views that initView assigns, so
 * initView has to run first.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.mineadapter.CreditAdapter;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.CreditBean;
import cn.peldedor.bianlixing.utils.DataUtils;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class CreditActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private RecyclerView recyclerView;
    private TextView tvAction1,tvAction2,tvAction3,tvAction4,tvAction5;
    private TextView tvStatus, tvDesc;
    /**
     * When the extra is absent the bean is null and every label keeps its layout text.
     */
    private CreditBean bean;
    /**
     * The five labels in fixed order, so flag i goes to label i.
     */
    private List<TextView> actionViews;

    @Override
    protected void singleClick(View v) {
        // The back view is the only click handled; it closes the screen.
        if (v.getId() == R.id.backView) {
            finish();
        }
    }

    @Override
    protected void initData() {
        bean = getIntent().getParcelableExtra("bean");
        // The label fields are copied into the list at this point, so they hold views only if
        // initView has already assigned them.
        actionViews = new ArrayList<>();
        actionViews.add(tvAction1);
        actionViews.add(tvAction2);
        actionViews.add(tvAction3);
        actionViews.add(tvAction4);
        actionViews.add(tvAction5);
        if (bean != null) {
            String creditFlags = bean.getCreditFlags();
            if (creditFlags != null && !creditFlags.isEmpty()) {
                // "a,b,c" gives three visible labels, and flags past the fifth are ignored.
                // Trailing empty strings are dropped, so "," yields length 0, which the check
                // below catches.
                String[] flags = creditFlags.split(",");
                int length = flags.length;
                Log.e("CreditActivity","length---" + length);
                if (length > 0) {
                    if (length > 5) {
                        length = 5;
                    }
                    for (int i = 0; i < length; i++) {
                        TextView tv = actionViews.get(i);
                        // Labels past the flag count keep the visibility set in the layout.
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(flags[i] + "");
                    }
                }
            }

            String xyhx = bean.getXyhx();
            // With a non-empty value both texts are set; otherwise only the status line is set, to
            // its "none" text, and the description keeps its layout text.
            if (xyhx != null && !xyhx.isEmpty()) {
                tvStatus.setText("您当前信用状况   " + xyhx);
                tvDesc.setText("您当前履约" + xyhx + "，请继续保持；保持良好的信用习惯，有助于信用提升");
            } else {
                tvStatus.setText("您当前信用状况   暂无");
            }
        }
    }

    @Override
    protected void initView() {
        // White status bar with dark icons so they stay readable.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        titleView = findViewById(R.id.title);
        // This default is replaced below when the intent carries a "title" extra.
        titleView.setText("我的信用");
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager( new LinearLayoutManager(this));
        tvAction1 = (TextView) findViewById(R.id.tv_action1);
        tvAction2= (TextView) findViewById(R.id.tv_action2);
        tvAction3= (TextView) findViewById(R.id.tv_action3);
        tvAction4= (TextView) findViewById(R.id.tv_action4);
        tvAction5= (TextView) findViewById(R.id.tv_action5);
        tvStatus= (TextView) findViewById(R.id.tv_credit_status);
        tvDesc= (TextView) findViewById(R.id.tv_credit_desc);
        CreditAdapter adapter = new CreditAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(DataUtils.getData());
        Intent intent = getIntent();
        if (intent != null){
            if (intent.hasExtra("title")){
                String title = intent.getStringExtra("title");
                titleView.setText(title);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit;
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
