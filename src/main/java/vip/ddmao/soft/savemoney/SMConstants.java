/*
 * Holds fixed settings read across the app: the backend addresses and keys for the API and
 * uploads, a shared Gson, weekday names, and lookups from theme, type and pie ranking to drawable
 * and colour resources. The icon maps are filled once in the static block and only read
 * afterwards, so each lookup is a plain map read with a default when the name is absent.
 */
package vip.ddmao.soft.savemoney;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SMConstants {

    //region 服务端
    //服务端地址（本机），可用系统属性 savemoney.backend 改
    public static final String BACKEND = System.getProperty("savemoney.backend", "http://127.0.0.1:8900");
    //接口地址
    public static final String API_URL = BACKEND + "/api";
    //接口加密密钥
    public static final String API_KEY = "savemoney-local-api-key";
    //媒体Id
    public static final String API_MEDIA_ID = "savemoney";
    //签名密钥
    public static final String API_MEDIA_APP_SECRET = "savemoney-local-app-secret";
    //图片存储地址，头像存放在 images/savemoney/headimages/ 下
    public static final String UPYUN_URL = BACKEND + "/upyun";
    //endregion

    public static final Gson gson = new Gson();

    //下标为 Calendar.DAY_OF_WEEK-1，从周日开始
    public static final String[] WeekDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    //region 图标
    private static final Map<String, Integer> ThemeIcons = new HashMap<>();
    /**
     * Keys are type names as stored; a lookup must match the text exactly.
     */
    private static final Map<String, Integer> TypeIcons = new HashMap<>();
    //没有图标的类型，显示类型名称的首字
    public static final int TypeDefaultIcon = R.drawable.type_default;

    static {
        ThemeIcons.put("日常", R.drawable.theme_daily);
        ThemeIcons.put("生意", R.drawable.theme_business);

        // Adding a type icon means one more put here; a type without an entry gets
        // TypeDefaultIcon.
        TypeIcons.put("餐饮", R.drawable.type_food);
        TypeIcons.put("交通", R.drawable.type_traffic);
        TypeIcons.put("购物", R.drawable.type_shopping);
        TypeIcons.put("住房", R.drawable.type_house);
        TypeIcons.put("娱乐", R.drawable.type_fun);
        TypeIcons.put("工资", R.drawable.type_salary);
        TypeIcons.put("奖金", R.drawable.type_bonus);
        TypeIcons.put("理财", R.drawable.type_finance);
        TypeIcons.put("进货", R.drawable.type_stock);
        TypeIcons.put("房租", R.drawable.type_rent);
        TypeIcons.put("人工", R.drawable.type_labor);
        TypeIcons.put("营业", R.drawable.type_sales);
        TypeIcons.put("回款", R.drawable.type_payback);
    }

    //主题图标，未知主题用日常的图标
    public static int GetThemeIcon(String themeName) {
        // A null themeName finds no entry in the HashMap, so it also gets the daily icon.
        Integer icon = ThemeIcons.get(themeName);
        return icon == null ? R.drawable.theme_daily : icon;
    }

    public static int GetTypeIcon(String typeName) {
        Integer icon = TypeIcons.get(typeName);
        // A null or unknown type name falls back the same way, to TypeDefaultIcon.
        return icon == null ? TypeDefaultIcon : icon;
    }
    //endregion

    //饼图颜色，按排名循环取用
    private static final int[] PieColors = new int[]{
            R.color.space_color_taobao,
            R.color.space_color_green_light,
            R.color.space_color_red_light,
            R.color.space_color_gold_dark,
            R.color.space_color_primary,
            R.color.space_color_rmb,
            R.color.space_color_taobao_dark,
            R.color.space_color_green
    };

    /**
     * index must be zero or more; with eight colours, index 9 maps to 9 % 8 = 1, the second
     * colour, so rankings past eight repeat colours.
     */
    public static int GetPieColor(int index) {
        return PieColors[index % PieColors.length];
    }
}
