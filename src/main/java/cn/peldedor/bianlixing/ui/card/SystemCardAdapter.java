/*
 * List adapter that shows each card's name next to an action button, whose label depends on the
 * mode passed to the constructor.
 */
package cn.peldedor.bianlixing.ui.card;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.CardItemData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SystemCardAdapter extends BaseQuickAdapter<CardItemData, BaseViewHolder> {
    /**
     * 0 labels the button "申领证件" and 1 labels it "添加证件"; any other value keeps the label from the
     * item layout.
     */
    private int type;

    public SystemCardAdapter(int type) {
        super(R.layout.item_add_card);
        this.type=type;
        // Registers the action button so the host's child-click listener gets its taps, separate
        // from taps on the row itself.
        addChildClickViewIds(R.id.item_card_handle);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardItemData item) {
        switch(type){
            case 0:
                helper.setText(R.id.item_card_handle,"申领证件");
                break;
            case 1:
                helper.setText(R.id.item_card_handle,"添加证件");
                break;
        }

        helper.setText(R.id.item_card_name, item.getCardName());
    }
}
