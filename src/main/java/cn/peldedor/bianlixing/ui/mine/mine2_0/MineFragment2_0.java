/*
 * Builds the user's personal page: avatar, nickname, phone, a real-name badge and a four-column
 * grid of apps loaded from the server. Login state is the "uuid" preference, and initData reads it
 * to decide whether to fetch the profile; LiveDataBus events and a result from the profile screen
 * start the fetches again. refreshUser fills userInfoDetail and the header, while getUser stores
 * level, name, ID card and phone in SharedPreferences, which the app-item handlers later read to
 * decide between opening a feature and showing a verification prompt. initData uses views that
 * initView assigns, so initView must run first.
 */
package cn.peldedor.bianlixing.ui.mine.mine2_0;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppBean;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CreditBean;
import cn.peldedor.bianlixing.bean.GetUserRsp;
import cn.peldedor.bianlixing.bean.UserInfoDetail;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.CardPackageActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.mine.CreditActivity;
import cn.peldedor.bianlixing.ui.mine.FeedBackActivity;
import cn.peldedor.bianlixing.ui.mine.HelpActivity;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.mine.SystemSettingActivity;
import cn.peldedor.bianlixing.ui.mine.UserInfoActivity;
import cn.peldedor.bianlixing.ui.test.TestActivity;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;
import cn.peldedor.bianlixing.utils.UICallBack;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新版 我的
 */
public class MineFragment2_0 extends BaseFragment implements UICallBack, TypePwdDialog.TypePwdDialogListener {
    /**
     * Cast from getActivity() in initView, so this fragment assumes it is hosted by MainActivity.
     */
    private MainActivity mParent;
    private CircleImageView ivCircle;//头像
    private TextView tvUserName, tvAccountNum, tvAccount;
    private LinearLayout llUserInfo;//个人信息栏
    private ImageView ivArrow, ivUserLevel;
    private RelativeLayout rlAbout;
    private RelativeLayout rlSetting, rlTest;
    /**
     * Profile from the last successful refreshUser; it stays null until then, and singleClick
     * passes it as it stands to the profile screen.
     */
    private UserInfoDetail userInfoDetail;
    /**
     * Holds whichever prompt showNameDialog or showFaceDialog built last; each call creates a new
     * dialog and replaces the reference.
     */
    private CertifateTipDialog commenTipDialog;
    private RecyclerView rvMyApp;
    /**
     * Starts empty and receives its list only in getMyApps, so the grid stays blank until that
     * request succeeds.
     */
    private MineAppAdapter mineAppAdapter;

