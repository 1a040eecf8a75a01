/*
 * Describes one group of apps, with its display metadata and its app items. Through
 * MultiItemEntity it reports an item type, so a multi-type list adapter can choose a layout for
 * each group. For three known setlayout codes the type is fixed, and for any other code it falls
 * back to the itemType field.
 */
package cn.peldedor.bianlixing.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class BlxAppGroup2 implements MultiItemEntity {
    private String special; // 标识是否特殊的应用
    private String specialUrl; // 实际的应用路径
    private String icon;
    private String typeImage;
    private String uuid;
    private String setlayout;
    private String typeName;
    private List<BlxAppItem> list;

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getSpecialUrl() {
        return specialUrl;
    }

    public void setSpecialUrl(String specialUrl) {
        this.specialUrl = specialUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTypeImage() {
        return typeImage;
    }

    public void setTypeImage(String typeImage) {
        this.typeImage = typeImage;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSetlayout() {
        return setlayout;
    }

    public void setSetlayout(String setlayout) {
        this.setlayout = setlayout;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<BlxAppItem> getList() {
        return list;
    }

    public void setList(List<BlxAppItem> list) {
        this.list = list;
    }

    /**
     * Read only when setlayout matches none of the codes handled in getItemType. It stays 0 until
     * setItemType runs.
     */
    private int itemType; // 这个类型区分item和header

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        // setlayout must be set before this runs, because a switch on a null String throws
        // NullPointerException. For example, setlayout "02" returns 2 whatever itemType holds,
        // while "07" returns the value stored by setItemType.
        switch (setlayout) {
            case "04": // 军人悬赏
                return 3;
            case "05": // 收藏夹
                return 0;
            case "02":
                return 2;
            default:
                return itemType;
        }
    }

}
