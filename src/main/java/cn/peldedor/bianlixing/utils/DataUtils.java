/*
 * Builds in-memory option lists from fixed arrays: interest and self-description tags as
 * InterestBean, age brackets as JsonBean, and five credit tips as CreditTipBean. Nothing is
 * cached, so every call returns a new list that callers may change without touching later results.
 */
package cn.peldedor.bianlixing.utils;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.CreditTipBean;
import cn.peldedor.bianlixing.bean.InterestBean;
import cn.peldedor.bianlixing.bean.JsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Local choice lists: profile tags, age ranges and the credit tips. Each call builds a fresh list
 * with the same content.
 */
public class DataUtils {

    /**
     * List order follows array order, so reordering an array reorders what its picker shows.
     */
    private static final String[] INTERESTS = {
            "阅读", "运动", "音乐", "旅行", "美食", "摄影", "电影", "游戏", "书法", "绘画", "棋牌", "园艺"
    };

    private static final String[] INTROS = {
            "乐观开朗", "热心助人", "认真负责", "幽默风趣", "安静内敛", "积极进取", "善于沟通", "爱好广泛"
    };

    /**
     * The age brackets run from youngest to oldest, with an open bracket at each end.
     */
    private static final String[] AGES = {
            "18岁以下", "18-25岁", "26-30岁", "31-40岁", "41-50岁", "51-60岁", "60岁以上"
    };

    public static List<InterestBean> getInterestData() {
        return tags(INTERESTS);
    }

    public static List<InterestBean> getIntrosData() {
        return tags(INTROS);
    }

    /**
     * Shared by both tag lists; it makes one bean per name, in array order.
     */
    private static List<InterestBean> tags(String[] names) {
        List<InterestBean> list = new ArrayList<>();
        for (String name : names) {
            list.add(new InterestBean(name));
        }
        return list;
    }

    public static List<JsonBean> getAgeList() {
        List<JsonBean> list = new ArrayList<>();
        for (String age : AGES) {
            list.add(new JsonBean(age));
        }
        return list;
    }

    /**
     * Each tip pairs an icon resource with four texts: a heading, what to do, a category and a
     * note on that category. The five entries always come back in this order.
     */
    public static List<CreditTipBean> getData() {
        List<CreditTipBean> list = new ArrayList<>();
        list.add(new CreditTipBean(R.mipmap.ic_persional, "按时履约", "按时缴纳水电燃气、通讯等各类费用",
                "信用提升", "良好的缴费记录有助于提升信用状况"));
        list.add(new CreditTipBean(R.mipmap.ic_legal, "遵纪守法", "遵守法律法规，不产生违法违规记录",
                "信用影响", "行政处罚等记录会降低信用状况"));
        list.add(new CreditTipBean(R.mipmap.ic_deparment, "诚信办事", "办理政务服务时如实提交申请材料",
                "信用影响", "提供虚假材料将被记入失信记录"));
        list.add(new CreditTipBean(R.mipmap.ic_circle_blue, "完善信息", "完成实名认证并补充个人资料",
                "信用提升", "信息越完整，信用画像越准确"));
        list.add(new CreditTipBean(R.mipmap.ic_circle_green, "守信激励", "信用良好可享受容缺受理、绿色通道等便利",
                "激励措施", "具体措施以各部门公布的为准"));
        return list;
    }
}
