/*
 * Shows a user profile passed in under "userInfo" and lets the user open EditUserInfoActivity from
 * it. After the editor returns 101, the profile is fetched again by the stored uuid, and
 * infoEdited is set. Both the back icon and the system back key return 101 when an edit happened
 * and 100 otherwise, so the caller can tell whether to reload. refreshUI fills the text rows and
 * two tag layouts from any UserInfoDetail, whether it came from the intent or from the server.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.UserInfoDetail;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.view.FlowLayout;
import cn.peldedor.bianlixing.ui.view.TagAdapter;
import cn.peldedor.bianlixing.ui.view.TagFlowLayout;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.widget.EditClearItemView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoActivity extends BaseActivity {
    private TextView tvEdit;
    private ImageView ivBack;
    private TagAdapter interestAdapter,desAdapter;
    private TagFlowLayout flowHobby,flowSelfIntro;
    private CircleImageView ivCircle;
    private EditClearItemView edit_account,edit_job,edit_location,edit_sex,edit_name,edit_age,edit_nickname;
    private UserInfoDetail userInfoDetail;
    /**
     * Starts false on each launch and becomes true only after the editor reports 101; it picks the
     * result code returned on exit.
     */
    private boolean infoEdited;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                setResult(infoEdited?101:100);
                finish();
                break;
            case R.id.tvEdit:
                // The editor opens only when checkLoginInfo() returns false and a profile is
                // loaded, because the profile is what the editor receives under "data".
                if(!checkLoginInfo() && userInfoDetail != null){
                    Intent intent = new Intent(this, EditUserInfoActivity.class);
                    intent.putExtra("data",userInfoDetail);
                    startActivityForResult(intent,99);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Takes the same path as the back icon so both exits report the same result code.
        setResult(infoEdited?101:100);
        finish();
    }

    @Override
    protected void initData() {
        infoEdited = false;
        userInfoDetail = (UserInfoDetail) getIntent().getSerializableExtra("userInfo");
        // refreshUI reads the data without a null check, so this screen needs the "userInfo" extra
        // to be present.
        refreshUI(userInfoDetail);
    }

    private void getUserInfo() {
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq  = new BlxReq();
        BizPara bizPara = new BizPara();
        // The uuid comes from shared preferences and falls back to "" when nothing is stored.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext,"uuid", ""));
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUserByUUID(blxReq).enqueue(new Callback<BaseRsp<UserInfoDetail>>() {
            @Override
            public void onResponse(Call<BaseRsp<UserInfoDetail>> call, Response<BaseRsp<UserInfoDetail>> response) {
                BaseRsp<UserInfoDetail> rsp = response.body();
                // The tip text is empty for a missing body or a msg of "SUCCESS", and the server
                // msg otherwise; the icon shows success only for code "2000". For example, code
                // "2000" with msg "SUCCESS" gives an empty success tip.
                TipDialog.show(rsp == null || "SUCCESS".equals(rsp.msg)?"":rsp.msg ,rsp != null && "2000".equals(rsp.code)?WaitDialog.TYPE.SUCCESS:WaitDialog.TYPE.ERROR);
                // Only a "2000" reply repaints the screen and replaces the userInfoDetail field,
                // which is passed to the editor.
                if (rsp!=null && "2000".equals(rsp.code)){
                    userInfoDetail = rsp.data;
                    refreshUI(userInfoDetail);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UserInfoDetail>> call, Throwable t) {
                TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void refreshUI(UserInfoDetail data) {
        Glide.with(mContext).load(data.getImgUrl())
                .error(R.mipmap.icon_avatar_default)
                .placeholder(R.mipmap.icon_avatar_default)
                .into(ivCircle);
        // Null or empty values become "", so the row is cleared rather than keeping old text; the
        // phone is set as returned.
        edit_job.setText(TextUtils.isEmpty(data.getOccupation())?"":data.getOccupation());
        edit_age.setText(TextUtils.isEmpty(data.getAge())?"":data.getAge());
        edit_sex.setText(TextUtils.isEmpty(data.getSex())?"":data.getSex());
        edit_location.setText(TextUtils.isEmpty(data.getAddress())?"":data.getAddress());
        edit_name.setText(TextUtils.isEmpty(data.getUserName())?"":data.getUserName());
        edit_nickname.setText(TextUtils.isEmpty(data.getNickName())?"":data.getNickName());
        edit_account.setText(data.getPhone());

        //兴趣爱好
        String interesting = data.getInterest();
        // An empty interest string clears the tags set earlier.
        if(!TextUtils.isEmpty(interesting)){
            try {
                // Interests are split on commas, so "a,b,c" gives three tags.
                List<String> interestingData = Arrays.asList(interesting.split(","));
                interestAdapter = new TagAdapter<String>(interestingData) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_text,
                                parent, false);
                        tv.setText(s);
                        return tv;
                    }
                };
                // Builds the index array [0, 1, ..., n-1], so every tag is marked selected; for
                // three interests that is {0, 1, 2}.
                List<Integer> tempList = new ArrayList<>();
                for (int i = 0; i < interestingData.size(); i++) {
                    tempList.add(i);
                }
                int[] intArray = new int[tempList.size()];
                for (int i = 0; i < tempList.size(); i++) {
                    intArray[i] = tempList.get(i);
                }
                interestAdapter.setSelectedList(intArray);
                flowHobby.setAdapter(interestAdapter);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            // An empty interest string clears the tags set earlier.
            flowHobby.removeAllViews();
        }
        String oneselfDesc = data.getOneselfDesc();
        if(!TextUtils.isEmpty(oneselfDesc)){
            try {
                // Self-description tags use the same comma split and select-all indexes as the
                // interest tags.
                List<String> descData = Arrays.asList(oneselfDesc.split(","));
                desAdapter = new TagAdapter<String>(descData) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_text,
                                parent, false);
                        tv.setText(s);
                        return tv;
                    }
                };

                List<Integer> tempList = new ArrayList<>();
                for (int i = 0; i < descData.size(); i++) {
                    tempList.add(i);
                }
                int[] intArray = new int[tempList.size()];
                for (int i = 0; i < tempList.size(); i++) {
                    intArray[i] = tempList.get(i);
                }
                desAdapter.setSelectedList(intArray);
                flowSelfIntro.setAdapter(desAdapter);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            // An empty description clears any tags shown before.
            flowSelfIntro.removeAllViews();
        }

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        tvEdit = findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        flowHobby = findViewById(R.id.flowHobby);
        // Selection on both tag layouts is turned off before any adapter is attached in refreshUI.
        flowHobby.setCanSelect(false);
        flowSelfIntro = findViewById(R.id.flowSelfIntro);
        flowSelfIntro.setCanSelect(false);

        ivCircle = findViewById(R.id.ivCircle);
        edit_nickname = findViewById(R.id.edit_nickname);
        edit_account = findViewById(R.id.edit_account);
        edit_name = findViewById(R.id.edit_name);
        edit_sex = findViewById(R.id.edit_sex);
        edit_age = findViewById(R.id.edit_age);
        edit_location = findViewById(R.id.edit_location);
        edit_job = findViewById(R.id.edit_job);

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99){
            // Only a 101 from the editor marks the profile edited and reloads it; other results
            // leave both the flag and the shown data unchanged.
            if (resultCode == 101){
                infoEdited = true;
                getUserInfo();;
            }
        }
    }
}
