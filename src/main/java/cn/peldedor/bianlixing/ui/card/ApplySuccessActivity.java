/*
 * Confirms that a card was claimed or added, shows the card name in a tip, and uses the type extra
 * to decide what the complete button does. For type 0 it closes ApplyCardActivity and itself. For
 * type 1 it opens MineToWebActivity with a URL built from the card fields and stored user values,
 * then closes ApplyCardActivity, AddCardActivity and itself.
 */
package cn.peldedor.bianlixing.ui.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.CardItemData;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;

public class ApplySuccessActivity extends BaseActivity {

    private TextView tvTitle, tvTip, tvComplete;
    private ImageView ivBack;
    private  CardItemData bean;
    /**
     * Defaults to -1 when the extra is missing; with any value other than 0 or 1 the complete
     * button does nothing.
     */
    private int type = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_success;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.tv_complete:
                // Created before the type check but launched only in the type 1 branch.
                Intent intent = new Intent(this, MineToWebActivity.class);
                switch (type){
                    case 0:
                        //领取完成，关闭申领页面
                        BlxApplication.getInstance().getLifecycleCallbacks().finishTarget(ApplyCardActivity.class);
                        finish();
                        break;
                    case 1:
                        String uuid;
                        String cardTypeUuid;
                        // Assumes bean is non-null. An empty certificate uuid falls back to the
                        // card uuid, using the same rule as saveLicense in ApplyCardActivity.
                        uuid = bean.getCertificateUuid();
                        cardTypeUuid = uuid.isEmpty() ? bean.getUuid() : uuid;
                        // The card name and nickname are URL-encoded, and "/?" is added directly
                        // after cerLink.
                        intent.putExtra("url", bean.getCerLink() + "/?cardTypeName=" + Uri.encode(bean.getCardName()) + "&certificateUuid=" + cardTypeUuid +
                                "&uscUuid=" + SharedPreferencesUtil.getString(this, "uuid", "") +
                                "&name=" + Uri.encode(SharedPreferencesUtil.getString(this, "nickName", "")) +
                                "&idCard=" + SharedPreferencesUtil.getString(this, "user_idcard", "") +
                                "&insMode=" + bean.getInsMode());

                        intent.putExtra("title","领取证件");
                        startActivity(intent);
                        // In this branch AddCardActivity is also closed, on top of the claim
                        // screen, before this screen finishes.
                        BlxApplication.getInstance().getLifecycleCallbacks().finishTarget(ApplyCardActivity.class);
                        BlxApplication.getInstance().getLifecycleCallbacks().finishTarget(AddCardActivity.class);
                        finish();
                        break;
                }
                break;

        }
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        bean = (CardItemData) intent.getSerializableExtra("bean");
        type =  intent.getIntExtra("type",-1);
        if(bean != null){
            String cardName = bean.getCardName();
            // For example, a card named "X" gives the tip "X照片可以进行随时查看了"; when bean is null the
            // tip keeps its layout text.
            tvTip.setText(String.format("%s照片可以进行随时查看了",cardName));
        }
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        tvTitle = findViewById(R.id.title);
        ivBack = findViewById(R.id.backView);
        tvTitle.setText("认证成功");
        ivBack.setOnClickListener(this);

        tvTip = findViewById(R.id.tv_tip);
        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);

    }


    @Override
    protected void handleMsg(Message msg) {

    }



}
