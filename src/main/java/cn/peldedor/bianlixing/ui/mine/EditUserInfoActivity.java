/*
 * Lets the user edit their profile: initData renders a UserInfoDetail taken from the launching
 * intent's "data" extra into text fields, picker rows and two selectable tag flows. The gender,
 * region and age pickers write their choice back into their rows. Save reads the fields and tag
 * selections into a BlxReq and posts it through RetrofitManager's updateUserInfo, and the response
 * code picks the next step. Avatar changes go through SetAvatarActivity under request code 99, and
 * the URL it returns in avatarUrl decides whether leaving reports result 100 or 101. Region names
 * come from the province.json asset, parsed into three parallel lists that feed a three-level
 * picker.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.InterestBean;
import cn.peldedor.bianlixing.bean.JsonBean;
import cn.peldedor.bianlixing.bean.UpdateUser;
import cn.peldedor.bianlixing.bean.UpdateUserInfo;
import cn.peldedor.bianlixing.bean.UserInfoDetail;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.view.FlowLayout;
import cn.peldedor.bianlixing.ui.view.TagAdapter;
import cn.peldedor.bianlixing.ui.view.TagFlowLayout;
import cn.peldedor.bianlixing.utils.AndroidBug5497Workaround;
import cn.peldedor.bianlixing.utils.DataUtils;
import cn.peldedor.bianlixing.utils.GetJsonDataUtil;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.widget.EditClearItemView;
import cn.peldedor.bianlixing.widget.ItemTurnView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks arrive in singleClick because initView registers this activity as the listener for the
 * back icon, save button and avatar row.
 */
public class EditUserInfoActivity extends BaseActivity {
    private LinearLayout llRoot;
    private ImageView ivBack;
    private CircleImageView ivCircleHead;
    private TagFlowLayout flowHobby;
    private TagFlowLayout flowSelfIntro;
    private TextView tvSave;
    /**
     * Built in refreshUI over localHobbys and localIntros, and uploadUserInfo reads tag selections
     * only when these are non-null.
     */
    private TagAdapter<InterestBean> interestAdapter, desAdapter;
    /**
     * Names split from the profile's comma-joined interest and self-description strings, used only
     * to preselect matching tags.
     */
    private List<String> hobbys, intros;
    /**
     * Codes handled in handleMsg: initJsonData sends MSG_LOAD_SUCCESS when it finishes, and
     * parseData sends MSG_LOAD_FAILED when parsing throws.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;

    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Static, so it is shared by every instance of this activity and stays true once any instance
     * handles MSG_LOAD_SUCCESS.
     */
    private static boolean isLoaded = false;
    /**
     * Parallel by index: options1Items.get(i) is province i, options2Items.get(i) holds its city
     * names, and options3Items.get(i).get(c) holds the area names of city c.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Gender choices in picker order, so the picker's first index maps straight into this list.
     */
    private List<JsonBean> genderItem = new ArrayList<>();
    /**
     * Stays null until SetAvatarActivity returns result 101 with a URL.
     */
    private String avatarUrl;
    /**
     * Worker that reruns initJsonData when MSG_LOAD_DATA is handled, created at most once.
     */
    private Thread thread;
    /**
     * pvOptions and agePicker are built on first use and then reused, while pvGender is rebuilt on
     * every open.
     */
    private OptionsPickerView pvOptions, pvGender, agePicker;
    private LinearLayout llChangeHead;
    /**
     * Full tag catalogs, and a tag's index here is its position in the flow layout, so selected
     * positions map back with get(index).
     */
    private List<InterestBean> localHobbys, localIntros;
    private UserInfoDetail userInfoDetail;
    private EditClearItemView nickNameView, nameView, accountView, jobView;
    private ItemTurnView locationView, sexView, ageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // 100 tells the caller the avatar is unchanged, and 101 tells it a new avatar URL
                // came back from SetAvatarActivity.
                setResult(TextUtils.isEmpty(avatarUrl) ? 100 : 101);
                finish();
                break;
            case R.id.tvSave:
                uploadUserInfo();
                break;

