/*
 * Describes one app entry in the service listings. It holds display data (name, icon, background
 * image, description, display order, category), access data (url, client id and secret, auth
 * model, way and description, join type, original id) and a gray flag with its message. It is
 * Serializable, so a whole entry can be put into an Intent or Bundle extra. It is a
 * MultiItemEntity, so a multi-type adapter chooses its row layout from itemType.
 */
package cn.peldedor.bianlixing.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BlxAppItem implements Serializable, MultiItemEntity {
    private String authDescr;
    private String authModel;
    private String authWay;
    private String bgImage;
    private String category;
    private String clientId;
    private String clientSecret;
    private String descr;
    private String displayOrder;
    private String grayFlag;
    private String grayMsg;
    private String icon;
    /**
     * A boxed Integer, so an entry whose id was never assigned reads null rather than 0; unboxing
     * it without a check throws.
     */
    private Integer id;
    /**
     * A plain int that reads 0 until setIsLocal is called; nothing else in the class changes it.
     */
    private int isLocal;
    /**
     * Starts at 0 and changes only through setItemType; getItemType returns it unchanged, so
     * callers must set it before the adapter binds the row.
     */
    private int itemType;
    private String joinType;
    private String name;
    private String typeName;
    private String url;
    private String uuid;
    private String wxOriginalId;

    public String getAuthDescr() {
        return authDescr;
    }

    public void setAuthDescr(String authDescr) {
        this.authDescr = authDescr;
    }

    public String getAuthModel() {
        return authModel;
    }

    public void setAuthModel(String authModel) {
        this.authModel = authModel;
    }

    public String getAuthWay() {
        return authWay;
    }

    public void setAuthWay(String authWay) {
        this.authWay = authWay;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getCategory() {
        return category;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getDescr() {
        return descr;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getGrayFlag() {
        return grayFlag;
    }

    public String getGrayMsg() {
        return grayMsg;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getJoinType() {
        return joinType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWxOriginalId() {
        return wxOriginalId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
