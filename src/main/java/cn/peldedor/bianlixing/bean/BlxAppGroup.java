/*
 * Groups BlxAppItem entries under one type name, icon and layout string for a multi-type list.
 * Only itemType can be set, and getItemType hands that value to the adapter to pick the group's
 * layout.
 */
package cn.peldedor.bianlixing.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class BlxAppGroup implements MultiItemEntity {
    private String icon;
    private String setlayout;
    private String typeName;
    private List<BlxAppItem> list;
    private int itemType;

    public String getIcon() {
        return icon;
    }

    public String getSetlayout() {
        return setlayout;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<BlxAppItem> getList() {
        return list;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
