/*
 * Holds the app's constant values: server base addresses, keys for shared preferences and extras,
 * agreement page addresses, and integer request codes and list indices. All of them are static
 * final and fixed when the class loads. STORAGE_PATH is the one value built at runtime, from the
 * external storage directory at that moment.
 */
package cn.peldedor.bianlixing;

import android.Manifest;
import android.os.Environment;

public class Constants {
    /**
     * app账号测试服↓
     */
    public static final String APP_DEMO_URL = "http://oauth2.demo.example:15301/";

    /**
     * app网关测试服↓
     */
    public static final String BASE_DEMO_URL = "http://gateway.demo.example:15301";

    /**
     * app账号正式服↓
     */
    public static final String APP_URL = "https://oauth2.portal.example/";

    /**
     * 域名相关
     */
    public static final String BASE_URL = "http://www.portal.example/api/";//网关

    /**
     * These addresses fall in a private LAN range, so they resolve only from inside that network.
     */
    public static final String APP_TEST_URL = "http://192.168.100.220:8819/";

    public static final String BASE_TEST_URL = "http://192.168.100.220:9500/api/";//网关

    public static final String TEST_URL = "http://203.0.113.10/api/";//网关

    /**
     * An alias that takes whatever BASE_URL holds, so editing BASE_URL changes both.
     */
    public static final String BLX_URL = BASE_URL;
    public static final String BASE_URL2 = "http://192.168.200.86:8810/";

    public static final String BLX_APP_URL = "https://oauth2.portal.example/";//用户信息

    /**
     * Preference key name; like most keys here, its value is the key's own text.
     */
    public static final String GRAY_FLAG = "GRAY_FLAG";

    public static final String MSG_BASE_URL = "http://h5.portal.example/#/pages/news/news?category=1";

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String UUID = "uuid";


    /**
     * 忘记密码
     */
    public static final String RESET_PASSWORD_VERIFY = "reset_password";

    /**
     * 修改手机号原手机号验证
     */
    public static final String CHANGE_PHONE_VERIFY = "change_phone";

    /**
     * 自然人修改认证
     */
    public static final String SELF_LOGIN_VERIFY = "app";

    /**
     * 法人认证
     */
    public static final String LEGAL_LOGIN_VERIFY = "app_legal_person";

    /**
     * 法人注册认证
     */
    public static final String LEGAL_REGISTER_VERIFY = "app_legal_person_reg";

    /**
     * 修改手机号新手机号验证
     */
    public static final String CHANGE_PHONE_NEW_VERIFY = "change_phone_new";


    public static final String NICKNAME = "nickName";

    /**
     * LocationThread writes the last coordinates as decimal text under these two keys.
     */
    public static final String LONGITUDE = "longitude";

    public static final String LATITUDE = "latitude";

    /**
     * 实名认证
     */
    public static final String KEY_BAIDU_FACE = "BAIDU_FACE";

    /**
     * SharePreferences存取账号标识
     */
    public static final String ACCOUNT = "account";

    /**
     * SharePreferences存取用户token
     */
    public static final String TOKEN = "token";

    /**
     * Preference key; its value is a fixed camel-case string that must match on every read and
     * write.
     */
    public static final String IS_AMAP_LOCATION = "isAmapLocation";

    /**
     * Group-change keys; each value is the lowercase form of its constant's name.
     */
    public static final String GROUP_NUM_CHANGE = "group_num_change";

    public static final String GROUP_INFO_CHANGE = "group_info_change";
    public static final String GROUP_DETAIL_CHANGE = "group_detail_change";//第一次进入群聊跳转详情页，从详情页返回后需要隐藏悬浮条
    public static final String GROUP_NOTICE_CHANGE = "group_notice_change";
    public static final String GROUP_TRENDS_CHANGE = "group_trends_change";

    public static final String USER_PHONE = "user_phone";

    public static final String USER_IDCARD = "user_idcard";//用户身份证号

    public static final String USER_TYPE = "USER_TYPE";//1-自然人  2-法人

    public static final String USER_NAME = "user_name";

    public static final String USER_AVATAR = "user_avatar";

    public static final String USER_LEVEL = "user_level";

