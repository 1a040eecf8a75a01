/*
 * Shows the user's coupons in a list that can be refreshed and paged, with a fixed "add" row as
 * its first entry. getCouponList sends the stored user uuid and the current page to the server.
 * Its callback rebuilds datas from the add row, then the accumulated cards and vips lists, hands
 * that list to the adapter and closes the refresh or load-more animation that refreshType points
 * to. Row taps open the add, edit or detail screens with request code 99, or delete the row
 * through deleteCard after a confirmation dialog. A successful delete, or a screen returning
 * result 101, reloads the list from page one.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.cardadapter.CouponAdapter;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CouponItem;
import cn.peldedor.bianlixing.bean.CouponRsp;
import cn.peldedor.bianlixing.bean.PagePara;
import cn.peldedor.bianlixing.bean.UserCardCoupon;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.view.CommenTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 券包界面
 */
public class CouponFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CouponAdapter couponAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * datas is the list handed to the adapter and is replaced by a new list on every request;
     * cards and vips keep the loaded rows across pages until a refresh clears them.
     */
    private List<CouponItem> datas;
    private List<CouponItem> cards;
    private List<CouponItem> vips;

    /**
     * The same addItem instance is reused on every rebuild, so the contains check in the callbacks
     * can find it and it never appears twice.
     */
    private CouponItem addItem;
    /**
     * Row last tapped; the detail and edit intents and deleteCard all read it.
     */
    private CouponItem operateItem;

    /**
     * One-based number of the next page to request; it only advances after a "2000" response.
     */
    private int pageIndex;
    private int pageSize;
    private int refreshType;//0下拉，1上拉, 其他初始化
    /**
     * Created on the first delete tap and reused afterwards.
     */
    private CommenTipDialog deleteDialog;

    @Override
    protected void initData() {
        // Item type 0 marks the add row; loaded coupon rows get type 2 in the callback.
        addItem = new CouponItem();
        addItem.setItemType(0);
        datas = new ArrayList<>();
        cards = new ArrayList<>();
        vips = new ArrayList<>();

        pageIndex = 1;
        pageSize = 10;
        refreshType = -1;
        // refreshType is -1 here, so this first request keeps pageIndex at 1 and clears nothing.
        // On completion the callback takes the non-load-more branch, where the isRefreshing check
        // skips finishing a refresh that never started.
        getCouponList();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // REFRESH makes getCouponList reset to page 1 and drop all accumulated rows before
                // sending.
                refreshType = Constants.REFRESH;
                getCouponList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // LOADMORE keeps the rows already loaded, so the next page is appended after them.
                refreshType = Constants.LOADMORE;
                getCouponList();
            }
        });

        recyclerView = rootView.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // Starts empty; each callback swaps in a new list through setNewInstance.
        couponAdapter = new CouponAdapter(new ArrayList<>());
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.view_commen_info_footview2, null);
        // The footer is added once and stays below all rows across list rebuilds.
        couponAdapter.addFooterView(footView);

        // Only these five child ids raise onItemChildClick, so the final else branch below handles
        // tvEdit.
        couponAdapter.addChildClickViewIds(R.id.rlAddPagers, R.id.tvScan, R.id.tvDel, R.id.tvEdit, R.id.rlCouponDetail);
        couponAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the add row itself, so tapping it also sets operateItem, to the
                // placeholder.
                operateItem = (CouponItem) adapter.getData().get(position);
                if (view.getId() == R.id.rlAddPagers) {
                    //增加优惠券
                    Intent intent = new Intent(getContext(), AddCouponActivity.class);
                    // "01" opens the add screen and "02" (below) the edit screen; both use request
                    // code 99, which onActivityResult checks.
                    intent.putExtra("type", "01");
                    startActivityForResult(intent, 99);
                } else if (view.getId() == R.id.tvScan) {

                } else if (view.getId() == R.id.tvDel) {
//                    删除优惠券
                    if (deleteDialog == null) {
                        // The confirm listener ignores its string argument. It dismisses the
                        // dialog, shows the wait dialog and calls deleteCard, which reads
                        // operateItem at that moment, so the last tapped row is the one deleted.
                        deleteDialog = new CommenTipDialog(getContext());
                        deleteDialog.setTips("确定删除吗？");
                        deleteDialog.setListener(new TypePwdDialog.TypePwdDialogListener() {

                            @Override
                            public void getString(String choice) {
                                deleteDialog.dismiss();
                                WaitDialog.show(R.string.waiting);
                                deleteCard();
                            }
                        });
                    }
                    // The guard keeps a second tap from showing the same dialog again while it is
                    // open.
                    if (!deleteDialog.isShowing()) {
                        deleteDialog.show();
                    }
                } else if (view.getId() == R.id.rlCouponDetail) {
                    //优惠券详情
                    Intent intent = new Intent(getContext(),CouponDetailActivity.class);
                    intent.putExtra("data", operateItem);
                    startActivityForResult(intent, 99);
                } else {
                    //编辑优惠券
                    Intent intent = new Intent(getContext(), AddCouponActivity.class);
                    intent.putExtra("type", "02");
                    intent.putExtra("data", operateItem);
                    startActivityForResult(intent, 99);
                }
            }
        });
        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {

    }

    private void getCouponList() {
        // A fresh list keeps the callback from adding rows into the instance the adapter currently
        // holds.
        datas = new ArrayList<>();
        if (refreshType == Constants.REFRESH) {
            pageIndex = 1;
            cards.clear();
            vips.clear();
        }
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        PagePara pagePara = new PagePara();
        // An empty string is sent as userUuid when no uuid has been stored.
        String uuid = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", "");
        bizPara.setUserUuid(uuid);
        blxReq.setBizPara(bizPara);

        pagePara.setPageIndex(pageIndex);
        pagePara.setPageSize(pageSize);
        blxReq.setPagePara(pagePara);
        Call<BaseRsp<CouponRsp>> call = RetrofitManager.getInstance().getService().getCouponList(blxReq);
        // Retrofit runs the request in the background and calls back on the main thread, so the
        // callbacks can touch the adapter and the refresh layout directly.
        call.enqueue(new Callback<BaseRsp<CouponRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<CouponRsp>> call, Response<BaseRsp<CouponRsp>> response) {

                if (!datas.contains(addItem)) {
                    datas.add(0, addItem);
                }
                if (response.isSuccessful()) {
                    BaseRsp<CouponRsp> baseRsp = response.body();
                    // Only the code "2000" counts as success; any other code, or a missing body,
                    // goes to the else branch below.
                    if (baseRsp != null && "2000".equals(baseRsp.code)) {
                        CouponRsp couponRsp = baseRsp.data;

                        if (couponRsp != null) {
                            // Only the rows of uscUserCoupon are read into the list.
                            UserCardCoupon couponPackagesGoods = couponRsp.getUscUserCoupon();
                            couponRsp.getUscCardType();
                            if (couponPackagesGoods != null
                                    && couponPackagesGoods.getRows() != null
                                    && couponPackagesGoods.getRows().size() > 0) {
                                for (int i = 0; i < couponPackagesGoods.getRows().size(); i++) {
                                    CouponItem item = couponPackagesGoods.getRows().get(i);
                                    // Indexes continue across pages. After a first page of 10 rows
                                    // vips.size() is 10, so the next page's rows get indexes 10 to
                                    // 19. A refresh clears vips and starts again at 0.
                                    item.setIndex(vips.size());
                                    item.setItemType(2);
                                    vips.add(item);
                                }
                            }
                        }
                        // Final row order: add row, then cards, then vips.
                        datas.addAll(cards);
                        datas.addAll(vips);
                        couponAdapter.setNewInstance(datas);
                        couponAdapter.notifyDataSetChanged();

                        // Because this is the only place the page advances, a failed load-more
                        // asks for the same page again next time.
                        pageIndex++;
                        // The isLoading and isRefreshing checks skip finishing when no animation
                        // is running. This happens on the first load and on the reload started by
                        // deleteCard, which sets REFRESH without the layout refreshing.
                        if (refreshType == Constants.LOADMORE) {
                            if (refreshLayout.isLoading()){
                                refreshLayout.finishLoadMore(true);
                            }
                        } else {
                            if (refreshLayout.isRefreshing()){
                                refreshLayout.finishRefresh(true);
                            }
                        }
                    } else {
                        // On a non-2000 code the rows loaded so far stay behind the add row.
                        datas.addAll(cards);
                        datas.addAll(vips);
                        couponAdapter.setNewInstance(datas);
                        couponAdapter.notifyDataSetChanged();
                        if (refreshType == Constants.LOADMORE) {
                            if (refreshLayout.isLoading()){
                                refreshLayout.finishLoadMore(false);
                            }
                        } else {
                            if (refreshLayout.isRefreshing()){
                                refreshLayout.finishRefresh(false);
                            }
                        }
                    }
                } else {
                    // For an HTTP error the adapter keeps its previous list and only the running
                    // animation is closed as failed.
                    if (refreshType == Constants.LOADMORE) {
                        if (refreshLayout.isLoading()){
                            refreshLayout.finishLoadMore(false);
                        }
                    } else {
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<CouponRsp>> call, Throwable t) {
                // A network failure rebuilds the list from the rows already held and leaves
                // pageIndex unchanged, so the next attempt repeats the same page.
                if (!datas.contains(addItem)) {
                    datas.add(0, addItem);
                }
                datas.addAll(cards);
                datas.addAll(vips);
                couponAdapter.setNewInstance(datas);
                couponAdapter.notifyDataSetChanged();
                if (refreshType == Constants.LOADMORE) {
                    if (refreshLayout.isLoading()){
                        refreshLayout.finishLoadMore(false);
                    }
                } else {
                    if (refreshLayout.isRefreshing()){
                        refreshLayout.finishRefresh(false);
                    }
                }
            }
        });
    }

    private void deleteCard() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        // Only the uuid of the tapped row is sent.
        bizPara.setUuid(operateItem.getUuid());
        blxReq.setBizPara(bizPara);
        Call<BaseRsp> call = RetrofitManager.getInstance().getService().userCouponDel(blxReq);
        call.enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    if (baseRsp != null) {
                        if ("2000".equals(baseRsp.code)) {
                            // The wait dialog is only dismissed on this path. The reload then
                            // starts from page 1, dropping all accumulated pages.
                            WaitDialog.dismiss();
                            refreshType = Constants.REFRESH;
                            getCouponList();
                        } else {
                            // A non-2000 code shows the server's message as an error tip; every
                            // other failure below shows a fixed failure text.
                            TipDialog.show(baseRsp.msg, WaitDialog.TYPE.ERROR);
                        }
                    }else{
                        TipDialog.show("删除失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("删除失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("删除失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three screens are launched with request code 99, and result 101 is the one that
        // triggers a reload. autoRefresh runs the refresh listener set in initView, which sets
        // REFRESH. The null check covers a result arriving before initView has run.
        if (requestCode == 99 && resultCode == 101) {
            if (refreshLayout != null){
                refreshLayout.autoRefresh();
            }
        }
    }
}
