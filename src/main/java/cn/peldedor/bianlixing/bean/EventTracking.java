/*
 * Write-only tracking record. The caller fills app client id, app version, device id, OS, module,
 * operation id, type, description and time through setters, and nothing here reads them back.
 * Every value is a string, opTime included, so the time format is whatever the caller passes.
 */
package cn.peldedor.bianlixing.bean;

public class EventTracking {
    private String appClientId;
    private String appVersion;
    private String deviceId;
    private String module;
    private String opDesc;
    private String opId;
    private String opTime;
    private String opType;
    private String os;

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOpDesc(String opDesc) {
        this.opDesc = opDesc;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
