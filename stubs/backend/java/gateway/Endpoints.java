/*
 * Stand-in for the app's gateway (Constants.BLX_URL): the POST endpoints of net/Api.java that the
 * app calls, answering from the in-memory Store. Request: BlxReq {bizPara, pagePara, array};
 * answer: {"code":"2000","msg":..,"data":..}, "9000" where the user is not known.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static gateway.Store.array;
import static gateway.Store.has;
import static gateway.Store.object;
import static gateway.Store.objs;
import static gateway.Store.string;

/**
 * Maps each gateway path to a handler that reads the request's biz and page objects and answers
 * from the in-memory Store. Handlers change the Store's users, sessions, codes, files and lists in
 * place. Replies are built with ok and fail. The check and need methods end a handler early by
 * throwing Answer, whose res holds either the failure or the 9000 relogin reply for an unknown
 * user. Lists are filtered by match, contains and inArea, ordered by sorted, and cut by page:
 * pageIndex 2 with pageSize 10 gives rows 10 to 19, while records keeps the full count. Outside
 * services such as SMS, mail, OCR, face comparison, credit and licences are answered from seed
 * data, kept codes or simple digit checks rather than called.
 */
final class Endpoints {
    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    static final class Req {
        JsonObject body, biz, page;
    }

    static final Gson GSON = new Gson();
    static final String[] APP_KEYS = {"uuid", "name", "icon", "bgImage", "descr", "joinType", "url", "clientId",
            "clientSecret", "wxOriginalId", "grayFlag", "grayMsg", "category", "displayOrder"};
    static final String[] USER_KEYS = {"uuid", "account", "nickName", "name", "phone", "idCard", "idCardImageUrl",
            "level", "uscc", "sex", "type"};

    final Store store;
    final Map<String, Handler> routes = new HashMap<>();

