/*
 * Lists service categories. Each row shows a name, an icon and an optional more button, and nests
 * a two-column WorkSubAdapter holding that category's apps. Every nested adapter reports its taps
 * to this adapter, which forwards the tapped app to the registered OnWorkSubClickListener.
 */
package cn.peldedor.bianlixing.ui.work.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.HandleAppBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkAdapter extends BaseQuickAdapter<HandleAppBean.DataBean.TypeAppMapBean, BaseViewHolder> implements OnItemClickListener {

    /**
     * Null until setListener is called. Taps made before that are ignored.
     */
    private OnWorkSubClickListener listener;

    public void setListener(OnWorkSubClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed per adapter; it shows or hides iv_more in every row.
     */
    private boolean isShow;

    public WorkAdapter(boolean isShow) {
        super(R.layout.item_work);
        this.isShow = isShow;
        // Registers iv_more for BaseQuickAdapter child-click events, which are handled apart from
        // app taps.
        addChildClickViewIds(R.id.iv_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, HandleAppBean.DataBean.TypeAppMapBean item) {

        helper.setVisible(R.id.iv_more, isShow);

        helper.setText(R.id.item_work_name, item.getTypeName());

        ImageView icon = helper.getView(R.id.item_work_icon);
        Glide.with(getContext()).load(item.getIcon()).into(icon);

        // A new layout manager and nested adapter are made on each bind, so a recycled row never
        // keeps the previous category's apps.
        RecyclerView recyclerView = helper.getView(R.id.work_sub_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        WorkSubAdapter workSubAdapter = new WorkSubAdapter();

        recyclerView.setAdapter(workSubAdapter);

        workSubAdapter.setOnItemClickListener(this);

        workSubAdapter.setNewInstance(item.getList());

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the nested WorkSubAdapters set up in convert register this listener, so the tapped
        // item is a BlxAppItem.
        BlxAppItem item = (BlxAppItem) adapter.getItem(position);
        if (listener!=null){
            listener.onClick(item);
        }
    }

    /**
     * Receives the app tapped in any category's nested grid.
     */
    public interface OnWorkSubClickListener {
        void onClick(BlxAppItem item);
    }
}
