package cn.peldedor.bianlixing.push;

import com.igexin.sdk.PushService;

/**
 * 继承个推 PushService 的推送服务
 */
public class DemoPushService extends PushService {

}