    Endpoints(Store store) {
        this.store = store;
        // sessions and SMS
        routes.put("oauth2/user/login", this::doLogin);
        routes.put("usc/register", this::doRegister);
        routes.put("oauth2/user/silentLogin", this::silentLogin);
        routes.put("usc/batchDel", this::logout);
        routes.put("oauth2/client/checkUserClient", this::checkUserClient);
        routes.put("msg/smverify/haveSentMsg", this::haveSentMsg);
        routes.put("msg/smverify/getCodeImage", this::getCodeImage);
        routes.put("usc/msg/sendShortMsg", this::sendShortMsg);
        routes.put("im/app/getUser", r -> ok(pick(need(string(r.biz, "uuid")), "uuid", "nickName")));
        // apps
        routes.put("ams/basis/indexNativeRevision", this::index);
        routes.put("ams/basis/indexCare", r -> ok(obj("recommendApps", appList(hotApps()), "typeApps", groups("careGroups"))));
        routes.put("ams/basis/sceneApps", r -> ok(obj("data", obj("typeAppMap", groups("sceneGroups")))));
        routes.put("ams/basis/getMyApp", r -> {
            JsonArray arr = new JsonArray();
            arr.add(obj("typeName", "我的服务", "list", appList(store.list("mineApps"))));
            return ok(obj("typeAppMap", arr));
        });
        routes.put("stats/hotTopicApp/hotApps", r -> ok(page(hotApps(), r.body).get("rows")));
        routes.put("ams/basis/unionList", this::unionList);
        routes.put("ams/basis/list", this::searchApps);
        routes.put("ams/basis/handleAppsOptimize", this::handleApps);
        routes.put("ams/basis/getTypeApp", this::typeApp);
        routes.put("mgmt/area/projectArea", r -> {
            JsonArray arr = new JsonArray();
            store.list("areas").forEach(x -> arr.add(pick(x, "name", "code")));
            return ok(arr);
        });
        routes.put("cfg/lbs/getPosition", this::position);
        // news, messages, config
        routes.put("cms/news/list", this::newsList);
        routes.put("cms/news/get", r -> {
            JsonObject n = store.find("news", "uuid", string(r.biz, "uuid"));
            return n == null ? fail("4040", "资讯不存在") : ok(obj("cmsNews", n));
        });
        routes.put("usc/userCollect/getByUserAndInfo", r -> {
            return ok(has(array(need(string(r.biz, "userUuid")), "collects"), string(r.biz, "infoUuid")) ? "Y" : "N");
        });
        routes.put("msg/pushRecord/list", this::pushList);
        routes.put("cfg/pic/list", r -> ok(page(sorted(store.list("splashPics", x -> match(x, r.biz, "cfgPicStatus", "cfgPicType")), r.page), r.page)));
        routes.put("cfg/attrConfig/getAttrConfigByCode", r -> {
            JsonObject c = store.find("attrConfigs", "code", string(r.biz, "code"));
            return c == null ? fail("4041", "配置项不存在") : ok(c);
        });
        routes.put("mgmt/appVersion/updateVersion", this::updateVersion);
        routes.put("mgmt/area/listChild", r -> {
            JsonElement dicts = object(store.seed, "dicts").get(string(r.biz, "sym"));
            return ok(obj("dicts", dicts == null ? new JsonArray() : dicts));
        });
        routes.put("ams/problem/list", r -> ok(page(store.list("faqs", x -> contains(x, "title", string(r.biz, "title"))), r.page)));
        routes.put("usc/workOrder/save", this::workOrderSave);
        routes.put("stats/eventTracking/record", r -> {
            if (store.events.size() >= 1000) {
                store.events.remove(0);
            }
            store.events.add(object(r.biz, "eventTracking"));
            return ok(null);
        });
        // user
        routes.put("usc/get", r -> {
            JsonObject u = need(string(r.biz, "uuid"));
            return ok(obj("uscUser", pick(u, USER_KEYS), "uscUserConfig", userConfig(u)));
        });
        routes.put("usc/userConfig/getByUser", r -> ok(userConfig(need(string(r.biz, "userUuid")))));
        routes.put("usc/userInfo/index", r -> {
            JsonObject u = need(string(r.biz, "userUuid"));
            JsonObject d = pick(u, "uuid", "imgUrl", "nickName", "account", "phone", "address", "age", "occupation",
                    "interest", "oneselfDesc", "sex");
            d.addProperty("userName", string(u, "name"));
            return ok(d);
        });
        routes.put("usc/userInfo/updateUerInfo", r -> {
            JsonObject u = need(string(r.biz, "userUuid"));
            copy(object(r.biz, "user"), u, "nickName", "sex");
            copy(object(r.biz, "userInfo"), u, "address", "age", "occupation", "interest", "oneselfDesc");
            return ok(null, "修改成功");
        });
        routes.put("usc/userInfo/updateDynamic", r -> {
            JsonObject u = need(string(r.biz, "userUuid"));
            copy(object(r.biz, "newMo"), u, "imgUrl");
            return ok(null, "修改成功");
        });
        routes.put("mgmt/area/uploadBase64", r -> ok(obj("url", keepFile(string(r.biz, "base64"), string(r.biz, "fileName"))), "上传成功"));
        routes.put("mgmt/area/uploadBase64s", r -> {
            JsonArray urls = new JsonArray();
            for (String b : string(r.biz, "base64s").split(",")) {
                if (!b.trim().isEmpty()) {
                    urls.add(keepFile(b, string(r.biz, "fileName")));
                }
            }
            return ok(obj("urls", urls), "上传成功");
        });
        routes.put("usc/validOriginalPhone", r -> {
            JsonObject u = need(string(r.biz, "userUuid"));
            check(!string(u, "phone").equals(string(r.biz, "phone")), "4010", "手机号与当前账号不一致");
            check(!store.checkCode(string(r.biz, "phone"), string(r.biz, "code")), "4002", "验证码错误或已过期");
            store.phoneChecked.put(string(u, "uuid"), System.currentTimeMillis());
            return ok(null);
        });
        routes.put("usc/updatePhone", this::updatePhone);
        // certification
        routes.put("usc/ifUserIdentification", r -> ok(obj("status", realNamed(need(string(r.biz, "userUuid"))) ? "02" : "01")));
        routes.put("usc/identification/identity/card", this::identityCard);
        routes.put("usc/identification/identity/bank/card", this::identityBankCard);
        routes.put("usc/identification/identity/face", r -> {
            JsonObject u = need(string(r.biz, "uuid"));
            check(string(u, "faceHash").isEmpty(), "4020", "请先完成人脸识别");
            u.addProperty("level", "3");
            return ok(null);
        });
        routes.put("usc/identification/identity/faceMatch", r -> faceCheck(need(string(r.biz, "userUuid")), string(r.biz, "faceImage")));
        routes.put("outergateway/baiduAI/face", r -> {
            JsonObject u = store.userBy("idCard", string(r.biz, "idCard"), null);
            check(u == null || !string(u, "name").equals(string(r.biz, "name")), "4021", "姓名与身份证号不匹配");
            return faceCheck(u, string(r.biz, "image"));
        });
        routes.put("outergateway/baiduOCR/idCard", this::ocr);
        routes.put("usc/userInfo/identificationUpdateUserInfo", r -> {
            JsonObject u = need(string(r.biz, "userUuid"));
            JsonObject in = object(r.biz, "user");
            check(string(in, "name").isEmpty() || string(in, "idCard").isEmpty(), "4022", "姓名和证件号不能为空");
            JsonObject other = store.userBy("idCard", string(in, "idCard"), null);
            check(other != null && other != u, "4023", "该证件已被其他账号认证");
            copy(in, u, "name", "sex", "idCard", "idCardDate", "idCardEthnic", "idCardBirth", "idCardAddress",
                    "idCardAuthority", "idCardImageUrl");
            raiseLevel(u);
            return ok(null);
        });
        routes.put("usc/points/getCreditPortrait", this::credit);
        routes.put("payment/abcbank/getABCEAccountPageUrl", r -> {
            JsonObject u = need(string(r.biz, "userId"));
            // Stand-in for the bank's e-account page: a page served by this gateway (h5/abc-eaccount).
            return realNamed(u) ? ok("{base}h5/abc-eaccount") : fail("4024", "请先实名认证");
        });
        // coupons and certificates
        routes.put("usc/userCoupon/listCoupon", r -> {
            JsonObject u = need(string(r.biz, "userUuid"));
            return ok(obj("UscUserCoupon", page(objs(array(u, "coupons")), r.page), "UscCardType", page(new ArrayList<>(), r.page)));
        });
        routes.put("usc/userCoupon/save", this::couponSave);
        routes.put("usc/userCoupon/del", r -> {
            for (JsonObject u : store.users) {
                for (JsonObject c : objs(array(u, "coupons"))) {
                    if (string(c, "uuid").equals(string(r.biz, "uuid"))) {
                        array(u, "coupons").remove(c);
                        return ok(null, "删除成功");
                    }
                }
            }
            return fail("4030", "卡券不存在");
        });
        routes.put("usc/eCertificates/listByMode", r -> ok(obj("autoList", kinds("02"), "handList", kinds("01"))));
        routes.put("usc/certificate/listAll", this::cardList);
        routes.put("zwfw/api/license/getLicenseInfo", this::license);
        routes.put("usc/certificate/dealAutoLicense", this::dealLicense);
        // security and settings
        routes.put("usc/contrastPwd", r -> {
            JsonObject u = need(string(r.biz, "uuid"));
            check(string(u, "password").isEmpty() || !string(u, "password").equals(string(r.biz, "passWord")), "4054", "原密码错误");
            return ok(null);
        });
        routes.put("usc/updatePassWord", r -> {
            JsonObject u = need(string(r.biz, "uuid"));
            check(string(u, "password").isEmpty() || !string(u, "password").equals(string(r.biz, "oldPwd")), "4054", "原密码错误");
            return newPwd(u, string(r.biz, "newPwd"), "修改成功");
        });
        routes.put("usc/updatePwd", r -> {
            // reset after the bound phone's SMS code was checked (usc/validOriginalPhone)
            JsonObject u = need(string(r.biz, "uuid"));
            Long t = store.phoneChecked.remove(string(u, "uuid"));
            check(t == null || System.currentTimeMillis() - t > Store.CODE_TTL, "4056", "请先完成短信验证");
            return newPwd(u, string(r.biz, "newPwd"), "重置成功");
        });
        routes.put("usc/userConfig/set/security/password", r -> securityPwd(r, false));
        routes.put("usc/userConfig/set/security/modifySecurityPassword", r -> securityPwd(r, true));
        routes.put("msg/smsEmail/sendEmail", r -> {
            // Stand-in for the mail service: the app makes the code and puts it in the mail; it is
            // kept for setSecurityEmail and printed instead of mailed.
            String to = string(object(r.biz, "smsEmail"), "receiveMailAccount");
            check(!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "4050", "邮箱格式不正确");
            store.keepCode(to, string(r.biz, "code"), "e-mail \"" + string(object(r.biz, "smsEmail"), "subject") + "\"");
            return ok(null, "验证码已发送至邮箱");
        });
        routes.put("usc/userConfig/setSecurityEmail", r -> {
            JsonObject u = need(string(r.biz, "userUuid"));
            check(!store.checkCode(string(r.biz, "email"), string(r.biz, "code")), "4002", "验证码错误或已过期");
            u.addProperty("securityEmail", string(r.biz, "email"));
            return ok(null, "设置成功");
        });
        routes.put("msg/userCustom/queryUserMsgConfig", r -> {
            JsonObject u = need(string(r.biz, "userUuid"));
            return ok(obj("one", string(u, "msgOne"), "two", string(u, "msgTwo")));
        });
        routes.put("msg/userCustom/setUserCustom", r -> {
            JsonObject c = object(r.biz, "msgUserCustom");
            JsonObject u = need(string(c, "userUuid"));
            u.addProperty("01".equals(string(c, "category")) ? "msgOne" : "msgTwo", "1".equals(string(c, "receiveFlag")) ? "1" : "0");
            return ok(null);
        });
    }

