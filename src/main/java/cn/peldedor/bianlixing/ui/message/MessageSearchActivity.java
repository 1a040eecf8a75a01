/*
 * Keeps a search history for messages and hands each search to MsgSearchResultActivity. Terms
 * typed into the search box are stored newest-first, capped at ten, as a JSON string array under
 * the SEARCH_WORD preference. refreshHistory reads that string back into the shared history list
 * and rebuilds the tag adapter that draws it. Tapping a tag and submitting from the keyboard both
 * go through goSearchResult, which forwards the value extra received at launch together with the
 * keyword. A true value posted on the msgSearch bus reloads the history from storage.
 */
package cn.peldedor.bianlixing.ui.message;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.view.FlowLayout;
import cn.peldedor.bianlixing.ui.view.TagAdapter;
import cn.peldedor.bianlixing.ui.view.TagFlowLayout;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageSearchActivity extends BaseActivity implements TagFlowLayout.OnTagClickListener {

    private TagFlowLayout flowLayout;
    private EditText etSearch;
    private ImageView ivSearchClear;
    private TextView tvCancel;
    /**
     * Taken from the launching intent's value extra and passed unchanged to every result screen.
     */
    private String value;
    private TagAdapter<String> desAdapter;
    /**
     * The same list object the tag adapter draws, so a tag's position is an index into it; it is
     * mirrored to storage as JSON.
     */
    private List<String> history;
    private ImageView ivHistoryDel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_search;
    }

    @Override
    protected void initData() {
        value = getIntent().getStringExtra("value");
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff) //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
                .init();
        etSearch = findViewById(R.id.etSearch);
        ivSearchClear = findViewById(R.id.ivSearchClear);
        tvCancel = findViewById(R.id.tvCancel);
        flowLayout = findViewById(R.id.flowLayout);
        ivHistoryDel = findViewById(R.id.ivHistoryDel);

        tvCancel.setOnClickListener(this);
        ivHistoryDel.setOnClickListener(this);
        ivSearchClear.setOnClickListener(this);

        // Created before refreshHistory runs, because refreshHistory returns early when the list
        // is null.
        history = new ArrayList<>();
        flowLayout.setOnTagClickListener(this);

        refreshHistory();

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // 判断actionId是否为软键盘的动作键
            if (actionId == EditorInfo.IME_ACTION_SEARCH //搜搜
                    || actionId == EditorInfo.IME_ACTION_DONE //确定
                    || actionId == EditorInfo.IME_ACTION_GO //go\t
                    || actionId == EditorInfo.IME_ACTION_NEXT //下一步
            ) {
                String search = etSearch.getText().toString();
                // Whitespace-only input counts as empty: the tip is shown and nothing is stored or
                // opened.
                if (TextUtils.isEmpty(search.trim())) {
                    TipDialog.show("搜索内容不能为空");
                    return false;
                }
                // 处理搜索的逻辑
                if (!history.contains(search)) {
                    // A term that is already present keeps its old position rather than moving to
                    // the front; only a new term is inserted first.
                    history.add(0, search);
                }
                // Keeps the ten newest entries: with eleven after an insert, the entry at index
                // 10, the oldest, is dropped.
                if (history.size() > 10) {
                    history = history.subList(0, 10);
                }
                // Saved before refreshHistory, which rebuilds the list from this stored JSON
                // rather than from memory.
                SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", GsonUtils.toJson(history));
                refreshHistory();
                goSearchResult(search);
            }
            // Returning false leaves the editor's default handling of the action in place,
            // including after a search.
            return false;
        });

        LiveDataBus.get().with("msgSearch", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true triggers a reload; false is ignored.
                if (aBoolean) refreshHistory();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.ivSearchClear:
                if (null != etSearch) etSearch.getText().clear();
                // Focus is requested in a posted runnable, so it runs after the clear has been
                // handled on the main thread.
                if (null != etSearch) etSearch.post(new Runnable() {
                    @Override
                    public void run() {
                        etSearch.requestFocus();
                    }
                });
                break;
            case R.id.ivHistoryDel:
                // desAdapter exists only after refreshHistory has found stored history, so when
                // nothing was ever saved this tap does nothing.
                if (null != flowLayout && null != desAdapter) {
                    // Storing an empty string makes later refreshHistory calls return before they
                    // touch the list.
                    SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", "");
                    history.clear();
                    desAdapter.notifyDataChanged();
                }
                break;
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        goSearchResult(history.get(position));
        return false;
    }

    private void refreshHistory() {
        String search = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");
        // With no stored history, the list and any existing adapter are left as they are.
        if (TextUtils.isEmpty(search)) return;
        if (null == history) return;
        history.clear();
        ArrayList<String> arrayList = GsonUtils.fromJson(search, new TypeToken<ArrayList<String>>() {
        }.getType());
        history.addAll(arrayList);
        // A new adapter is built on every refresh; each tag is a TextView inflated from
        // item_flow_search_text.
        desAdapter = new TagAdapter<String>(history) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_search_text, parent, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout.setAdapter(desAdapter);
    }

    private void goSearchResult(String search) {
        Intent intent = new Intent(mContext, MsgSearchResultActivity.class);
        intent.putExtra("value", value);
        intent.putExtra("keyword", search);
        startActivity(intent);
    }
}
