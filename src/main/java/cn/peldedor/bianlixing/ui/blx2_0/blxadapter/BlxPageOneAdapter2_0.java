/*
 * Renders the home page as a list of app groups, each shown in one of five section layouts chosen
 * by the group's item type. Every section shows the group icon and title, then fills in its apps
 * in one of two ways. Types 0 and 3 write up to four or five apps into fixed slots of the layout.
 * Types 1, 2 and 4 build a nested RecyclerView with a child adapter from this package. Taps in
 * those nested lists reach the listener set through setMyOnItemClickListener as the tapped
 * BlxAppItem, and no tap handling is registered here for the fixed slots.
 */
package cn.peldedor.bianlixing.ui.blx2_0.blxadapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.MyOnItemClickListener;
import cn.peldedor.bianlixing.bean.BlxAppGroup;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BlxPageOneAdapter2_0 extends BaseMultiItemQuickAdapter<BlxAppGroup, BaseViewHolder> {



    /**
     * Read only when a nested list is tapped, so it can be set or replaced after sections are
     * bound; while it is null, taps are dropped.
     */
    private MyOnItemClickListener<BlxAppItem> myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener<BlxAppItem> myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    private Context mContext;




    /**
     * Registers the five section layouts by type number 0 to 4, and convert switches on the same
     * numbers. The context argument is stored in mContext, while convert uses the adapter's
     * getContext().
     */
    public BlxPageOneAdapter2_0(@Nullable List<BlxAppGroup> data, Context context) {
        super(data);
        this.mContext = context;
        this.addItemType(0, R.layout.item_blx_home_type_one);
        this.addItemType(1, R.layout.item_blx_home_type_two);
        this.addItemType(2, R.layout.item_blx_home_type_three);
        this.addItemType(3, R.layout.item_blx_home_type_four);
        this.addItemType(4, R.layout.item_blx_home_type_five);

    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, BlxAppGroup item) {

        // Looked up before the type is known, so each of the five layouts needs a view with this
        // id; every case loads the group icon into it, with the same mipmap as error image.
        ImageView ivIcon = holder.getView(R.id.ivIcon);

        // The view type comes from the group's item type through the layouts registered in the
        // constructor; a type outside 0 to 4 reaches default and binds nothing.
        switch (holder.getItemViewType()) {
            case 0:
                Glide.with(getContext()).load(item.getIcon()).error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());


                List<BlxAppItem> oneList = item.getList();
                // A null or empty list hides all four slots with setGone. A non-empty list makes
                // them visible again first, which undoes an earlier hide when this holder
                // previously showed an empty group.
                if (oneList != null && oneList.size() > 0){


                    holder.setVisible(R.id.rlItemOne,true).setVisible(R.id.rlItemTwo,true)
                            .setVisible(R.id.rlItemThree,true).setVisible(R.id.rlItemFour,true);


                    ImageView ivItemBgOne = holder.getView(R.id.ivItemBgOne);
                    ImageView ivItemBgTwo = holder.getView(R.id.ivItemBgTwo);
                    ImageView ivItemBgThree = holder.getView(R.id.ivItemBgThree);
                    ImageView ivItemBgFour = holder.getView(R.id.ivItemBgFour);
                    // Every slot's image request and texts are reset before filling, so slots past
                    // the end of the list keep nothing from a group bound earlier. For example, a
                    // list of two apps fills slots One and Two, while Three and Four stay visible
                    // but blank.
                    Glide.with(getContext()).load("").into(ivItemBgOne);
                    Glide.with(getContext()).load("").into(ivItemBgTwo);
                    Glide.with(getContext()).load("").into(ivItemBgThree);
                    Glide.with(getContext()).load("").into(ivItemBgFour);
                    holder.setText(R.id.tvTitleOne,"").setText(R.id.tvDescOne,"").setText(R.id.tvTitleTwo,"")
                            .setText(R.id.tvDescTwo,"").setText(R.id.tvTitleThree,"").setText(R.id.tvDescThree,"")
                                    .setText(R.id.tvTitleFour,"").setText(R.id.tvDescFour,"");



                    // Only indexes 0 to 3 have a slot; a fifth or later app is visited by the loop
                    // but not shown.
                    for (int i = 0; i < oneList.size(); i++) {

                        BlxAppItem blxAppItem = oneList.get(i);
                        if (i == 0){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgOne);
                            holder.setText(R.id.tvTitleOne,blxAppItem.getName()).setText(R.id.tvDescOne,blxAppItem.getDescr());
                        }else if (i == 1){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgTwo);
                            holder.setText(R.id.tvTitleTwo,blxAppItem.getName()).setText(R.id.tvDescTwo,blxAppItem.getDescr());
                        }else if (i == 2){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgThree);
                            holder.setText(R.id.tvTitleThree,blxAppItem.getName()).setText(R.id.tvDescThree,blxAppItem.getDescr());
                        }else if (i == 3){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgFour);
                            holder.setText(R.id.tvTitleFour,blxAppItem.getName()).setText(R.id.tvDescFour,blxAppItem.getDescr());
                        }

                    }

                }else{

                    holder.setGone(R.id.rlItemOne,true).setGone(R.id.rlItemTwo,true)
                            .setGone(R.id.rlItemThree,true).setGone(R.id.rlItemFour,true);

                }


                break;


            case 1:
                Glide.with(getContext()).load(item.getIcon()).error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());


                RecyclerView rvGrid = holder.getView(R.id.rvGrid);
                // The inner grid does not take part in nested scrolling with the outer list.
                rvGrid.setNestedScrollingEnabled(false);
                List<BlxAppItem> gridApps = item.getList();
                if (gridApps != null && gridApps.size() > 0) {

                    // A new two-column grid manager and a new child adapter are created on every
                    // bind, so this holder never keeps an inner adapter from the previous group.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2,
                            GridLayoutManager.VERTICAL,
                            false);
                    rvGrid.setLayoutManager(gridLayoutManager);
                    BlxClassfiyAdapter2_0 blxClassfiyAdapter = new BlxClassfiyAdapter2_0(R.layout.item_blx_classfiy_app2_0);
                    rvGrid.setAdapter(blxClassfiyAdapter);
                    // The handler looks up the tapped app by position in the child adapter's data
                    // and forwards it to myOnItemClickListener, if one is set at that moment.
                    blxClassfiyAdapter.setOnItemClickListener((adapter, view, position) -> {
                        BlxAppItem classFiyBean = (BlxAppItem) adapter.getData().get(position);
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(classFiyBean);
                        }
                    });

                    blxClassfiyAdapter.setNewInstance(gridApps);
                } else {
                    // With no apps, the inner list loses its adapter, so a reused holder shows no
                    // apps from an earlier group.
                    rvGrid.setAdapter(null);
                }

                break;


            case 2:
                Glide.with(getContext()).load(item.getIcon()).error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());


                RecyclerView rvList = holder.getView(R.id.rvList);
                rvList.setNestedScrollingEnabled(false);
                List<BlxAppItem> listApps = item.getList();
                if (listApps != null && listApps.size() > 0) {



                    // Follows the same flow as the grid case, but uses a single vertical column
                    // with BlxHomeChildThreeAdapter, which shows each app's icon rather than its
                    // background image.
                    rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    BlxHomeChildThreeAdapter blxHomeChildThreeAdapter = new BlxHomeChildThreeAdapter(R.layout.item_blx_home_type_three_child);
                    rvList.setAdapter(blxHomeChildThreeAdapter);
                    blxHomeChildThreeAdapter.setOnItemClickListener((adapter, view, position) -> {
                        BlxAppItem appItem = (BlxAppItem) adapter.getData().get(position);
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(appItem);
                        }
                    });

                    blxHomeChildThreeAdapter.setNewInstance(listApps);
                } else {
                    // An empty or null list detaches the adapter, as in the grid case.
                    rvList.setAdapter(null);
                }
                break;



            case 3:
                Glide.with(getContext()).load(item.getIcon()).error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());


                List<BlxAppItem> blxAppItems = item.getList();
                // Uses the same slot scheme as type 0 but with five slots; a null or empty list
                // hides all five.
                if (blxAppItems != null && blxAppItems.size() > 0){


                    holder.setVisible(R.id.rlItemOne,true).setVisible(R.id.rlItemTwo,true)
                            .setVisible(R.id.rlItemThree,true).setVisible(R.id.rlItemFour,true)
                            .setVisible(R.id.rlItemFive,true);


                    ImageView ivBgOne = holder.getView(R.id.ivBgOne);
                    ImageView ivBgTwo = holder.getView(R.id.ivBgTwo);
                    ImageView ivBgThree = holder.getView(R.id.ivBgThree);
                    ImageView ivBgFour = holder.getView(R.id.ivBgFour);
                    ImageView ivBgFive = holder.getView(R.id.ivBgFive);
                    // All five slots are reset first. For example, a list of three apps fills One
                    // to Three, while Four and Five stay visible and blank.
                    Glide.with(getContext()).load("").into(ivBgOne);
                    Glide.with(getContext()).load("").into(ivBgTwo);
                    Glide.with(getContext()).load("").into(ivBgThree);
                    Glide.with(getContext()).load("").into(ivBgFour);
                    Glide.with(getContext()).load("").into(ivBgFive);
                    holder.setText(R.id.tvTitleOne,"").setText(R.id.tvDescOne,"").setText(R.id.tvTitleTwo,"")
                            .setText(R.id.tvDescTwo,"").setText(R.id.tvTitleThree,"").setText(R.id.tvDescThree,"")
                            .setText(R.id.tvTitleFour,"").setText(R.id.tvDescFour,"").setText(R.id.tvTitleFive,"")
                            .setText(R.id.tvDescFive,"");



                    // Indexes 0 to 4 are shown, and any further apps are skipped.
                    for (int i = 0; i < blxAppItems.size(); i++) {

                        BlxAppItem blxAppItem = blxAppItems.get(i);
                        if (i == 0){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivBgOne);
                            holder.setText(R.id.tvTitleOne,blxAppItem.getName()).setText(R.id.tvDescOne,blxAppItem.getDescr());
                        }else if (i == 1){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivBgTwo);
                            holder.setText(R.id.tvTitleTwo,blxAppItem.getName()).setText(R.id.tvDescTwo,blxAppItem.getDescr());
                        }else if (i == 2){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivBgThree);
                            holder.setText(R.id.tvTitleThree,blxAppItem.getName()).setText(R.id.tvDescThree,blxAppItem.getDescr());
                        }else if (i == 3){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivBgFour);
                            holder.setText(R.id.tvTitleFour,blxAppItem.getName()).setText(R.id.tvDescFour,blxAppItem.getDescr());
                        }else if (i == 4){
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivBgFive);
                            holder.setText(R.id.tvTitleFive,blxAppItem.getName()).setText(R.id.tvDescFive,blxAppItem.getDescr());
                        }

                    }

                }else{

                    holder.setGone(R.id.rlItemOne,true).setGone(R.id.rlItemTwo,true)
                            .setGone(R.id.rlItemThree,true).setGone(R.id.rlItemFour,true)
                            .setGone(R.id.rlItemFive,true);

                }


                break;



            case 4:
                Glide.with(getContext()).load(item.getIcon()).error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());

                RecyclerView rvList2 = holder.getView(R.id.rvList2);
                rvList2.setNestedScrollingEnabled(false);
                List<BlxAppItem> bgListApps = item.getList();
                if (bgListApps != null && bgListApps.size() > 0) {



                    // Follows the same flow as type 2, but with BlxHomeChildFiveAdapter, which
                    // shows each app's background image along with its name and description.
                    rvList2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    BlxHomeChildFiveAdapter blxHomeChildFiveAdapter = new BlxHomeChildFiveAdapter(R.layout.item_blx_home_type_five_child);
                    rvList2.setAdapter(blxHomeChildFiveAdapter);
                    blxHomeChildFiveAdapter.setOnItemClickListener((adapter, view, position) -> {
                        BlxAppItem appItem = (BlxAppItem) adapter.getData().get(position);
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(appItem);
                        }
                    });

                    blxHomeChildFiveAdapter.setNewInstance(bgListApps);
                } else {
                    // No apps means no adapter, so stale rows from an earlier group disappear.
                    rvList2.setAdapter(null);
                }


                break;
            default:
                break;
        }


    }


}
