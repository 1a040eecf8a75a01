/*
 * Shows a two-pane app catalogue: a vertical list of groups on the left and a three-column grid of
 * the selected group's apps on the right. initView reads the arguments and wires both lists, then
 * initData fetches every group once through getSceneApps. dealData puts a full-width header item
 * at the front of each group's list, stores each list in appMap by type name, and preselects the
 * group whose name equals key. Picking a left row swaps the grid to that group's list. Clicking an
 * app needs a stored uuid, otherwise login opens, and the dialog methods and getString answer
 * TrackingUtils when an app needs certification.
 */
package cn.peldedor.bianlixing.ui.blx3_0;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.blxadapter.BlxSecondLeftAdapter;
import cn.peldedor.bianlixing.adapter.blxadapter.BlxSecondRightAdapter;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppGroup;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxAppRsp;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.search.BlxSearchActivity2_0;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;
import cn.peldedor.bianlixing.utils.UICallBack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlxsecondFragment2_0 extends BaseFragment implements UICallBack, TypePwdDialog.TypePwdDialogListener {
    private RelativeLayout rlSearch, rlTitle;
    private RecyclerView rvLeft, rvRight;
    private BlxSecondLeftAdapter leftAdapter;
    private BlxSecondRightAdapter rightAdapter;
    private List<BlxAppGroup> groups;
    /**
     * Maps a type name to that group's app list, header included. dealData fills it and a left-row
     * click reads it, so two groups with the same name end up sharing the last one's list.
     */
    private HashMap<String, List<BlxAppItem>> appMap;
    private CertifateTipDialog commenTipDialog;
    // the defaults of a fragment created without arguments
    private Boolean isShow = true;
    private View viewBottom, statusBar;
    /**
     * Holds the type name of the group to preselect; when no group has this name, the first group
     * is shown.
     */
    private String key = "";
    /**
     * Holds the nine header background images, and dealData picks one of them at random for each
     * group.
     */
    private List<Integer> imgRes;

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blx_second2_0;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only hosts that pass this argument get the spacer resized to the given height.
            // Without it the spacer keeps its layout size.
            if (arguments.containsKey("statusBarHeight")) {
                int statusBarHeight = arguments.getInt("statusBarHeight", 0);
                statusBar = rootView.findViewById(R.id.statusBar);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBar.setLayoutParams(layoutParams);
            }
            if (arguments.containsKey("key")) {
                key = arguments.getString("key", "");
            } else {
                key = "";
            }
            if (arguments.containsKey("isShow")) {
                isShow = arguments.getBoolean("isShow", true);
            } else {
                isShow = true;
            }
        }
        rvLeft = rootView.findViewById(R.id.rvLeft);
        rvRight = rootView.findViewById(R.id.rvRight);
        rlSearch = rootView.findViewById(R.id.rlSearch);
        rlTitle = rootView.findViewById(R.id.rlTitle);
        viewBottom = rootView.findViewById(R.id.viewBottom);
        // When isShow is false, both the title row and the bottom spacer are hidden, which is what
        // BlxSecondActivity2_0 asks for.
        rlTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        viewBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rlSearch.setOnClickListener(this);
        rvLeft.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvRight.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        leftAdapter = new BlxSecondLeftAdapter(R.layout.item_blxsecond_left_2_0);
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Every row here came from dealData, which stored that group's list in appMap
                // under the same type name in the same loop, so the lookup finds it.
                leftAdapter.setSelectIndex(position);
                BlxAppGroup blxAppGroup = leftAdapter.getData().get(position);
                rightAdapter.setNewInstance(appMap.get(blxAppGroup.getTypeName()));
            }
        });
        rvLeft.setAdapter(leftAdapter);
        rightAdapter = new BlxSecondRightAdapter(new ArrayList<>());
        // Header items (type 1) span the full row
        rightAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // Every other item takes one of the three columns. For example, a group with 7
                // apps lays out as a header row, then rows of 3, 3 and 1.
                return viewType == 1 ? 3 : 1;
            }
        });
        rightAdapter.addChildClickViewIds(R.id.llItem);
        rightAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.llItem) {
                    BlxAppItem blxAppItem = (BlxAppItem) adapter.getData().get(position);
                    // An empty stored uuid means nobody is logged in, and then any item click,
                    // headers included, opens LoginActivity.
                    if (TextUtils.isEmpty(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""))) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Header items are not apps and ignore clicks. Other items are recorded by
                        // clickApp and then handed to dealWithAppItem, with this fragment passed
                        // as its UICallBack.
                        if (blxAppItem.getItemType() != 1) {
                            TrackingUtils.clickApp(blxAppItem);
                            TrackingUtils.dealWithAppItem(blxAppItem, getContext(), BlxsecondFragment2_0.this);
                        }
                    }
                }
            }
        });
        rvRight.setAdapter(rightAdapter);
    }

    @Override
    protected void initData() {
        // The containers are created before the request because dealData appends into them from
        // the response callback.
        appMap = new HashMap<>();
        groups = new ArrayList<>();
        imgRes = new ArrayList<>();
        imgRes.add(R.mipmap.bg_blx_scene_img_one);
        imgRes.add(R.mipmap.bg_blx_scene_img_two);
        imgRes.add(R.mipmap.bg_blx_scene_img_three);
        imgRes.add(R.mipmap.bg_blx_scene_img_four);
        imgRes.add(R.mipmap.bg_blx_scene_img_five);
        imgRes.add(R.mipmap.bg_blx_scene_img_six);
        imgRes.add(R.mipmap.bg_blx_scene_img_seven);
        imgRes.add(R.mipmap.bg_blx_scene_img_eight);
        imgRes.add(R.mipmap.bg_blx_scene_img_nine);
        getListData();
    }

    private void getListData() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        // The request carries the stored uuid, which is empty when nobody is logged in, plus an
        // empty object as its paging parameters.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(bizPara);
        blxReq.setPagePara(new Object());
        Call<BaseRsp<BlxAppRsp>> call = RetrofitManager.getInstance().getService().getSceneApps(blxReq);
        call.enqueue(new Callback<BaseRsp<BlxAppRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<BlxAppRsp>> call, Response<BaseRsp<BlxAppRsp>> response) {
                BaseRsp<BlxAppRsp> rsp = response.body();
                // The wait dialog is dismissed on every response. Only a body with code "2000" and
                // non-null data fills the lists, and any other response leaves them as they are
                // with no message.
                WaitDialog.dismiss();
                BlxAppRsp blxAppRsp = rsp == null ? null : rsp.data;
                if (blxAppRsp != null && "2000".equals(rsp.code)) {
                    List<BlxAppGroup> dataList = blxAppRsp.getData().getTypeAppMap();
                    dealData(dataList);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<BlxAppRsp>> call, Throwable t) {
                TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void dealData(List<BlxAppGroup> typeAppMap) {
        // A null or empty group list leaves both panes unchanged.
        if (typeAppMap != null && typeAppMap.size() != 0) {
            int selectIndex = 0;
            for (int i = 0; i < typeAppMap.size(); i++) {
                BlxAppGroup group = typeAppMap.get(i);
                // The loop has no break, so if several groups carry the key's name the last one is
                // selected. If none does, selectIndex stays 0.
                if (key.equals(group.getTypeName())) {
                    selectIndex = i;
                }
                groups.add(group);
                List<BlxAppItem> dataList = group.getList();
                BlxAppItem blxAppItem = new BlxAppItem();
                blxAppItem.setItemType(1);
                blxAppItem.setTypeName(group.getTypeName());
                // Math.random() lies in [0, 1), so num runs from 0 to 8 and always indexes one of
                // the nine images. For example, 0.57 gives 5.13, which casts to 5, the sixth
                // image.
                int num = (int) (Math.random() * 9);
                // The header item's id field carries the chosen drawable resource id, not an app
                // id.
                blxAppItem.setId(imgRes.get(num));
                // Inserting at index 0 changes the group's own list, so the header becomes that
                // group's first grid cell. appMap then holds that same list object.
                dataList.add(0, blxAppItem);
                appMap.put(group.getTypeName(), dataList);
            }
            leftAdapter.setNewInstance(groups);
            // The index matches a position in groups, because every group was added to it in loop
            // order.
            leftAdapter.setSelectIndex(selectIndex);
            rightAdapter.setNewInstance(appMap.get(typeAppMap.get(selectIndex).getTypeName()));
        }
    }

    @Override
    protected void singleClick(View v) {
        // Search also needs a stored uuid, and it opens with an empty areaCode.
        if (v.getId() == R.id.rlSearch) {
            if (TextUtils.isEmpty(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""))) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                Intent intent = new Intent(getContext(), BlxSearchActivity2_0.class);
                intent.putExtra("areaCode", "");
                startActivity(intent);
            }
        }
    }

    @Override
    public void showNameDialog() {
        // Each call builds a new dialog and replaces the stored reference. This fragment is the
        // dialog's listener, so the user's choice comes back through getString.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        // Same flow as showNameDialog, only the tip text differs.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void getString(String choice) {
        // Only the choice "a" opens certification; any other choice does nothing here.
        if ("a".equals(choice)) {
            Intent intent = new Intent(getContext(), CertificationActivity2_0.class);
            startActivity(intent);
        }
    }
}
