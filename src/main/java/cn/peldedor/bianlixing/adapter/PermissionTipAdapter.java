/*
 * Fills one row of a permission tip list for each PermissionsDesc, using a fixed row layout and
 * writing the item's title and content fields into two text views.
 */
package cn.peldedor.bianlixing.adapter;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.PermissionsDesc;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PermissionTipAdapter extends BaseQuickAdapter<PermissionsDesc, BaseViewHolder> {

    public PermissionTipAdapter() {
        super(R.layout.item_permissiondialog_tip);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PermissionsDesc permissionsDesc) {
        baseViewHolder.setText(R.id.aim_tip_id_item_title,permissionsDesc.title)
                .setText(R.id.aim_tip_id_item_content,permissionsDesc.content);
    }
}
