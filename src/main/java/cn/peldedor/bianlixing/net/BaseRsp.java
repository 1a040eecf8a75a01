/*
 * Generic response envelope: a status code, a message, a typed data payload, and an update flag
 * with its update entity.
 */
package cn.peldedor.bianlixing.net;

import cn.peldedor.bianlixing.bean.UpdateEntity;

public class BaseRsp<T> {
    public String code;
    public String msg;
    public T data;
    public boolean update;
    public UpdateEntity entity;
}