    @Override
    protected void initData() {
        //是否登录
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""))) {
            ivCircle.setImageResource(R.mipmap.icon_avatar_default);
            ivUserLevel.setImageResource(0);
            tvUserName.setText("登录/注册");
        }else {
            refreshUser();
            getUser();
        }

        // The app grid is requested whether or not the user is logged in; login is checked only
        // when an item is tapped.
        getMyApps();

        //编辑用户通知
        LiveDataBus.get().with("editUserInfo", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                if (changed) {
                    refreshUser();
                }
            }
        });
        //实名通知
        LiveDataBus.get().with("certification", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean changed) {
                        if (changed) {
                            // Verification changes the level and ID card, so getUser refreshes the
                            // cached values and badge, and refreshUser refreshes the header.
                            getUser();
                            refreshUser();
                        }
                    }
                });
        //修改头像
        LiveDataBus.get().with("uploadAvatar", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean changed) {
                        if (changed) {
                            refreshUser();
                        }
                    }
                });
        //修改手机号
        LiveDataBus.get().with("modifyPhone", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean changed) {
                        if (changed) {
                            refreshUser();
                        }
                    }
                });
    }

    /**
     * Loads the profile by the stored uuid and, on the success code, caches avatar, nickname and
     * account and redraws the header; a network failure is ignored and the header keeps its old
     * content.
     */
    private void refreshUser() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        // The uuid goes in the userUuid field here, while getUser sends the same value as uuid.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(getContext().getApplicationContext(), "uuid", ""));
        blxReq.setBizPara(bizPara);

        Call<BaseRsp<UserInfoDetail>> call = RetrofitManager.getInstance().getService().getUserByUUID(blxReq);
        call.enqueue(new Callback<BaseRsp<UserInfoDetail>>() {
            @Override
            public void onResponse(Call<BaseRsp<UserInfoDetail>> call, Response<BaseRsp<UserInfoDetail>> response) {
                if (response != null) {
                    BaseRsp<UserInfoDetail> baseRsp = response.body();
                    if (baseRsp != null) {
                        if ("2000".equals(baseRsp.code)) {
                            userInfoDetail = baseRsp.data;
                            // Null or empty values are stored as "", so a later read of these
                            // preferences never returns null for a field that was saved.
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_avatar", TextUtils.isEmpty(baseRsp.data.getImgUrl()) ? "" : baseRsp.data.getImgUrl());
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "nickName", TextUtils.isEmpty(baseRsp.data.getNickName()) ? "" : baseRsp.data.getNickName());
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "account", TextUtils.isEmpty(baseRsp.data.getAccount()) ? "" : baseRsp.data.getAccount());
                            refreshUI();
                        } else if ("9000".equals(baseRsp.code) && getContext() != null) {//token失效需要重新登录
                            TipDialog.show("身份信息过期，请重新登陆");
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UserInfoDetail>> call, Throwable t) {

            }
        });
    }

    /**
     * This relies on userInfoDetail being set, so it is only called after a successful
     * refreshUser. Glide shows the default avatar while loading and when the load fails.
     * A fragment left before the answer came has no context to load into and is skipped.
     */
    private void refreshUI() {
        if (getContext() == null) {
            return;
        }
        tvAccountNum.setText(userInfoDetail.getPhone());
        //加载头像
        Glide.with(getContext())
                .load(userInfoDetail.getImgUrl())
                .error(R.mipmap.icon_avatar_default)
                .placeholder(R.mipmap.icon_avatar_default)
                .into(ivCircle);

        tvUserName.setText(userInfoDetail.getNickName());
    }

    /**
     * Fetches the account record and caches level, name, ID card and phone; goEleAccount,
     * goCardPackage and getCreditInfo read these cached values rather than asking the server
     * themselves.
     */
    private void getUser() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(bizPara);
        Call<BaseRsp<GetUserRsp>> call = RetrofitManager.getInstance().getService().getUser(blxReq);
        call.enqueue(new Callback<BaseRsp<GetUserRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                // Non-2xx responses and any code other than the success code leave both the cached
                // values and the badge as they were.
                if (response.isSuccessful()) {
                    BaseRsp<GetUserRsp> body = response.body();
                    if (body != null) {
                        if ("2000".equals(body.code)) {
                            GetUserRsp data = body.data;
                            //赋值本地
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_level", data.getUscUser().getLevel());
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_name", data.getUscUser().getName());
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_idcard", data.getUscUser().getIdCard());
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_phone", data.getUscUser().getPhone());

                            //头像标识：level为1未认证；level为3时有身份证号才算已认证；其他已认证
                            if (ivUserLevel != null) {
                                if ("3".equals(data.getUscUser().getLevel())) {
                                    // The literal string "null" counts the same as empty, so an ID
                                    // card the server sends as "null" still shows the unverified
                                    // badge.
                                    if (TextUtils.isEmpty(data.getUscUser().getIdCard()) || "null".equals(data.getUscUser().getIdCard())) {
                                        ivUserLevel.setImageResource(R.mipmap.icon_user_no_real_name);
                                    } else {
                                        ivUserLevel.setImageResource(R.mipmap.icon_user_real_name);
                                    }
                                } else {
                                    // Worked cases: level "1" gives the unverified icon; "3" with
                                    // ID "null" gives unverified; "3" with an ID, "2", or any
                                    // other value gives the verified icon.
                                    ivUserLevel.setImageResource("1".equals(data.getUscUser().getLevel())
                                            ? R.mipmap.icon_user_no_real_name : R.mipmap.icon_user_real_name);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) {
            }
        });
    }

    /**
     * Sends an empty request and shows only the first group in typeAppMap; any further groups are
     * not displayed.
     */
    private void getMyApps() {
        BlxReq blxReq = new BlxReq();

        Call<BaseRsp<BlxAppBean>> call = RetrofitManager.getInstance().getService().getMineApp(blxReq);
        call.enqueue(new Callback<BaseRsp<BlxAppBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<BlxAppBean>> call, Response<BaseRsp<BlxAppBean>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<BlxAppBean> baseRsp = response.body();
                    if ("2000".equals(baseRsp.code)) {
                        BlxAppBean blxAppBean = baseRsp.data;
                        // An empty map leaves the adapter's current list in place, so an earlier
                        // grid is not cleared.
                        if (blxAppBean != null && blxAppBean.getTypeAppMap().size() > 0) {
                            mineAppAdapter.setNewInstance(blxAppBean.getTypeAppMap().get(0).getList());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<BlxAppBean>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void initView() {
        // Views must be looked up before any listener is set on them; click handling goes through
        // this fragment, whose singleClick receives the view.
        mParent = (MainActivity) getActivity();
        ivCircle = rootView.findViewById(R.id.ivCircle);
        tvUserName = rootView.findViewById(R.id.tvUserName);
        tvAccountNum = rootView.findViewById(R.id.tvAccountNum);
        tvAccount = rootView.findViewById(R.id.tvAccount);
        ivArrow = rootView.findViewById(R.id.ivArrow);
        ivArrow.setOnClickListener(this);

        //关于便理行
        rlAbout = rootView.findViewById(R.id.rlAbout);
        //设置
        rlSetting = rootView.findViewById(R.id.rlSetting);
        //测试
        rlTest = rootView.findViewById(R.id.rlTest);
        //用户信息
        llUserInfo = rootView.findViewById(R.id.llUserInfo);
        llUserInfo.setOnClickListener(this);

        ivCircle.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlTest.setOnClickListener(this);
        tvAccountNum.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
        //用户级别
        ivUserLevel = rootView.findViewById(R.id.ivUserLevel);

        //系统应用
        rvMyApp = rootView.findViewById(R.id.rvMyApp);
        // Four columns, so for example nine items take three rows, with one item in the last.
        rvMyApp.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mineAppAdapter = new MineAppAdapter();
        //应用Item点击
        mineAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The item is read from the adapter's current data by position, so it reflects the
                // list that setNewInstance set last.
                BlxAppItem blxAppItem = mineAppAdapter.getData().get(position);
                //检查登录
                if (!checkLoginInfo()) {
                    // Items of join type "03" are handled here by matching their uuid against
                    // fixed values; an unmatched uuid does nothing, while all other join types go
                    // to TrackingUtils with this fragment as its callback.
                    if ("03".equals(blxAppItem.getJoinType())) {
                        if ("5bb72b66-412e-11ec-82ab-fa163e9287c5".equals(blxAppItem.getUuid())) {//实名认证
                            Intent intent = new Intent(getContext(), CertificationActivity2_0.class);
                            intent.putExtra("title", blxAppItem.getName());
                            startActivity(intent);
                        } else if ("711f2b4e-412e-11ec-82ab-fa163e9287c5".equals(blxAppItem.getUuid())) {//电子账户
                            goEleAccount(blxAppItem.getName());
                        } else if ("68f34ef3-412e-11ec-82ab-fa163e9287c5".equals(blxAppItem.getUuid())) {//电子证照
                            goCardPackage(blxAppItem.getName());
                        } else if ("8a0bf352-412e-11ec-82ab-fa163e9287c5".equals(blxAppItem.getUuid())) {//帮助
                            Intent intent = new Intent(getContext(), HelpActivity.class);
                            intent.putExtra("title", blxAppItem.getName());
                            startActivity(intent);
                        } else if ("782564a5-412e-11ec-82ab-fa163e9287c5".equals(blxAppItem.getUuid())) {//我的信用
                            getCreditInfo(blxAppItem.getName());
                        } else if ("93db32da-412e-11ec-82ab-fa163e9287c5".equals(blxAppItem.getUuid())){
                            Intent intent = new Intent(getContext(), FeedBackActivity.class);
                            intent.putExtra("title", blxAppItem.getName());
                            startActivity(intent);
                        }
                    } else {
                        TrackingUtils.dealWithAppItem(blxAppItem, getContext(), MineFragment2_0.this);
                    }
                }
            }
        });
        rvMyApp.setAdapter(mineAppAdapter);
    }

    @Override
    protected void singleClick(View v) {
        // The five header views share one target, so tapping the avatar, arrow, row, phone or
        // account label all open the profile screen.
        switch (v.getId()) {
            case R.id.ivCircle:
            case R.id.ivArrow:
            case R.id.llUserInfo:
            case R.id.tvAccountNum:
            case R.id.tvAccount:
                if (!checkLoginInfo()) {
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    intent.putExtra("userInfo", userInfoDetail);
                    // Request code 99 is matched in onActivityResult to decide whether to reload
                    // the page.
                    startActivityForResult(intent, 99);
                }
                break;
            case R.id.rlAbout:
                if (!checkLoginInfo()) {
                    startActivity(new Intent(getContext(), AboutBlxActivity.class));
                }
                break;
            case R.id.rlSetting:
                if (!checkLoginInfo()) {
                    startActivity(new Intent(getContext(), SystemSettingActivity.class));
                }
                break;
            case R.id.rlTest:
                // Unlike the other rows, this one opens its screen without a login check.
                startActivity(new Intent(getContext(), TestActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 99 and 101 reloads the profile, cached values and apps; any other result,
        // including a cancel, changes nothing.
        if (requestCode == 99 && resultCode == 101) {
            refreshUser();
            getUser();
            getMyApps();
        }
    }

    /**
     * 获取第三方账户：eleAccount
     *
     * @param name
     */
    private void goEleAccount(String name) {
        // Gating uses only the values getUser cached; if getUser has not yet succeeded, the level
        // is empty and the real-name prompt is shown.
        String user_level = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_level", "");
        String userIdCard = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_idcard", "");
        if (TextUtils.isEmpty(user_level) || "1".equals(user_level)) {
            showNameDialog();
        } else {
            // Level "3" still needs an ID card; an empty value or the literal "null" sends the
            // user to the prompt instead of the request.
            if ("3".equals(user_level) && (TextUtils.isEmpty(userIdCard) || "null".equals(userIdCard))) {
                showNameDialog();
                return;
            }
            //已实名认证获取电子账户url
            WaitDialog.show(R.string.waiting);
            BlxReq blxReq = new BlxReq();
            BizPara bizPara = new BizPara();
            bizPara.setUserId(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
            blxReq.setBizPara(bizPara);
            // The user id is set in the userId field for this request.
            Call<BaseRsp<String>> call = RetrofitManager.getInstance().getService().getABCEAccountPageUrl(blxReq);
            call.enqueue(new Callback<BaseRsp<String>>() {
                @Override
                public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                    if (response.isSuccessful()) {
                        BaseRsp<String> baseRsp = response.body();
                        if ("2000".equals(baseRsp.code)) {
                            WaitDialog.dismiss();
                            Intent intent = new Intent(getContext(), MineToWebActivity.class);
                            intent.putExtra("title", name);
                            // Example: if data is a page address A and uuid is U, the web screen
                            // opens A?userId=U; data is assumed to carry no query of its own.
                            String url = baseRsp.data + "?userId=" + SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", "");
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            // The server message is preferred, with a generic failure text when it
                            // is empty.
                            String msg = !TextUtils.isEmpty(baseRsp.msg) ? baseRsp.msg : "请求失败";
                            TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                    }
                }

                @Override
                public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                    TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                }
            });
        }
    }

    /**
     * 获取电子证照
     *
     * @param name
     */
    private void goCardPackage(String name) {
        //判断用户类型01个人、02企业
        String user_type = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "USER_TYPE", "01");
        //判断用户身份证 01用身份证、02用社会信用代码
        String userIdCard = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_idcard", "");
        // Type defaults to "01" when unset, so a user with no stored type is checked by ID card; a
        // type other than "01" or "02" skips this check and goes straight to the level rules.
        if ("01".equals(user_type)) {
            if (TextUtils.isEmpty(userIdCard) || "null".equals(userIdCard)) {
                showNameDialog();
                return;
            }
        } else if ("02".equals(user_type)) {
            // Business users need a stored credit code; without one an error tip is shown and no
            // other check runs.
            String userIdentify = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "USER_USCC", "");
            if (TextUtils.isEmpty(userIdentify) || "null".equals(userIdentify)) {
                TipDialog.show("社会信用代码不能为空", WaitDialog.TYPE.ERROR);
                return;
            }
        }

        // Levels: empty or "1" gives the real-name prompt, "2" gives the face prompt, "3" needs an
        // ID card, and any other level opens the card package.
        String user_level = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_level", "");
        if (TextUtils.isEmpty(user_level) || "1".equals(user_level)) {
            showNameDialog();
        } else if ("2".equals(user_level)) {
            showFaceDialog();
        } else {
            // For "01" users this repeats the earlier ID card check and cannot fail here; for "02"
            // users it can still stop at the prompt.
            if ("3".equals(user_level) && (TextUtils.isEmpty(userIdCard) || "null".equals(userIdCard))) {
                showNameDialog();
                return;
            }
            Intent intent = new Intent(getContext(), CardPackageActivity.class);
            intent.putExtra("title", name);
            startActivity(intent);
        }
    }

    /**
     * 获取信用信息
     *
     * @param name
     */
    private void getCreditInfo(String name) {
        String user_level = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_level", "");
        // Only level "1" is refused here; an empty level (getUser not yet done) still sends the
        // request, with an empty ID card if none is cached.
        if ("1".equals(user_level)) {
            TipDialog.show("请先实名认证", WaitDialog.TYPE.WARNING);
        } else {
            WaitDialog.show(R.string.waiting);
            BlxReq blxReq = new BlxReq();
            BizPara bizPara = new BizPara();
            // The ID card is sent through the setIdCrad setter, which is the field the credit
            // request uses.
            bizPara.setIdCrad(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_idcard", ""));
            blxReq.setBizPara(bizPara);
            Call<BaseRsp<CreditBean>> call = RetrofitManager.getInstance().getService().getCreditInfo(blxReq);
            call.enqueue(new Callback<BaseRsp<CreditBean>>() {
                @Override
                public void onResponse(Call<BaseRsp<CreditBean>> call, Response<BaseRsp<CreditBean>> response) {
                    if (response.isSuccessful()) {
                        BaseRsp<CreditBean> baseRsp = response.body();
                        if ("2000".equals(baseRsp.code)) {
                            WaitDialog.dismiss();
                            // getActivity() is used here, while the other handlers build their
                            // intents with getContext().
                            Intent intent = new Intent(getActivity(), CreditActivity.class);
                            intent.putExtra("title", name);
                            intent.putExtra("bean", baseRsp.data);
                            startActivity(intent);
                        } else {
                            String msg = !TextUtils.isEmpty(baseRsp.msg) ? baseRsp.msg : "请求失败";
                            TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                    }
                }

                @Override
                public void onFailure(Call<BaseRsp<CreditBean>> call, Throwable t) {
                    TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                }
            });
        }
    }

    @Override
    public void showNameDialog() {
        // Registers this fragment as the dialog's listener so that the user's choice comes back
        // through getString.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    /**
     * Only choice "a" opens the certification screen; any other choice does nothing.
     */
    @Override
    public void getString(String choice) {
        if ("a".equals(choice)) {
            startActivity(new Intent(getContext(), CertificationActivity2_0.class));
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout whose views initView looks up; the ids used there must exist in it.
        return R.layout.fragment_mine2_0;
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
