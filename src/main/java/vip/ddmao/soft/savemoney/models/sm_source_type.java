package vip.ddmao.soft.savemoney.models;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付来源. The keys run 0..4 in order, since MarkActivity uses a name's position as its key.
 */
public class sm_source_type {

    public static final Map<Integer, String> Names = new LinkedHashMap<>();

    static {
        Names.put(0, "其他");
        Names.put(1, "微信");
        Names.put(2, "支付宝");
        Names.put(3, "银行卡");
        Names.put(4, "现金");
    }
}
