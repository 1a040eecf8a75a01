/*
 * Renders groups of apps as sections, each laid out by the type the group reports: a vertical
 * list, a row of up to three image slots, or a two-column grid. The list and grid types put the
 * group's apps into a nested RecyclerView with a new child adapter on each bind, while the flow
 * type fills its three slots directly. All three routes hand a tapped app to the one listener
 * stored here, so for list and grid sections it must be set before the rows are bound.
 */
package cn.peldedor.bianlixing.ui.home.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.MyOnItemClickListener;
import cn.peldedor.bianlixing.bean.BlxAppGroup2;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class TypeAppAdapter extends BaseMultiItemQuickAdapter<BlxAppGroup2, BaseViewHolder> {
    /**
     * Receives the app tapped in any section; it may stay null, in which case app taps do nothing.
     */
    private MyOnItemClickListener<BlxAppItem> myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener<BlxAppItem> myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public TypeAppAdapter() {
        // 0: list, 2: flow, 3: grid
        addItemType(0, R.layout.item_caring_type_list);
        addItemType(2, R.layout.item_caring_type_flow);
        addItemType(3, R.layout.item_caring_type_grid);
        // Registers the section title view for child clicks, so taps on it reach the outer
        // adapter's child-click listener, not the app listener above.
        addChildClickViewIds(R.id.ct_title);
    }

    /**
     * Rows are recycled, so each branch sets or clears every view it owns instead of relying on a
     * fresh layout.
     */
    @Override
    protected void convert(BaseViewHolder helper, BlxAppGroup2 item) {
        helper.setText(R.id.tv_app_type, item.getTypeName());

        // Types 0, 2 and 3 match the layouts registered in the constructor.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 0:
                List<BlxAppItem> list = item.getList();
                // A null or empty list takes the else branch and clears the nested adapter, so a
                // recycled row stops showing the apps of the group bound to it before.
                if (list != null && list.size() > 0) {
                    RecyclerView recyclerView = helper.findView(R.id.caring_sub_recycler_view);
                    SubListAdapter subListAdapter = new SubListAdapter();
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(subListAdapter);
                    subListAdapter.setNewInstance(list);

                    // The tap handler is attached only if a listener exists at bind time; it looks
                    // the app up by position in the child adapter, so position 1 of a three-app
                    // list yields that list's second app.
                    if (myOnItemClickListener != null)
                        subListAdapter.setOnItemClickListener((adapter, view, position) -> {
                            myOnItemClickListener.onItemClick(subListAdapter.getItem(position));
                        });
                } else {
                    helper.<RecyclerView>findView(R.id.caring_sub_recycler_view).setAdapter(null);
                }
                break;

            case 2:
                List<BlxAppItem> flowApps = item.getList();
                // Every slot's image and tap are reset first, and the titles below, so slots this
                // group does not fill keep nothing of a group bound earlier to this row.
                for (int id : new int[]{R.id.ivBgOne, R.id.ivBgTwo, R.id.ivBgThree}) {
                    Glide.with(getContext()).clear(helper.<ImageView>getView(id));
                    helper.getView(id).setOnClickListener(null);
                }
                helper.setText(R.id.tvTitleTwo, "").setText(R.id.tvTitleThree, "");

                // With two apps, for example, slots one and two are filled, and slot three keeps
                // the cleared image, empty title and null click handler set above.
                if (flowApps != null && flowApps.size() > 0) {
                    final BlxAppItem item1 = flowApps.get(0);
                    helper.setText(R.id.tvTitleOne, item1.getName());
                    ImageView iv = (ImageView) helper.getView(R.id.ivBgOne);
                    Glide.with(getContext()).load(item1.getBgImage()).into(iv);
                    iv.setOnClickListener(v -> {
                        if (myOnItemClickListener != null)
                            myOnItemClickListener.onItemClick(item1);
                    });

                    if (flowApps.size() > 1) {
                        final BlxAppItem item2 = flowApps.get(1);
                        helper.setText(R.id.tvTitleTwo, item2.getName());
                        ImageView iv2 = (ImageView) helper.getView(R.id.ivBgTwo);
                        Glide.with(getContext()).load(item2.getBgImage()).into(iv2);
                        iv2.setOnClickListener(v -> {
                            if (myOnItemClickListener != null)
                                myOnItemClickListener.onItemClick(item2);
                        });
                    }

                    if (flowApps.size() > 2) {
                        final BlxAppItem item3 = flowApps.get(2);
                        helper.setText(R.id.tvTitleThree, item3.getName());
                        ImageView iv3 = (ImageView) helper.getView(R.id.ivBgThree);
                        Glide.with(getContext()).load(item3.getBgImage()).into(iv3);
                        iv3.setOnClickListener(v -> {
                            if (myOnItemClickListener != null)
                                myOnItemClickListener.onItemClick(item3);
                        });
                    }
                } else {
                    // The reset above leaves the first title untouched, so an empty or null list
                    // blanks it here.
                    helper.setText(R.id.tvTitleOne, "");
                    helper.setText(R.id.tvTitleTwo, "");
                    helper.setText(R.id.tvTitleThree, "");
                }
                break;

            case 3:
                List<BlxAppItem> gridApps = item.getList();
                if (gridApps != null && gridApps.size() > 0) {
                    RecyclerView gridView = helper.findView(R.id.caring_sub_grid_view);
                    // Two columns: six apps fill three rows, and with five apps the fifth sits
                    // alone in the first cell of the last row.
                    gridView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    SubGridAdapter subGridAdapter = new SubGridAdapter();

                    gridView.setAdapter(subGridAdapter);
                    subGridAdapter.setNewInstance(gridApps);

                    // As in the list branch, the tap handler exists only when a listener was set
                    // before this bind.
                    if (myOnItemClickListener != null)
                        subGridAdapter.setOnItemClickListener((adapter, view, position) -> {
                            myOnItemClickListener.onItemClick(subGridAdapter.getItem(position));
                        });
                } else {
                    // Clearing the adapter keeps a recycled grid row from showing a previous
                    // group's apps.
                    helper.<RecyclerView>findView(R.id.caring_sub_grid_view).setAdapter(null);
                }
                break;

            default:
                break;
        }
    }
}
