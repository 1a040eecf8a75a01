/*
 * Builds the home page as a list of app groups, each drawn with one of five section layouts chosen
 * by the group's item type, 0 to 4. Every section shows the group icon and type name; types 0 and
 * 3 fill a fixed number of slots (four and five) straight from the group's list, while types 1, 2
 * and 4 host a nested RecyclerView with its own child adapter. Clicks on nested rows reach the one
 * listener set through setMyOnItemClickListener as the clicked BlxAppItem. A group with a null or
 * empty list collapses its fixed slots or detaches its nested adapter.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.content.Context;
import android.widget.ImageView;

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
    private Context mContext;
    /**
     * Optional; the click lambdas read it when a nested row is clicked, not when the row is bound,
     * so a listener set after binding still gets clicks and clicks are dropped while it is null.
     */
    private MyOnItemClickListener<BlxAppItem> myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener<BlxAppItem> myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public BlxPageOneAdapter2_0(List<BlxAppGroup> data, Context context) {
        super(data);
        mContext = context;
        // Each item type value 0 to 4 is tied to its own section layout; convert switches on these
        // same values, so both places must change together.
        addItemType(0, R.layout.item_blx_home_type_one);
        addItemType(1, R.layout.item_blx_home_type_two);
        addItemType(2, R.layout.item_blx_home_type_three);
        addItemType(3, R.layout.item_blx_home_type_four);
        addItemType(4, R.layout.item_blx_home_type_five);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppGroup blxAppGroup) {
        // Looked up before the type is known, so every section layout must contain an ivIcon view.
        ImageView imageView = baseViewHolder.getView(R.id.ivIcon);
        // The holder's view type is the group's item type; a value outside 0 to 4 matches no case
        // and nothing is bound.
        switch (baseViewHolder.getItemViewType()) {
            case 0: {
                // Falls back to the hot-apps icon if the group icon fails to load; the same header
                // binding repeats in every case.
                Glide.with(getContext())
                        .load(blxAppGroup.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0)
                        .into(imageView);
                baseViewHolder.setText(R.id.tvTitle, blxAppGroup.getTypeName());
                List<BlxAppItem> list = blxAppGroup.getList();
                // A null list is handled the same as an empty one.
                if (list != null && list.size() > 0) {
                    // All four slots are made visible whenever the list has at least one item,
                    // because an earlier bind of this holder may have collapsed them.
                    baseViewHolder.setVisible(R.id.rlItemOne, true).setVisible(R.id.rlItemTwo, true).setVisible(R.id.rlItemThree, true).setVisible(R.id.rlItemFour, true);
                    ImageView ivItemBgOne = (ImageView) baseViewHolder.getView(R.id.ivItemBgOne);
                    ImageView ivItemBgTwo = (ImageView) baseViewHolder.getView(R.id.ivItemBgTwo);
                    ImageView ivItemBgThree = (ImageView) baseViewHolder.getView(R.id.ivItemBgThree);
                    ImageView ivItemBgFour = (ImageView) baseViewHolder.getView(R.id.ivItemBgFour);
                    // Texts are blanked and each image view gets a new request before filling, so
                    // with fewer than four items the unused slots don't keep the texts of a group
                    // this holder showed earlier.
                    Glide.with(getContext()).load("").into(ivItemBgOne);
                    Glide.with(getContext()).load("").into(ivItemBgTwo);
                    Glide.with(getContext()).load("").into(ivItemBgThree);
                    Glide.with(getContext()).load("").into(ivItemBgFour);
                    baseViewHolder.setText(R.id.tvTitleOne, "")
                            .setText(R.id.tvDescOne, "")
                            .setText(R.id.tvTitleTwo, "")
                            .setText(R.id.tvDescTwo, "")
                            .setText(R.id.tvTitleThree, "")
                            .setText(R.id.tvDescThree, "")
                            .setText(R.id.tvTitleFour, "")
                            .setText(R.id.tvDescFour, "");
                    // The index picks the slot: item 0 goes to slot One, 1 to Two and so on, and
                    // items from index 4 on are not shown. For a list of two, slots One and Two
                    // are filled and Three and Four keep their blank texts.
                    for (int i = 0; i < list.size(); i++) {
                        BlxAppItem blxAppItem = list.get(i);
                        if (i == 0) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgOne);
                            baseViewHolder.setText(R.id.tvTitleOne, blxAppItem.getName())
                                    .setText(R.id.tvDescOne, blxAppItem.getDescr());

                        } else if (i == 1) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgTwo);
                            baseViewHolder.setText(R.id.tvTitleTwo, blxAppItem.getName())
                                    .setText(R.id.tvDescTwo, blxAppItem.getDescr());

                        } else if (i == 2) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgThree);
                            baseViewHolder.setText(R.id.tvTitleThree, blxAppItem.getName())
                                    .setText(R.id.tvDescThree, blxAppItem.getDescr());

                        } else if (i == 3) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgFour);
                            baseViewHolder.setText(R.id.tvTitleFour, blxAppItem.getName())
                                    .setText(R.id.tvDescFour, blxAppItem.getDescr());

                        }
                    }
                } else {
                    // With no items the four slot containers are set to GONE, so the section
                    // shrinks to its icon and title.
                    baseViewHolder.setGone(R.id.rlItemOne, true).setGone(R.id.rlItemTwo, true).setGone(R.id.rlItemThree, true).setGone(R.id.rlItemFour, true);
                }

                break;
            }

            case 1: {
                Glide.with(getContext())
                        .load(blxAppGroup.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0)
                        .into(imageView);
                baseViewHolder.setText(R.id.tvTitle, blxAppGroup.getTypeName());

                // Nested scrolling is turned off so the inner grid doesn't scroll by itself inside
                // the outer list.
                RecyclerView rc = baseViewHolder.getView(R.id.rvGrid);
                rc.setNestedScrollingEnabled(false);
                List<BlxAppItem> list = blxAppGroup.getList();
                if (list != null && list.size() > 0) {
                    // A new two-column layout manager and a new child adapter are created on every
                    // bind of this holder.
                    rc.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));

                    BlxClassfiyAdapter2_0 blxClassfiyAdapter2_0 = new BlxClassfiyAdapter2_0(R.layout.item_blx_classfiy_app2_0);
                    rc.setAdapter(blxClassfiyAdapter2_0);
                    // The handler looks the item up by position in the child adapter's own data
                    // and passes it on.
                    blxClassfiyAdapter2_0.setOnItemClickListener((adapter, view, position) -> {
                        BlxAppItem blxAppItem = (BlxAppItem) adapter.getData().get(position);
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(blxAppItem);
                        }
                    });
                    // Data is set after the adapter and listener are attached; the child adapter
                    // then shows this group's list.
                    blxClassfiyAdapter2_0.setNewInstance(list);

                } else {
                    // Detaching the adapter clears any rows a recycled holder still shows from a
                    // previous group.
                    rc.setAdapter(null);
                }
                break;
            }
            case 2: {
                Glide.with(getContext())
                        .load(blxAppGroup.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0)
                        .into(imageView);
                baseViewHolder.setText(R.id.tvTitle, blxAppGroup.getTypeName());


                // Same pattern as the grid section, but a vertical single-column list using
                // BlxHomeChildThreeAdapter, which shows each item's icon.
                RecyclerView rc = baseViewHolder.getView(R.id.rvList);
                rc.setNestedScrollingEnabled(false);
                List<BlxAppItem> list = blxAppGroup.getList();
                if (list != null && list.size() > 0) {
                    rc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    BlxHomeChildThreeAdapter blxHomeChildThreeAdapter = new BlxHomeChildThreeAdapter(R.layout.item_blx_home_type_three_child);
                    rc.setAdapter(blxHomeChildThreeAdapter);
                    blxHomeChildThreeAdapter.setOnItemClickListener((adapter, view, position) -> {
                        BlxAppItem blxAppItem = (BlxAppItem) adapter.getData().get(position);
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(blxAppItem);
                        }
                    });
                    blxHomeChildThreeAdapter.setNewInstance(list);
                } else {
                    // As in the grid section, an empty group leaves no stale rows behind.
                    rc.setAdapter(null);
                }

                break;
            }
            case 3: {
                Glide.with(getContext())
                        .load(blxAppGroup.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0)
                        .into(imageView);
                baseViewHolder.setText(R.id.tvTitle, blxAppGroup.getTypeName());
                List<BlxAppItem> list = blxAppGroup.getList();
                if (list != null && list.size() > 0) {
                    // Same slot scheme as type 0 with a fifth slot; note the image ids here are
                    // ivBgOne to ivBgFive, not the ivItemBg ids of type 0.
                    baseViewHolder.setVisible(R.id.rlItemOne, true).setVisible(R.id.rlItemTwo, true).setVisible(R.id.rlItemThree, true).setVisible(R.id.rlItemFour, true).setVisible(R.id.rlItemFive, true);
                    ImageView ivItemBgOne = (ImageView) baseViewHolder.getView(R.id.ivBgOne);
                    ImageView ivItemBgTwo = (ImageView) baseViewHolder.getView(R.id.ivBgTwo);
                    ImageView ivItemBgThree = (ImageView) baseViewHolder.getView(R.id.ivBgThree);
                    ImageView ivItemBgFour = (ImageView) baseViewHolder.getView(R.id.ivBgFour);
                    ImageView ivItemBgFive = (ImageView) baseViewHolder.getView(R.id.ivBgFive);
                    // Every slot is reset before filling, for the same reason as in type 0.
                    Glide.with(getContext()).load("").into(ivItemBgOne);
                    Glide.with(getContext()).load("").into(ivItemBgTwo);
                    Glide.with(getContext()).load("").into(ivItemBgThree);
                    Glide.with(getContext()).load("").into(ivItemBgFour);
                    Glide.with(getContext()).load("").into(ivItemBgFive);
                    baseViewHolder.setText(R.id.tvTitleOne, "")
                            .setText(R.id.tvDescOne, "")
                            .setText(R.id.tvTitleTwo, "")
                            .setText(R.id.tvDescTwo, "")
                            .setText(R.id.tvTitleThree, "")
                            .setText(R.id.tvDescThree, "")
                            .setText(R.id.tvTitleFour, "")
                            .setText(R.id.tvDescFour, "")
                            .setText(R.id.tvTitleFive, "")
                            .setText(R.id.tvDescFive, "");
                    // Items past index 4 are dropped; for example a list of seven shows items 0 to
                    // 4 only.
                    for (int i = 0; i < list.size(); i++) {
                        BlxAppItem blxAppItem = list.get(i);
                        if (i == 0) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgOne);
                            baseViewHolder.setText(R.id.tvTitleOne, blxAppItem.getName())
                                    .setText(R.id.tvDescOne, blxAppItem.getDescr());

                        } else if (i == 1) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgTwo);
                            baseViewHolder.setText(R.id.tvTitleTwo, blxAppItem.getName())
                                    .setText(R.id.tvDescTwo, blxAppItem.getDescr());

                        } else if (i == 2) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgThree);
                            baseViewHolder.setText(R.id.tvTitleThree, blxAppItem.getName())
                                    .setText(R.id.tvDescThree, blxAppItem.getDescr());

                        } else if (i == 3) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgFour);
                            baseViewHolder.setText(R.id.tvTitleFour, blxAppItem.getName())
                                    .setText(R.id.tvDescFour, blxAppItem.getDescr());

                        } else if (i == 4) {
                            Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivItemBgFive);
                            baseViewHolder.setText(R.id.tvTitleFive, blxAppItem.getName())
                                    .setText(R.id.tvDescFive, blxAppItem.getDescr());

                        }
                    }
                } else {
                    // Collapses all five slot containers when there is nothing to show.
                    baseViewHolder.setGone(R.id.rlItemOne, true).setGone(R.id.rlItemTwo, true).setGone(R.id.rlItemThree, true).setGone(R.id.rlItemFour, true).setGone(R.id.rlItemFive, true);
                }

                break;
            }

            case 4: {
                Glide.with(getContext())
                        .load(blxAppGroup.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0)
                        .into(imageView);
                baseViewHolder.setText(R.id.tvTitle, blxAppGroup.getTypeName());

                // Vertical nested list like type 2, but on rvList2 with BlxHomeChildFiveAdapter,
                // which shows each item's background image.
                RecyclerView rc = baseViewHolder.getView(R.id.rvList2);
                rc.setNestedScrollingEnabled(false);
                List<BlxAppItem> list = blxAppGroup.getList();
                if (list != null && list.size() > 0) {
                    rc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    BlxHomeChildFiveAdapter blxHomeChildFiveAdapter = new BlxHomeChildFiveAdapter(R.layout.item_blx_home_type_five_child);
                    rc.setAdapter(blxHomeChildFiveAdapter);
                    blxHomeChildFiveAdapter.setOnItemClickListener((adapter, view, position) -> {
                        BlxAppItem blxAppItem = (BlxAppItem) adapter.getData().get(position);
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(blxAppItem);
                        }
                    });
                    blxHomeChildFiveAdapter.setNewInstance(list);
                } else {
                    // Clears stale rows when this group has no items.
                    rc.setAdapter(null);
                }

                break;
            }
        }
    }
}