    public static final String USER_SCORE_CHANGE = "user_score_change";

    public static final String USER_AUTOGRAPH = "user_autograph";

    /**
     * Preference key for the daily TaskInfo JSON that BlxApplication checks at start-up; each
     * write replaces the whole stored string.
     */
    public static final String USER_TASK = "USER_TASK";

    public static final String USER_USCC = "USER_USCC";//法人社会统一信用代码

    /**
     * Keys for the stored area code and name, written and read as a pair.
     */
    public static final String AREA_CODE = "AREA_CODE";//地区代码
    public static final String AREA_NAME = "AREA_NAME";//地区名称


    public static final String PRIVACY = "http://privacy.portal.example/privacy.html";

    public static final String REAL_NAME_AGREEMENT = "http://privacy.portal.example/realname.html";

    public static final String AGREEMENT = "http://privacy.portal.example/agreement.html";

    /**
     * A fixed latitude and longitude pair kept as decimal text, the same form in which the saved
     * coordinates are stored.
     */
    public static final String XINGTAI_CENTER_LATITUDE = "37.077977";
    public static final String XINGTAI_CENTER_LONGITUDE = "114.510561";

    /**
     * Read and write external storage permissions, grouped so they can be requested together as
     * one array.
     */
    public static final String[] STORAGE_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Evaluated once, when Constants is first loaded, by appending the app folder to the external
     * storage directory.
     */
    public static final String STORAGE_PATH = Environment.getExternalStorageDirectory() + "/bianlixing";

    /**
     * Request code sent when starting a scan and compared when its result comes back.
     */
    public static final int REQUEST_CODE_SCAN = 123;


    //************************************************** IM **********************************************************************************


    public static final String SEARCH_WORD = "SEARCH_WORD";
    public static final String SEARCH_MESSAGE_WORD = "SEARCH_WORD";

    public static final String IM_UUID = "im_uuid";

    /**
     * Two-character type codes held as strings, so they must be compared with equals, not ==.
     */
    public static final String TYPE_USER = "01";

    public static final String TYPE_GROUP = "02";

    /**
     * Key strings whose values equal their own names.
     */
    public static final String KEY_IM_UUID = "KEY_IM_UUID";

    public static final String KEY_USER_UUID = "KEY_USER_UUID";

    public static final String KEY_USER_NAME = "KEY_USER_NAME";

    public static final String KEY_TYPE = "KEY_TYPE";

    public static final String KEY_USERINFO = "KEY_USERINFO";

    public static final String KEY_SOURCE = "KEY_SOURCE";

    public static final String ONE_MINUTE = "http://www.portal.example/blxIntroduce/index.html";//一分钟种的活动

    /**
     * Type markers whose values are their own names.
     */
    public static final String TYPE_ADD_PERSON = "TYPE_ADD_PERSON";

    public static final String TYPE_CREATE = "TYPE_CREATE";
    //个人首页
    public static final int ITEM_ONE = 0;
    /**
     * The item indices run from 0 to 5 without gaps, in the order given by the comments beside
     * them.
     */
    public static final int ITEM_TWO = 1;//好友推荐
    public static final int ITEM_THREE = 2;//保险中心
    public static final int ITEM_FOUR = 3;//个人任务
    public static final int ITEM_FIVE = 4;//每日打卡

    public static final int ITEM_SIX = 5;//我的群组


    //权限申请按钮点击操作
    public static final int REQ_CAMERA_PERMISSIONS = 10002;
    /**
     * Permission request codes, passed when asking for a permission and matched in the result
     * callback.
     */
    public static final int REQ_FILE_PERMISSIONS = 10003;
    /**
     * 相机权限请求 启动Intent
     */
    public static final int INTENT_REQ_CAMERA = 10001;

    /**
     * 相册权限请求 启动Intent
     */
    public static final int INTENT_REQ_ALBUM = 10002;

    /**
     * 身份证实名认证 卡片类型
     */
    public static final int CARD_AUTO = 0;
    public static final int CARD_HANDLE = 1;


    /**
     * 下拉刷新方法
     **/
    public static final int REFRESH = 0;

    /**
     * 加载更多
     **/
    public static final int LOADMORE = 1;


}
