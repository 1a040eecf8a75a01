/*
 * Shows a saved coupon's name, number, remarks and front and back pictures, read-only, from the
 * CouponItem passed as the "data" extra. Edit opens AddCouponActivity with type "02" and the same
 * item under request code 99. If that screen returns 101, this screen passes 101 to its own caller
 * and closes; the back icon and the system back both return 100.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.CouponItem;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

public class CouponDetailActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvEdit;
    private CouponItem data;
    private TextView etCardName, etCardNum, etRemark;
    private ImageView ivFrontImg, ivBackImg;
    private String frontUrl, backUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_detail;
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                // Matches onBackPressed so the caller gets 100 whichever way the user leaves
                // without changes.
                setResult(100);
                finish();
                break;
            case R.id.tvEdit:
                Intent intent = new Intent(mContext, AddCouponActivity.class);
                intent.putExtra("type", "02");
                intent.putExtra("data", data);
                // Request code 99 is the one onActivityResult checks to forward a 101 result.
                startActivityForResult(intent, 99);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(100);
        finish();
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        View statusbar = findViewById(R.id.statusbar);
        ImmersionBar.with(this).statusBarView(statusbar).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        // The caller must supply a CouponItem under "data"; its fields are read below with no null
        // check.
        data = (CouponItem) getIntent().getSerializableExtra("data");
        ivBack = findViewById(R.id.ivBack);
        etCardName = findViewById(R.id.etCardName);
        etCardNum = findViewById(R.id.etCardNum);
        etRemark = findViewById(R.id.etRemark);
        ivFrontImg = findViewById(R.id.ivFrontImg);
        ivBackImg = findViewById(R.id.ivBackImg);
        tvEdit = findViewById(R.id.tvEdit);
        //设置OnClickListener
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);


        //填充数据
        if (!TextUtils.isEmpty(data.getCouponName())) etCardName.setText(data.getCouponName());
        if (!TextUtils.isEmpty(data.getCouponNumber())) etCardNum.setText(data.getCouponNumber());
        if (!TextUtils.isEmpty(data.getCouponRemarks())) etRemark.setText(data.getCouponRemarks());

        frontUrl = data.getJustPicture();
        backUrl = data.getBackPicture();
        // A placeholder shows while loading, and the front and back each get their own fallback
        // image on error.
        if (!TextUtils.isEmpty(frontUrl)) Glide.with(mContext).load(frontUrl).placeholder(R.drawable.ic_default_color).error(R.mipmap.bg_orc_top).centerCrop().into(ivFrontImg);
        if (!TextUtils.isEmpty(backUrl)) Glide.with(mContext).load(backUrl).placeholder(R.drawable.ic_default_color).error(R.mipmap.bg_orc_bottom).centerCrop().into(ivBackImg);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is passed up and this screen closes; other results leave it open.
        if (requestCode == 99 && resultCode == 101){
            setResult(101);
            finish();
        }
    }
}
