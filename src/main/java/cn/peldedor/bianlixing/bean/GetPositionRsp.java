/*
 * Read-only area record with name, area name and code. It is Serializable, so it can go into an
 * Intent extra.
 */
package cn.peldedor.bianlixing.bean;

import java.io.Serializable;

public class GetPositionRsp implements Serializable {
    private String areaName;
    private String code;
    private String name;

    public String getAreaName() {
        return areaName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
