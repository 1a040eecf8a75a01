/*
 * Runs a keyword search and shows the results in two lists, a service list and a work list, then
 * lets the user search again, open a per-category page or open a single item. The keyword and area
 * code come from the launching intent. getResult sends them in one paged request, and refreshUI
 * splits the reply between the two adapters and toggles which views are visible. Editor actions on
 * the search box update the keyword, save it to the search history in SharedPreferences and run
 * the same request again. initData needs initView to have run first, since it calls
 * etSearch.setText without a null check. Taps on items go through TrackingUtils with this activity
 * as the UICallBack, and the certification dialogs it can show lead through getString to
 * CertificationActivity2_0.
 */
package cn.peldedor.bianlixing.ui.search;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxListRsp;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.PagePara;
import cn.peldedor.bianlixing.bean.SearchResultRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.view.CommenTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;
import cn.peldedor.bianlixing.utils.UICallBack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultActivity2_0 extends BaseActivity implements UICallBack, TypePwdDialog.TypePwdDialogListener {

    private TextView tvCancel;
    private ImageView ivSearchClear;
    private EditText etSearch;
    private TextView tvServiceMore;
    private RecyclerView rvService;
    private TextView tvWorkMore;
    private RecyclerView rvWork;
    private NestedScrollView scrollResult;
    private LinearLayout llEmpty;
    /**
     * Gets the rows of the reply's service apps; its click listener and header title are set once
     * in initView.
     */
    private ResultServiceAdapter serviceAdapter;
    /**
     * Gets the rows of the reply's gov affairs part, the same way serviceAdapter gets the service
     * apps.
     */
    private ResultWorkAdapter workAdapter;
    /**
     * Current search text; initData sets it to "" instead of null. It is sent as the BizPara name,
     * handed to both adapters and passed to SearchCategoryActivity.
     */
    private String keyword;
    /**
     * Area filter from the intent, "" when the extra is absent or empty; it never changes after
     * initData.
     */
    private String areaCode;
    /**
     * Past search words, newest first, at most ten, stored as a JSON string array under
     * SEARCH_WORD.
     */
    private List<String> historys;

    /**
     * Container whose three children, llService, viewLine and llWork, are put back in an order
     * chosen by the "flag" extra.
     */
    private LinearLayout llContent;
    private LinearLayout llService;
    private LinearLayout llWork;
    private View viewLine;

    /**
     * No messages are handled by this screen.
     */
    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result2_0;
    }

    /**
     * Both "more" links open the same category page and differ only in the category extra: "01"
     * for the service list and "02" for the work list.
     */
    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearchClear:
                if (etSearch != null) {
                    etSearch.getText().clear();
                }
                if (etSearch != null) {
                    // The focus request is posted so it runs after the current click handling
                    // finishes, not in the middle of it.
                    etSearch.post(new Runnable() {
                        @Override
                        public void run() {
                            etSearch.requestFocus();
                        }
                    });
                }
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvServiceMore:
            case R.id.tvWorkMore:
                Intent intent = new Intent(mContext, SearchCategoryActivity.class);
                intent.putExtra("data", keyword);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("category", v.getId() == R.id.tvServiceMore ? "01" : "02");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {
        // Reads the "data" and "areaCode" extras and turns a missing or empty value into "", so
        // getResult never sends null.
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.hasExtra("data")) {
                keyword = intent.getStringExtra("data");
            }
            areaCode = intent.getStringExtra("areaCode");
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "";
        }
        etSearch.setText(keyword);
        // The adapters get the keyword before the first reply arrives, so rows bound later see the
        // same keyword that was searched.
        if (null != serviceAdapter) {
            serviceAdapter.setKeyword(keyword);
        }
        if (null != workAdapter) {
            workAdapter.setKeyword(keyword);
        }
        getResult();
    }

    /**
     * Always asks for page 1 with size 5, so each section shows at most five rows. The reply
     * arrives asynchronously, and the lists keep their old contents until then.
     */
    private void getResult() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setName(keyword);
        bizPara.setAreaCode(areaCode);
        PagePara pagePara = new PagePara();
        pagePara.setPageIndex(1);
        pagePara.setPageSize(5);
        req.setPagePara(pagePara);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUnionList(req)
                .enqueue(new Callback<SearchResultRsp>() {
                    @Override
                    public void onResponse(Call<SearchResultRsp> call, Response<SearchResultRsp> response) {
                        if (response.isSuccessful()) {
                            SearchResultRsp body = response.body();
                            if (body != null) {
                                // Only code "2000" updates the lists. "9000" shows an error tip
                                // and opens LoginActivity once that tip is dismissed. Any other
                                // code shows the server's msg, or the fallback text when msg is
                                // empty. A null body is ignored.
                                if ("2000".equals(body.code)) {
                                    refreshUI(body);
                                } else if ("9000".equals(body.code)) {
                                    TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR)
                                            .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                                @Override
                                                public void onDismiss(WaitDialog dialog) {
                                                    super.onDismiss(dialog);
                                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                } else {
                                    TipDialog.show(!TextUtils.isEmpty(body.msg) ? body.msg : "操作失败", WaitDialog.TYPE.ERROR);
                                }
                            }
                        } else {
                            // A non-2xx HTTP status and a network failure in onFailure both show
                            // the same fallback error text.
                            TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchResultRsp> call, Throwable t) {
                        TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * getRecords is used as the section's total count and getRows as the rows to show. If both
     * sections are null or zero, only the empty view is shown. Otherwise each section is shown or
     * hidden on its own.
     */
    private void refreshUI(SearchResultRsp body) {
        BlxListRsp gov = body.getGovAffairs();
        BlxListRsp serviceApps = body.getServiceApps();
        // In the empty case the adapters keep their old data; it is hidden only because
        // scrollResult is gone.
        if (((gov == null) || (gov.getRecords() == 0)) && ((serviceApps == null) || serviceApps.getRecords() == 0)) {
            if (null != scrollResult && null != llEmpty) {
                llEmpty.setVisibility(View.VISIBLE);
                scrollResult.setVisibility(View.GONE);
            }
        } else {
            if (null != scrollResult && null != llEmpty) {
                scrollResult.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
            }
            // Hiding the RecyclerView also hides the section title, because the title is an
            // adapter header view, not a separate view.
            if ((serviceApps != null) && (serviceApps.getRecords() != 0)) {
                if (null != rvService) {
                    rvService.setVisibility(View.VISIBLE);
                }
                if (null != serviceAdapter) {
                    serviceAdapter.setNewInstance(serviceApps.getRows());
                }
                // The threshold 5 matches pageSize in getResult. With 12 records, five rows are
                // shown and the link reads 查看更多(12). With 3 records, all three rows are shown and
                // the link is hidden. Changing one value without the other breaks this link.
                if (serviceApps.getRecords() > 5) {
                    if (null != tvServiceMore) {
                        tvServiceMore.setVisibility(View.VISIBLE);
                    }
                    if (null != tvServiceMore) {
                        tvServiceMore.setText("查看更多(" + serviceApps.getRecords() + ")");
                    }
                } else {
                    if (null != tvServiceMore) {
                        tvServiceMore.setVisibility(View.GONE);
                    }
                }
            } else {
                if (null != rvService) {
                    rvService.setVisibility(View.GONE);
                }
                if (null != tvServiceMore) {
                    tvServiceMore.setVisibility(View.GONE);
                }
            }
            if ((gov != null) && (gov.getRecords() != 0)) {
                if (null != rvWork) {
                    rvWork.setVisibility(View.VISIBLE);
                }
                if (null != workAdapter) {
                    workAdapter.setNewInstance(gov.getRows());
                }
                // Same rule as the service section: the link appears only when the total exceeds
                // the five rows fetched.
                if (gov.getRecords() > 5) {
                    if (null != tvWorkMore) {
                        tvWorkMore.setVisibility(View.VISIBLE);
                    }
                    if (null != tvWorkMore) {
                        tvWorkMore.setText("查看更多(" + gov.getRecords() + ")");
                    }
                } else {
                    if (null != tvWorkMore) {
                        tvWorkMore.setVisibility(View.GONE);
                    }
                }
            } else {
                if (null != rvWork) {
                    rvWork.setVisibility(View.GONE);
                }
                if (null != tvWorkMore) {
                    tvWorkMore.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initView() {
        // Colours the status bar placeholder view white and uses dark status bar icons over it.
        View statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusBar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        // The three sections are looked up before removeAllViews so the references stay valid
        // after they are detached.
        llContent = findViewById(R.id.llContent);
        llService = findViewById(R.id.llService);
        llWork = findViewById(R.id.llWork);
        viewLine = findViewById(R.id.viewLine);
        // Removing them first is needed because addView throws IllegalStateException for a view
        // that still has a parent.
        llContent.removeAllViews();
        Intent intent = this.getIntent();
        // -1 stands for a missing extra and gives the default order, service above work.
        int searchFlag = -1;
        if ((null != intent) && intent.hasExtra("flag")) {
            searchFlag = intent.getIntExtra("flag", -1);
        }
        // flag 1 shows the work section above the service section
        if (searchFlag == 1) {
            llContent.addView(llWork);
            llContent.addView(viewLine);
            llContent.addView(llService);
        } else {
            llContent.addView(llService);
            llContent.addView(viewLine);
            llContent.addView(llWork);
        }
        // Asks for a new layout pass after the children were reordered.
        llContent.requestLayout();

        rvService = findViewById(R.id.rvService);
        rvWork = findViewById(R.id.rvWork);
        etSearch = findViewById(R.id.etSearch);
        tvCancel = findViewById(R.id.tvCancel);
        ivSearchClear = findViewById(R.id.ivSearchClear);
        tvServiceMore = findViewById(R.id.tvServiceMore);
        tvWorkMore = findViewById(R.id.tvWorkMore);
        scrollResult = findViewById(R.id.scrollResult);
        llEmpty = findViewById(R.id.llEmpty);
        tvCancel.setOnClickListener(this);
        ivSearchClear.setOnClickListener(this);
        tvServiceMore.setOnClickListener(this);
        tvWorkMore.setOnClickListener(this);

        // An empty or absent stored value starts an empty history. Otherwise the JSON array is
        // read back as an ArrayList of strings.
        String historyWords = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");
        if (TextUtils.isEmpty(historyWords)) {
            historys = new ArrayList<>();
        } else {
            Gson gsonForSerarch = new Gson();
            historys = gsonForSerarch.fromJson(historyWords, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE, SEARCH, GO and NEXT all trigger a search, so any keyboard action key
                // works. Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    keyword = etSearch.getText().toString();
                    // A keyword made only of whitespace shows a tip and sends no request.
                    if (TextUtils.isEmpty(keyword.trim())) {
                        TipDialog.show("搜索内容不能为空");
                        return false;
                    }

                    // A word already in the history keeps its position and is not moved to the
                    // front. For example, searching b with history [a, b, c] leaves it unchanged,
                    // while searching d gives [d, a, b, c].
                    if (!historys.contains(keyword)) {
                        historys.add(0, keyword);
                    }
                    // Keeps the first ten entries, which are the newest, so an eleventh word drops
                    // the oldest one.
                    if (historys.size() > 10) {
                        historys = historys.subList(0, 10);
                    }
                    // The whole list is written back as JSON after each accepted search, so
                    // another screen reading SEARCH_WORD sees the update at once.
                    SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", new Gson().toJson(historys));
                    if (null != serviceAdapter) {
                        serviceAdapter.setKeyword(keyword);
                    }
                    if (null != workAdapter) {
                        workAdapter.setKeyword(keyword);
                    }
                    getResult();
                }
                return false;
            }
        });

        rvService.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvWork.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // Each adapter inflates its own header from item_search_result_header and only changes the
        // title text: 服务 for services and 办事 for work items.
        serviceAdapter = new ResultServiceAdapter(R.layout.item_search_result_service);
        View serviceHeaderView = View.inflate(mContext, R.layout.item_search_result_header, null);
        TextView tvTitle = serviceHeaderView.findViewById(R.id.tvTitle);
        tvTitle.setText("服务");
        serviceAdapter.addHeaderView(serviceHeaderView);
        serviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Rows are cast to BlxAppItem. The click is recorded with clickApp, and
                // dealWithAppItem receives this activity, which implements UICallBack and so
                // supplies showNameDialog and showFaceDialog.
                BlxAppItem item = (BlxAppItem) adapter.getData().get(position);
                TrackingUtils.clickApp(item);
                TrackingUtils.dealWithAppItem(item, mContext, SearchResultActivity2_0.this);

            }
        });
        rvService.setAdapter(serviceAdapter);
        workAdapter = new ResultWorkAdapter(R.layout.item_search_result_work);
        View workHeaderView = View.inflate(mContext, R.layout.item_search_result_header, null);
        TextView tvWorkTitle = workHeaderView.findViewById(R.id.tvTitle);
        tvWorkTitle.setText("办事");
        workAdapter.addHeaderView(workHeaderView);
        workAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                BlxAppItem item = (BlxAppItem) adapter.getData().get(position);
                TrackingUtils.clickApp(item);
                TrackingUtils.dealWithAppItem(item, mContext, SearchResultActivity2_0.this);
            }
        });
        rvWork.setAdapter(workAdapter);
    }

    /**
     * Holds the most recently shown tip dialog. getString and onDestroy use it, and each new
     * dialog replaces the reference.
     */
    private CommenTipDialog commenTipDialog;

    /**
     * Shows a tip asking for real-name certification. setListener(this) hands the dialog this
     * activity, whose getString handles the confirm.
     */
    @Override
    public void showNameDialog() {
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    /**
     * Same dialog as showNameDialog, with wording about face certification; both lead to the same
     * certification screen.
     */
    @Override
    public void showFaceDialog() {
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    /**
     * The choice argument is not read. Any call dismisses the current tip and opens
     * CertificationActivity2_0.
     */
    @Override
    public void getString(String choice) {
        // CommenTipDialog's confirm leaves the dialog open; it is dismissed here.
        if (null != commenTipDialog) {
            commenTipDialog.dismiss();
        }
        startActivity(new Intent(mContext, CertificationActivity2_0.class));
    }

    /**
     * Dismisses a still-open tip so its window does not outlive the activity, then drops the
     * reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != commenTipDialog) {
            commenTipDialog.dismiss();
            commenTipDialog = null;
        }
    }
}