            case R.id.llChangeHead:
                // Hides the keyboard before leaving so it does not stay over the avatar screen.
                hideSoftInput();
                Intent intent = new Intent(mContext, SetAvatarActivity.class);
                // Passes the current image URL, or "" when there is no profile or no URL, so the
                // extra is never null.
                if (userInfoDetail != null) {
                    intent.putExtra("data", !TextUtils.isEmpty(userInfoDetail.getImgUrl()) ?
                            userInfoDetail.getImgUrl() : "");
                } else {
                    intent.putExtra("data", "");
                }
                // Request code 99 is the one onActivityResult checks.
                startActivityForResult(intent, 99);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(TextUtils.isEmpty(avatarUrl) ? 100 : 101);
        finish();
    }

    /**
     * Checks the nickname and normalises the region, then builds the request from the current view
     * state and sends it asynchronously, with the response handled in the callback.
     */
    private void uploadUserInfo() {
        String gender = sexView.getContent();
        String nickName = nickNameView.getText();
        // Only the nickname is required, and an empty one stops here before the wait dialog
        // appears.
        if (nickName.isEmpty()) {
            TipDialog.show("请输入昵称");
            return;
        }
        String area = locationView.getContent();
        // The region row's placeholder text counts as no region, and a null or empty region also
        // becomes "".
        if ("请选择地区".equals(area)) {
            area = "";
        }
        if (TextUtils.isEmpty(area)) {
            area = "";
        }
        WaitDialog.show(R.string.waiting);
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        UpdateUser user = new UpdateUser();
        // Nickname and sex go in UpdateUser, while address, age, occupation and tag strings go in
        // UpdateUserInfo.
        user.setNickName(nickName);
        user.setSex(TextUtils.isEmpty(gender) ? "" : gender);
        bizPara.setUser(user);

        UpdateUserInfo userInfo = new UpdateUserInfo();
        userInfo.setAddress(area);
        userInfo.setAge(ageView.getContent());
        userInfo.setOccupation(TextUtils.isEmpty(jobView.getText()) ? "" : jobView.getText());
        // Selected positions index localHobbys and are joined in the set's iteration order, so
        // positions {0,2} over catalog A,B,C build "A,C," and then "A,C".
        if (hobbys != null && interestAdapter != null) {
            Set<Integer> selectSet = flowHobby.getSelectedList();
            String hobby = "";
            for (Integer integer : selectSet) {
                hobby += localHobbys.get(integer).getName();
                hobby += ",";
            }

            // The trailing comma is cut only when something was appended, so an empty selection
            // stays "" and substring never gets an end of -1.
            if (!TextUtils.isEmpty(hobby)) {
                hobby = hobby.substring(0, hobby.length() - 1);
            }
            userInfo.setInterest(TextUtils.isEmpty(hobby) ? "" : hobby);
        }


        // Same join as for hobbies, over localIntros, stored as the self-description.
        if (intros != null && desAdapter != null) {
            Set<Integer> selectSet = flowSelfIntro.getSelectedList();
            ArrayList intro = new ArrayList<>();
            String des = "";
            for (Integer integer : selectSet) {
                des += localIntros.get(integer).getName();
                des += ",";
            }
            if (!TextUtils.isEmpty(des)) {
                des = des.substring(0, des.length() - 1);
            }
            userInfo.setOneselfDesc(TextUtils.isEmpty(des) ? "" : des);
        }
        bizPara.setUserInfo(userInfo);
        // The user's uuid comes from shared preferences under "uuid", and "" is sent when it is
        // absent.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        // enqueue returns at once, and Retrofit on Android runs these callbacks on the main
        // thread, so they can touch dialogs and views.
        RetrofitManager.getInstance().getService().updateUserInfo(req)
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        if (response.isSuccessful()) {
                            BaseRsp rsp = response.body();
                            // "2000" is the success code, and the tip shows a fixed success text
                            // when msg is "SUCCESS" and the server's msg otherwise.
                            if (rsp != null && "2000".equals(rsp.code)) {
                                TipDialog.show("SUCCESS".equals(rsp.msg) ? "保存成功" : rsp.msg, WaitDialog.TYPE.SUCCESS)
                                        .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                            @Override
                                            public void onDismiss(WaitDialog dialog) {
                                                // These steps run only after the success tip closes:
                                                // notify "editUserInfo" listeners, set result 101
                                                // before finishing, close UserInfoActivity through
                                                // the application's lifecycle callbacks, then close
                                                // this screen.
                                                super.onDismiss(dialog);
                                                LiveDataBus.get().with("editUserInfo").postValue(true);
                                                setResult(101);
                                                BlxApplication.getInstance().getLifecycleCallbacks().finishTarget(UserInfoActivity.class);
                                                finish();
                                            }
                                        });
                            } else if (rsp != null && "9000".equals(rsp.code)) {
                                TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // Any other code shows the server's msg, or "" when the body is
                                // null.
                                TipDialog.show(rsp == null ? "" : rsp.msg, WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            // A non-2xx HTTP status and a transport failure both end in the same
                            // generic save-failed tip.
                            TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Loads the tag catalogs and parses the region data on the calling thread, then fills the
     * gender choices and renders the passed profile, which refreshUI dereferences without a null
     * check.
     */
    @Override
    protected void initData() {
        localHobbys = DataUtils.getInterestData();
        localIntros = DataUtils.getIntrosData();
        initJsonData();
        // Three options, so the gender picker's first index runs from 0 to 2.
        genderItem.add(new JsonBean("男"));
        genderItem.add(new JsonBean("女"));
        genderItem.add(new JsonBean("保密"));
        userInfoDetail = (UserInfoDetail) getIntent().getSerializableExtra("data");
        refreshUI(userInfoDetail);
    }

    /**
     * Fills every field from the profile, then builds both tag adapters and marks the saved tags
     * as selected before attaching each adapter to its flow layout.
     */
    private void refreshUI(UserInfoDetail userInfo) {
        Log.e("EditUser", "data--" + userInfo.toString());
        nickNameView.setText(userInfo.getNickName());
        nameView.setText(TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName());
        accountView.setText(userInfo.getPhone());
        // Optional text fields fall back to "", while nickname, phone and age are set as given.
        sexView.setContent(TextUtils.isEmpty(userInfo.getSex()) ? "" : userInfo.getSex());
        locationView.setContent(TextUtils.isEmpty(userInfo.getAddress()) ? "" : userInfo.getAddress());
        jobView.setText(TextUtils.isEmpty(userInfo.getOccupation()) ? "" : userInfo.getOccupation());
        ageView.setContent(userInfo.getAge());
        // The default avatar shows while the image loads and when loading fails.
        Glide.with(mContext).load(userInfo.getImgUrl()).error(R.mipmap.icon_avatar_default)
                .placeholder(R.mipmap.icon_avatar_default).into(ivCircleHead);
        String interests = userInfo.getInterest();
        if (!TextUtils.isEmpty(interests)) {
            try {
                // "Reading,Music" splits into ["Reading","Music"], and Arrays.asList gives a
                // fixed-size list, which is only read after this.
                hobbys = Arrays.asList(interests.split(","));
            } catch (Exception e) {
                e.printStackTrace();
                hobbys = new ArrayList<>();
            }
        } else {
            hobbys = new ArrayList<>();
        }
        interestAdapter = new TagAdapter<InterestBean>(localHobbys) {

            @Override
            public View getView(FlowLayout parent, int position, InterestBean element) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_text, parent, false);
                tv.setText(element.getName());
                return tv;
            }
        };
        // For each catalog tag whose name equals a saved name, marks the bean selected and records
        // its index, so with catalog A,B,C a saved "B,Z" yields positions [1] and the unknown "Z"
        // is ignored.
        if (hobbys != null && hobbys.size() > 0) {
            List<Integer> posList = new ArrayList<>();
            for (int i = 0; i < localHobbys.size(); i++) {
                InterestBean bean = localHobbys.get(i);
                for (String string : hobbys) {
                    if (bean.getName().equals(string)) {
                        bean.setSelected(true);
                        posList.add(i);
                        break;
                    }
                }
            }
            // Copies the positions into an int array, the form passed to setSelectedList.
            int[] arr = new int[posList.size()];
            for (int i = 0, len = posList.size(); i < len; i++) {
                arr[i] = posList.get(i);
            }
            interestAdapter.setSelectedList(arr);
        }
        // Attached only after its selection is set.
        flowHobby.setAdapter(interestAdapter);
        // The self-description tags go through the same split, match and preselect steps over
        // localIntros.
        String self = userInfo.getOneselfDesc();
        if (!TextUtils.isEmpty(self)) {
            try {
                intros = Arrays.asList(self.split(","));
            } catch (Exception e) {
                e.printStackTrace();
                intros = new ArrayList<>();
            }
        } else {
            intros = new ArrayList<>();
        }
        desAdapter = new TagAdapter<InterestBean>(localIntros) {

            @Override
            public View getView(FlowLayout parent, int position, InterestBean element) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_text, parent, false);
                tv.setText(element.getName());
                return tv;
            }
        };
        if (intros != null && intros.size() > 0) {
            List<Integer> posList = new ArrayList<>();
            for (int i = 0; i < localIntros.size(); i++) {
                InterestBean bean = localIntros.get(i);
                for (String string : intros) {
                    if (bean.getName().equals(string)) {
                        bean.setSelected(true);
                        posList.add(i);
                        break;
                    }
                }
            }
            int[] arr = new int[posList.size()];
            for (int i = 0, len = posList.size(); i < len; i++) {
                arr[i] = posList.get(i);
            }
            desAdapter.setSelectedList(arr);
        }
        flowSelfIntro.setAdapter(desAdapter);
    }

    @Override
    protected void initView() {
        // White status bar with dark icons to match the white page.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        AndroidBug5497Workaround.assistActivity(this);

        llRoot = findViewById(R.id.llRoot);
        ivCircleHead = findViewById(R.id.ivCircleHead);
        llRoot.setOnClickListener(this);

        llChangeHead = findViewById(R.id.llChangeHead);
        llChangeHead.setOnClickListener(this);
        flowHobby = findViewById(R.id.flowHobby);
        // Makes both tag flows selectable, and uploadUserInfo reads their choices back with
        // getSelectedList.
        flowHobby.setCanSelect(true);
        flowSelfIntro = findViewById(R.id.flowSelfIntro);
        flowSelfIntro.setCanSelect(true);

        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);

        nickNameView = findViewById(R.id.edit_nickname);
        accountView = findViewById(R.id.edit_account);
        jobView = findViewById(R.id.edit_occupation);
        nameView = findViewById(R.id.edit_name);
        ageView = findViewById(R.id.turn_age);
        sexView = findViewById(R.id.turn_sex);
        locationView = findViewById(R.id.turn_habitation);

        // Each picker row opens its own picker, and the picker's submit callback writes the choice
        // back into the row's content.
        sexView.setClickListener(view -> showGenderPicker());
        locationView.setClickListener(view -> showAreaPicker());
        ageView.setClickListener(view -> initAgePicker());
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // Gives a zero-padded year-month-day joined by hyphens, in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void showGenderPicker() {
        // options1 indexes genderItem, and the size check keeps an empty list from throwing.
        pvGender = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            String gender = "";
            if (genderItem.size() > 0) {
                gender = genderItem.get(options1).getPickerViewText();
            }
            sexView.setContent(gender);
        }).setTitleSize(20).setOutSideCancelable(true).setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB)).setCancelColor(mContext.getResources().getColor(R.color.color_333333)).setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                .setBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .isDialog(false)
                .build();
        pvGender.setPicker(genderItem);
        pvGender.show();
    }

    private void showAreaPicker() {
        // Built once and reused on later opens, so the large three-level lists are handed to the
        // picker only once.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = (options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "")
                            + "-" + (options2Items.size() > 0 && options2Items.get(options1).size() > 0
                            ? options2Items.get(options1).get(options2) : "")
                            + "-" + (options2Items.size() > 0 && options3Items.get(options1).size() > 0
                            && options3Items.get(options1).get(options2).size() > 0
                            ? options3Items.get(options1).get(options2).get(options3) : "");
                    locationView.setContent(tx);
                }
            }).setTitleSize(20).setOutSideCancelable(true).setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB)).setCancelColor(mContext.getResources().getColor(R.color.color_333333)).setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                    .setBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                    .setCancelText("取消")
                    .setSubmitText("确认")
                    .setTitleText("")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(18)
                    .isDialog(false)
                    .build();

            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        }
        pvOptions.show();
    }

    /**
     * Replaces options1Items with the parsed provinces but appends to options2Items and
     * options3Items, one city list and one per-city area list for each province in the same order.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市

                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                // Copies the area names into a new list, so the picker's third level holds its own
                // list.
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        // Sent after the loop whether or not parseData reported a failure.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Re-serialises each array element and maps it to JsonBean with Gson, and on any exception
     * returns the beans parsed so far after sending MSG_LOAD_FAILED, so invalid JSON yields an
     * empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    private void initAgePicker() {

        // Built on first use, and the callback reads DataUtils.getAgeList() again to turn the
        // chosen index into its text.
        if (agePicker == null) {
            agePicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                String age = "";
                if (DataUtils.getAgeList().size() > 0) {
                    age = DataUtils.getAgeList().get(options1).getPickerViewText();
                }
                ageView.setContent(age);
            }).setTitleSize(20).setOutSideCancelable(true).setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB)).setCancelColor(mContext.getResources().getColor(R.color.color_333333)).setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                    .setBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                    .setCancelText("取消")
                    .setSubmitText("确认")
                    .setTitleText("")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(18)
                    .isDialog(false)
                    .build();
            agePicker.setPicker(DataUtils.getAgeList());
        }
        agePicker.show();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Starts at most one background thread to run initJsonData, since a later
            // MSG_LOAD_DATA sees the thread already set.
            case MSG_LOAD_DATA:
                if (thread == null) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initJsonData();
                        }
                    });
                    thread.start();
                }
                break;

            case MSG_LOAD_SUCCESS:
                // Codes other than MSG_LOAD_DATA and MSG_LOAD_SUCCESS are ignored here.
                isLoaded = true;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops every queued message and callback so none runs after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the avatar screen's 101 result and reads its "data" extra, keeping the
        // URL so leaving reports 101 and showing the new avatar, but avatarUrl is not part of the
        // save request.
        if (requestCode == 99 && resultCode == 101) {
            avatarUrl = data.getStringExtra("data");
            Glide.with(mContext)
                    .load(avatarUrl)
                    .error(R.mipmap.icon_avatar_default)
                    .placeholder(R.mipmap.icon_avatar_default)
                    .into(ivCircleHead);
        }
    }

}
