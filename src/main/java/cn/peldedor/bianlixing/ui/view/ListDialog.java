/*
 * Bottom sheet that lists LegalTypeItem rows in a RecyclerView and reports the tapped item to a
 * MyOnItemClickListener. The constructor builds the full-width window, the cancel button and an
 * empty LegalTypeAdapter. show(list) loads the rows, caps the list height at three quarters of the
 * screen, then shows the dialog. Tapping a row closes the sheet only when a listener is set.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.MyOnItemClickListener;
import cn.peldedor.bianlixing.adapter.loginadapter.LegalTypeAdapter;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;
import cn.peldedor.bianlixing.bean.LegalTypeItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ListDialog extends Dialog {
    /**
     * Starts as an empty reference, so get() returns null instead of the field itself being null
     * before the constructor assigns it.
     */
    private WeakReference<Context> mContext = new WeakReference<>(null);
    private RecyclerView recyclerView;
    private TextView tvCancel;
    private LegalTypeAdapter adapter;
    private MyOnItemClickListener<LegalTypeItem> myOnItemClickListener;

    public MyOnItemClickListener<LegalTypeItem> getMyOnItemClickListener() {
        return myOnItemClickListener;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener<LegalTypeItem> myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public ListDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        mContext = new WeakReference<>(context);
        setContentView(R.layout.dialog_list);
        Window window = getWindow();
        //设置dialog 在布局中的位置
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        //设置宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        recyclerView = findViewById(R.id.recycle);

        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext.get(),RecyclerView.VERTICAL,false));

        adapter = new LegalTypeAdapter(R.layout.item_legaltype,new ArrayList<>());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The adapter passed to this callback is the one bound here, so the row is read
                // from its current data at that position.
                LegalTypeItem item = (LegalTypeItem)adapter.getData().get(position);
                if (myOnItemClickListener!=null){
                    myOnItemClickListener.onItemClick(item);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);


        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * list must be non-null because its size is read below, and the Context given to the
     * constructor must be a BaseFragmentActivity for the cast to succeed.
     */
    public void show(List<LegalTypeItem> list){
        if (recyclerView!=null&&adapter!=null){
            adapter.setNewInstance(list);
        }
        // Each row is taken as 55.5 dp. If that converts to 111 px, 20 rows give 2220 px; on a
        // 1920 px tall screen that exceeds 1920 * 3 / 4 = 1440, so the list is fixed at 1440 px
        // and scrolls.
        int oneHeight= AutoSizeUtils.dp2px(mContext.get(),55.5f);
        BaseFragmentActivity activity = (BaseFragmentActivity)mContext.get();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度（像素）
        int height = dm.heightPixels; // 屏幕高度（像素）
        int totalHeight = oneHeight*list.size();

        if (totalHeight>height*3/4){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height*3/4);
            recyclerView.setLayoutParams(layoutParams);
        } else {
            // Short lists wrap their content, which also resets any fixed height left over from an
            // earlier, longer list.
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        recyclerView.requestLayout();
        show();
    }


}