    // ---- envelope and list helpers

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonObject ok(Object data) {
        return ok(data, "SUCCESS");
    }

    static JsonObject ok(Object data, String msg) {
        return obj("code", "2000", "msg", msg, "data", data);
    }

    static JsonObject fail(String code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** Thrown to answer at once: a failure, or "9000" where a call needs a user that is not known. */
    static final class Answer extends RuntimeException {
        final JsonObject res;

        Answer(JsonObject res) {
            super(null, null, false, false);
            this.res = res;
        }
    }

    static void check(boolean bad, String code, String msg) {
        if (bad) {
            throw new Answer(fail(code, msg));
        }
    }

    JsonObject need(String uuid) {
        JsonObject u = store.user(uuid);
        if (u == null) {
            throw new Answer(relogin());
        }
        return u;
    }

    static JsonObject relogin() {
        return fail("9000", "登录已过期，请重新登录");
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                r.add(k, from.get(k));
            }
        }
        return r;
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k) && !from.get(k).isJsonNull()) {
                to.add(k, from.get(k));
            }
        }
    }

    static int num(JsonObject o, String k, int def) {
        try {
            return Integer.parseInt(string(o, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One page of a list: pagePara.pageIndex from 1, pageSize (default 10). */
    static JsonObject page(List<JsonObject> all, JsonObject pp) {
        int size = Math.max(1, num(pp, "pageSize", 10));
        int from = (Math.max(1, num(pp, "pageIndex", 1)) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            rows.add(all.get(i));
        }
        return obj("rows", rows, "records", all.size());
    }

    /** Sorted as pagePara sortField/sortType ask (numbers compared as numbers). */
    static List<JsonObject> sorted(List<JsonObject> l, JsonObject pp) {
        String f = string(pp, "sortField");
        if (!f.isEmpty()) {
            Comparator<JsonObject> c = (x, y) -> {
                String a = string(x, f), b = string(y, f);
                try {
                    return Long.compare(Long.parseLong(a), Long.parseLong(b));
                } catch (NumberFormatException e) {
                    return a.compareTo(b);
                }
            };
            l.sort("DESC".equalsIgnoreCase(string(pp, "sortType")) ? c.reversed() : c);
        }
        return l;
    }

    /** True when every named field the request sets equals the record's. */
    static boolean match(JsonObject x, JsonObject biz, String... fields) {
        for (String f : fields) {
            if (!string(biz, f).isEmpty() && !string(biz, f).equals(string(x, f))) {
                return false;
            }
        }
        return true;
    }

    static boolean contains(JsonObject x, String field, String kw) {
        return kw.isEmpty() || string(x, field).contains(kw);
    }

    // ---- apps

    static JsonObject app(JsonObject a) {
        return pick(a, APP_KEYS);
    }

    static JsonArray appList(List<JsonObject> l) {
        JsonArray arr = new JsonArray();
        l.forEach(x -> arr.add(app(x)));
        return arr;
    }

    List<JsonObject> apps(Predicate<JsonObject> p) {
        return store.list("apps", p);
    }

    List<JsonObject> appsById(JsonArray ids) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject x = store.find("apps", "uuid", id.getAsString());
            if (x != null) {
                l.add(x);
            }
        }
        return l;
    }

    static boolean flag(JsonObject x, String f) {
        return "true".equals(string(x, f));
    }

    static String areaPrefix(String code) {
        return code.replaceAll("0+$", "");
    }

    /** An app without area serves everywhere; otherwise the codes must lie one inside the other. */
    static boolean inArea(JsonObject x, String code) {
        String p1 = areaPrefix(string(x, "areaCode")), p2 = areaPrefix(code);
        return p1.isEmpty() || p2.isEmpty() || p1.startsWith(p2) || p2.startsWith(p1);
    }

    List<JsonObject> hotApps() {
        List<JsonObject> l = apps(x -> flag(x, "hot"));
        l.sort(Comparator.comparingInt(x -> num(x, "displayOrder", 99)));
        return l;
    }

    JsonArray groups(String key) {
        JsonArray arr = new JsonArray();
        for (JsonObject g : store.list(key)) {
            JsonObject o = pick(g, "uuid", "typeName", "setlayout", "icon");
            o.add("list", appList(appsById(array(g, "apps"))));
            arr.add(o);
        }
        return arr;
    }

    JsonObject index(Req r) {
        JsonObject u = store.user(string(r.biz, "userUuid"));
        JsonObject d = obj("topBgApps", appList(apps(x -> flag(x, "topBg"))), "carouselApps", appList(apps(x -> flag(x, "carousel"))),
                "hotApps", appList(hotApps()),
                "myApp", appList(appsById(u != null && u.has("myApps") ? array(u, "myApps") : array(store.seed, "defaultMyApps"))));
        // Stand-in for the weather service: the seed's forecast list, one entry per day.
        List<JsonObject> w = store.list("weather");
        if (!w.isEmpty()) {
            d.add("weather", w.get(LocalDate.now().getDayOfYear() % w.size()));
        }
        List<JsonObject> news = store.list("news", x -> "noticeIndex".equals(string(x, "type")) && "01".equals(string(x, "status"))
                && "01".equals(string(x, "checkStat")));
        news.sort(Comparator.comparing((JsonObject x) -> string(x, "pubDate")).reversed());
        JsonArray n = new JsonArray();
        news.stream().limit(5).forEach(x -> n.add(pick(x, "uuid", "id", "title", "summary", "pubDate", "pubDept")));
        d.add("news", n);
        d.add("typeApps", groups("homeGroups"));
        return ok(d);
    }

    JsonObject unionList(Req r) {
        String kw = string(r.biz, "name"), area = string(r.biz, "areaCode");
        List<JsonObject> found = apps(x -> contains(x, "name", kw) && inArea(x, area));
        List<JsonObject> gov = new ArrayList<>(), svc = new ArrayList<>();
        found.forEach(x -> ("01".equals(string(x, "category")) ? svc : gov).add(x));
        // no envelope: code and msg beside the two lists
        return obj("code", "2000", "msg", "SUCCESS", "govAffairs", page(appRows(gov), r.page), "serviceApps", page(appRows(svc), r.page));
    }

    static List<JsonObject> appRows(List<JsonObject> l) {
        return objs(appList(l));
    }

    JsonObject searchApps(Req r) {
        String kw = string(r.biz, "name"), area = string(r.biz, "areaCode"), cat = string(r.biz, "category");
        return ok(page(appRows(apps(x -> contains(x, "name", kw) && inArea(x, area)
                && ("01".equals(cat) == "01".equals(string(x, "category"))))), r.page));
    }

    JsonObject handleApps(Req r) {
        String type = string(r.biz, "serviceType"), area = string(r.biz, "code");
        JsonArray types = new JsonArray();
        for (JsonObject t : store.list("workTypes", x -> type.isEmpty() || type.equals(string(x, "serviceType")))) {
            JsonObject o = pick(t, "uuid", "typeName", "typeImage", "icon");
            o.add("list", appList(apps(x -> string(x, "typeUuid").equals(string(t, "uuid")) && inArea(x, area))));
            types.add(o);
        }
        JsonObject top = obj("list", appList(apps(x -> flag(x, "top") && string(x, "serviceType").equals(type) && inArea(x, area))));
        return ok(obj("data", obj("typeAppMap", types, "topAppMap", top)));
    }

    JsonObject typeApp(Req r) {
        JsonObject t = store.find("workTypes", "uuid", string(r.biz, "typeUuid"));
        check(t == null, "4042", "分类不存在");
        String area = string(r.biz, "code");
        return ok(obj("typeAppList", appList(apps(x -> string(x, "typeUuid").equals(string(t, "uuid")) && inArea(x, area))),
                "typeObj", obj("name", string(t, "typeName"), "icon", string(t, "icon"))));
    }

    JsonObject position(Req r) {
        double lon, lat;
        try {
            lon = Double.parseDouble(string(r.biz, "pointX"));
            lat = Double.parseDouble(string(r.biz, "pointY"));
        } catch (NumberFormatException e) {
            return fail("4043", "定位信息无效");
        }
        // Stand-in for the map service's reverse geocoding: the seed area whose centre is nearest.
        JsonObject best = null;
        double bd = Double.MAX_VALUE;
        for (JsonObject x : store.list("areas", x -> x.has("lon"))) {
            double dx = x.get("lon").getAsDouble() - lon, dy = x.get("lat").getAsDouble() - lat, dd = dx * dx + dy * dy;
            if (dd < bd) {
                bd = dd;
                best = x;
            }
        }
        check(best == null, "4043", "定位信息无效");
        JsonObject d = pick(best, "name", "code");
        d.addProperty("areaName", string(best, "name"));
        return ok(d);
    }

    // ---- news, messages, version

    JsonObject newsList(Req r) {
        List<JsonObject> l = store.list("news", x -> match(x, r.biz, "type", "checkStat", "stts", "status")
                && contains(x, "title", string(r.biz, "title")));
        l.sort(Comparator.comparing((JsonObject x) -> string(x, "pubDate")).reversed());
        return ok(page(l, r.page));
    }

    JsonObject pushList(Req r) {
        String uuid = string(r.biz, "userUuid"), title = string(r.biz, "title");
        List<JsonObject> l = store.list("pushRecords", x -> match(x, r.biz, "category")
                && (string(x, "userUuid").isEmpty() || string(x, "userUuid").equals(uuid))
                && (title.isEmpty() || string(x, "pushBody").contains(title)));
        return ok(page(sorted(l, r.page), r.page));
    }

    JsonObject updateVersion(Req r) {
        JsonObject v = store.find("versions", "platform", string(r.biz, "platform"));
        check(v == null, "4044", "没有该平台的版本信息");
        JsonObject res = ok(v);
        res.addProperty("update", newer(string(v, "versionName"), string(r.biz, "versionName")));
        res.add("entity", v);
        return res;
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    JsonObject workOrderSave(Req r) {
        JsonObject w = object(r.biz, "uscWorkOrder");
        need(string(w, "userUuid"));
        check(string(w, "questionDesc").trim().isEmpty(), "4051", "请填写问题描述");
        JsonObject saved = w.deepCopy();
        saved.addProperty("uuid", Store.newId());
        saved.addProperty("gmtCreate", Store.now());
        store.workOrders.add(saved);
        return ok(string(saved, "uuid"), "提交成功");
    }

    // ---- sessions and SMS

    JsonObject doLogin(Req r) {
        String phone = string(r.biz, "phone"), type = string(r.biz, "type").isEmpty() ? "01" : string(r.biz, "type");
        JsonObject u = store.userBy("phone", phone, type);
        if ("02".equals(string(r.biz, "loginMode"))) {
            check(u == null || string(u, "password").isEmpty() || !string(u, "password").equals(string(r.biz, "password")), "4001", "手机号或密码错误");
        } else {
            check(!store.checkCode(phone, string(r.biz, "code")), "4002", "验证码错误或已过期");
            if (u == null) {
                check(!"01".equals(type), "4003", "该手机号未注册");
                u = store.newUser(phone, "01"); // a personal account opens with its first SMS login
            }
        }
        copy(r.biz, u, "equipmentId");
        return ok(obj("token", store.login(u), "user", pick(u, USER_KEYS)), "登录成功");
    }

    JsonObject doRegister(Req r) {
        String phone = string(r.biz, "phone"), type = string(r.biz, "type").isEmpty() ? "02" : string(r.biz, "type");
        JsonObject e = object(r.biz, "uscUserEnterprise");
        check(store.userBy("phone", phone, type) != null, "4004", "该手机号已注册");
        check(string(r.biz, "pwd").isEmpty(), "4005", "请设置登录密码");
        check(!string(e, "uscc").isEmpty() && store.userBy("uscc", string(e, "uscc"), null) != null, "4006", "该统一社会信用代码已注册");
        check(!store.checkCode(phone, string(r.biz, "code")), "4002", "验证码错误或已过期");
        JsonObject u = store.newUser(phone, type);
        u.addProperty("password", string(r.biz, "pwd"));
        u.addProperty("uscc", string(e, "uscc"));
        if (!string(e, "name").isEmpty()) {
            u.addProperty("nickName", string(e, "name"));
        }
        u.add("enterprise", e);
        copy(r.biz, u, "equipmentId");
        return ok(string(u, "uuid"));
    }

    JsonObject silentLogin(Req r) {
        String uuid = store.sessions.remove(string(r.biz, "token"));
        return ok(obj("token", store.login(need(uuid))));
    }

    /** usc/batchDel: the account deletion the settings screen offers; every listed user goes. */
    JsonObject logout(Req r) {
        int n = 0;
        for (String id : string(r.biz, "uuids").split(",")) {
            JsonObject u = store.user(id.trim());
            if (u != null) {
                store.dropUser(u);
                n++;
            }
        }
        return n == 0 ? relogin() : ok(null, "注销成功");
    }

    JsonObject checkUserClient(Req r) {
        JsonObject u = need(store.sessions.get(string(r.biz, "userToken")));
        JsonObject x = store.find("apps", "clientId", string(r.biz, "clientId"));
        check(x == null || string(r.biz, "clientId").isEmpty(), "4045", "应用不存在");
        String way = string(x, "authWay");
        boolean need = "01".equals(way) ? !realNamed(u) : "02".equals(way) && !"3".equals(string(u, "level"));
        return ok(obj("authModel", string(x, "authModel").isEmpty() ? "01" : string(x, "authModel"), "authWay", way,
                "authDescr", string(x, "authDescr"), "result", String.valueOf(has(array(u, "grants"), string(x, "clientId"))),
                "isAuth", String.valueOf(need)));
    }

    boolean captchaNeeded(String device) {
        return store.sends.getOrDefault(device, 0) >= Store.FREE_SENDS;
    }

    JsonObject haveSentMsg(Req r) {
        return ok(String.valueOf(captchaNeeded(string(r.biz, "deviceId"))));
    }

    JsonObject getCodeImage(Req r) throws Exception {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", text = "";
        for (int i = 0; i < 4; i++) {
            text += chars.charAt(store.rnd.nextInt(chars.length()));
        }
        store.captchas.put(string(r.biz, "deviceId"), text);
        System.out.println("[gateway] captcha for device " + string(r.biz, "deviceId") + ": " + text);
        return ok(obj("imageBase64", java.util.Base64.getEncoder().encodeToString(GatewayServer.png(120, 44, text, true))));
    }

    JsonObject sendShortMsg(Req r) {
        String phone = string(r.biz, "phone"), device = string(r.biz, "deviceId"), src = string(r.biz, "reqSource");
        if (captchaNeeded(device)) {
            String want = store.captchas.remove(device);
            check(string(r.biz, "code").isEmpty(), "3001", "请输入图形验证码");
            check(want == null, "3002", "图形验证码已失效，请重新获取");
            check(!want.equalsIgnoreCase(string(r.biz, "code")), "3003", "图形验证码错误");
        }
        check(!phone.matches("1\\d{10}"), "4007", "手机号格式不正确");
        check("change_phone_new".equals(src) && store.userBy("phone", phone, null) != null, "4008", "该手机号已被使用");
        check(("change_phone".equals(src) || "reset_password".equals(src)) && store.userBy("phone", phone, null) == null, "4009", "该手机号未注册");
        store.sends.merge(device, 1, Integer::sum);
        // Stand-in for the SMS service: the code is kept for the check and printed, not sent.
        store.newCode(phone, "SMS (" + src + ")");
        return ok(null, "验证码发送成功");
    }

    JsonObject updatePhone(Req r) {
        JsonObject u = need(string(r.biz, "userUuid"));
        String phone = string(r.biz, "newPhone");
        JsonObject other = store.userBy("phone", phone, null);
        check(other != null && other != u, "4008", "该手机号已被使用");
        check(!store.checkCode(phone, string(r.biz, "code")), "4002", "验证码错误或已过期");
        if (string(u, "account").equals(string(u, "phone"))) {
            u.addProperty("account", phone);
        }
        u.addProperty("phone", phone);
        return ok(null);
    }

    // ---- certification

    /** Real-named as the app reads it: level 2, or level 3 with an ID number. */
    static boolean realNamed(JsonObject u) {
        String l = string(u, "level");
        return "2".equals(l) || "3".equals(l) && !string(u, "idCard").isEmpty();
    }

    static void raiseLevel(JsonObject u) {
        if (!"3".equals(string(u, "level"))) {
            u.addProperty("level", "2");
        }
    }

    /** Check digit of an 18-digit resident ID number (GB 11643). */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    JsonObject identityCard(Req r) {
        // Stand-in for the public-security name/ID check: the number's check digit is verified.
        JsonObject u = need(string(r.biz, "uuid"));
        String id = string(r.biz, "idCard"), name = string(r.biz, "name");
        check(name.isEmpty() || string(r.biz, "idtype").contains("身份证") && !validId(id) || id.isEmpty(), "4025", "姓名或证件号码校验失败");
        JsonObject other = store.userBy("idCard", id, null);
        check(other != null && other != u, "4023", "该证件已被其他账号认证");
        u.addProperty("name", name);
        u.addProperty("idCard", id);
        u.addProperty("idType", string(r.biz, "idtype"));
        raiseLevel(u);
        return ok(null);
    }

    JsonObject identityBankCard(Req r) {
        // Stand-in for the bank's card check: the card number's Luhn digit is verified, and the
        // name must agree with a name already certified.
        JsonObject u = need(string(r.biz, "uuid"));
        String no = string(r.biz, "accountNo").replace(" ", ""), name = string(r.biz, "name");
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        check(!no.matches("\\d{12,19}") || sum % 10 != 0, "4026", "银行卡号校验失败");
        check(name.isEmpty() || !string(u, "name").isEmpty() && !string(u, "name").equals(name), "4027", "姓名与已认证信息不一致");
        u.addProperty("name", name);
        u.addProperty("bankCard", no);
        u.addProperty("bankMobile", string(r.biz, "mobile"));
        raiseLevel(u);
        return ok(null);
    }

    /**
     * Stand-in for the face-comparison service: the first face a user presents is kept as the
     * reference; later faces match when they are the same picture.
     */
    JsonObject faceCheck(JsonObject u, String image) {
        String img = image.replaceAll("\\s", "");
        check(img.isEmpty(), "4028", "未获取到人脸图片");
        String h = Store.sha(img);
        if (string(u, "faceHash").isEmpty()) {
            u.addProperty("faceHash", h);
        }
        boolean same = string(u, "faceHash").equals(h);
        return ok(same ? "SUCCESS" : "FAIL", same ? "SUCCESS" : "人脸比对不一致");
    }

    /**
     * Stand-in for the ID-card OCR service: reads the card's fields from the text chunks of the
     * uploaded PNG pictures (keys as IDCardOCRRsp: certificateName, certificateSex, certificateNo,
     * certificateEthnic, certificateBirth, certificateAddress on the front; authority,
     * validityState, validityEnd on the back).
     */
    JsonObject ocr(Req r) {
        byte[] front = fileOf(string(r.biz, "imageUrlFront")), back = fileOf(string(r.biz, "imageUrlBack"));
        check(front == null || back == null, "4029", "图片不存在，请重新上传");
        Map<String, String> t = pngText(front);
        pngText(back).forEach(t::putIfAbsent);
        check(!t.containsKey("certificateNo"), "4029", "未识别到身份证信息，请重新拍摄");
        JsonObject d = obj();
        for (String k : new String[]{"certificateName", "certificateSex", "certificateNo", "certificateEthnic",
                "certificateBirth", "certificateAddress", "authority", "validityState", "validityEnd"}) {
            d.addProperty(k, t.getOrDefault(k, ""));
        }
        return ok(d);
    }

    byte[] fileOf(String url) {
        return store.files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    static Map<String, String> pngText(byte[] b) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 8; i + 12 <= b.length; ) {
            int len = (b[i] & 255) << 24 | (b[i + 1] & 255) << 16 | (b[i + 2] & 255) << 8 | b[i + 3] & 255;
            if (len < 0 || i + 12 + len > b.length) {
                break;
            }
            String type = new String(b, i + 4, 4, StandardCharsets.ISO_8859_1);
            if (type.equals("tEXt")) {
                String[] p = new String(b, i + 8, len, StandardCharsets.UTF_8).split("\0", 2); // text read as UTF-8
                m.put(p[0], p.length > 1 ? p[1] : "");
            }
            i += 12 + len;
        }
        return m;
    }

    JsonObject credit(Req r) {
        // Stand-in for the credit service: the seed's credit portraits by ID number.
        String id = string(r.biz, "idCrad");
        check(id.isEmpty() || "null".equals(id), "4024", "请先实名认证");
        JsonObject c = object(object(store.seed, "credit"), id);
        return ok(obj("creditFlags", string(c, "creditFlags"), "xyhx", string(c, "xyhx")));
    }

    String keepFile(String base64, String name) {
        byte[] bytes;
        try {
            bytes = java.util.Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw new Answer(fail("4060", "文件内容无效"));
        }
        check(bytes.length == 0, "4060", "文件内容无效");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String file = "f" + (++store.seq) + ext;
        store.files.put(file, bytes);
        return "{base}file/" + file;
    }

    // ---- coupons and certificates

    JsonObject couponSave(Req r) {
        JsonObject c = object(r.biz, "uscUserCoupon");
        JsonObject u = need(string(c, "userUuid").isEmpty() ? string(r.biz, "userUuid") : string(c, "userUuid"));
        check(string(c, "couponName").isEmpty() || string(c, "couponNumber").isEmpty(), "4031", "请填写卡券名称和编号");
        JsonObject item = null;
        for (JsonObject x : objs(array(u, "coupons"))) {
            if (!string(c, "uuid").isEmpty() && string(x, "uuid").equals(string(c, "uuid"))) {
                item = x;
            }
        }
        if (item == null) {
            check(!string(c, "uuid").isEmpty(), "4030", "卡券不存在");
            item = obj("uuid", Store.newId(), "id", String.valueOf(++store.seq), "gmtCreate", Store.now(), "userUuid", string(u, "uuid"));
            array(u, "coupons").add(item);
        }
        copy(c, item, "couponName", "couponNumber", "couponRemarks", "justPicture", "backPicture", "carType");
        return ok(null, "保存成功");
    }

    static JsonObject card(JsonObject kind) {
        JsonObject c = pick(kind, "cardName", "cerIcon", "cerPicture", "cerLink", "cerLinkRo", "insMode");
        c.addProperty("uuid", "");
        c.addProperty("certificateUuid", "");
        return c;
    }

    JsonArray kinds(String mode) {
        JsonArray arr = new JsonArray();
        for (JsonObject k : store.list("certKinds", x -> mode.equals(string(x, "insMode")))) {
            JsonObject c = card(k);
            c.addProperty("uuid", string(k, "uuid"));
            arr.add(c);
        }
        return arr;
    }

    JsonObject cardList(Req r) {
        JsonObject u = need(string(r.biz, "userUuid"));
        JsonArray arr = new JsonArray();
        for (JsonObject k : store.list("certKinds")) {
            JsonObject c = card(k);
            c.addProperty("certificateUuid", string(k, "uuid"));
            for (JsonObject held : objs(array(u, "certificates"))) {
                if (string(held, "kindUuid").equals(string(k, "uuid"))) {
                    copy(held, c, "uuid", "certificateName", "certificateNo");
                }
            }
            arr.add(c);
        }
        return ok(obj("uscUser", string(u, "uuid"), "uscUserCertificate", arr));
    }

    JsonObject license(Req r) {
        // Stand-in for the government e-licence service: the seed's licences by holder.
        String holder = string(r.biz, "holderCode"), name = string(r.biz, "licenseName");
        check(holder.isEmpty() || "null".equals(holder), "4024", "请先实名认证");
        for (JsonObject l : store.list("licenses")) {
            if (string(l, "holderCode").equals(holder) && string(l, "licenseName").equals(name)) {
                return ok(l);
            }
        }
        return fail("4032", "未查询到您的" + name + "信息");
    }

    JsonObject dealLicense(Req r) {
        JsonObject u = need(string(r.biz, "userUuid"));
        JsonObject kind = store.find("certKinds", "uuid", string(r.biz, "certificateTypeUuid"));
        JsonObject info = object(r.biz, "licenseInfo");
        check(kind == null, "4033", "证照类型不存在");
        check(string(info, "licenseNumber").isEmpty(), "4034", "证照信息不完整");
        JsonArray held = array(u, "certificates");
        for (JsonObject x : objs(held)) {
            if (string(x, "kindUuid").equals(string(kind, "uuid"))) {
                held.remove(x);
            }
        }
        JsonObject c = obj("uuid", Store.newId(), "kindUuid", string(kind, "uuid"), "certificateName", string(info, "holder"),
                "certificateNo", string(info, "licenseNumber"), "licenseInfo", info);
        held.add(c);
        return ok(c, "领取成功");
    }

    static JsonObject userConfig(JsonObject u) {
        return obj("uuid", string(u, "uuid"), "userUuid", string(u, "uuid"), "userName", string(u, "name"),
                "securityEmail", string(u, "securityEmail"), "securityEmailStatus", string(u, "securityEmail").isEmpty() ? "0" : "1",
                "openPwd", string(u, "securityPassword").isEmpty() ? "0" : "1");
    }

    static JsonObject newPwd(JsonObject u, String p, String msg) {
        check(p.isEmpty(), "4055", "请输入新密码");
        u.addProperty("password", p);
        return ok(null, msg);
    }

    JsonObject securityPwd(Req r, boolean modify) {
        JsonObject u = need(string(r.biz, "uuid"));
        String p = string(r.biz, "password");
        check(modify && !string(u, "securityPassword").equals(string(r.biz, "originalPwd")), "4052", "原安全密码错误");
        check(p.isEmpty() || !p.equals(string(r.biz, "checkPassword")), "4053", "两次输入的密码不一致");
        u.addProperty("securityPassword", p);
        return ok(null, modify ? "修改成功" : "设置成功");
    }
}
