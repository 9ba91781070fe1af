package cn.solreren.services;

public class ApiConfig {
    /** 服务器地址：系统属性 hidecall.server，默认本机 */
    public static String BASE_URL = System.getProperty("hidecall.server", "http://127.0.0.1:8080");

    // 友盟
    public static final String YOUMENG_APP_ID = "YOUR_UMENG_APP_KEY";
    public static final String YOUMENG_APP_CHANNEL = "hidecall";

    // 广告位（在AdSuyi后台申请）
    public static final String SPLASH_AD_POS_ID = "YOUR_ADSUYI_SPLASH_POS_ID";
    public static final String NATIVE_AD_POS_ID = "YOUR_ADSUYI_NATIVE_POS_ID";
    public static final String NATIVE_AD_SCENE_ID = "hidecall_native";
    public static final int NATIVE_AD_COUNT = 3;
    public static final String NATIVE_AD_POS_ID_DIALER = "YOUR_ADSUYI_NATIVE_DIALER_POS_ID";
    public static final String NATIVE_AD_SCENE_ID_DIALER = "hidecall_dialer";
    public static final int NATIVE_AD_COUNT_DIALER = 1;
    public static final boolean NATIVE_AD_PLAY_WITH_MUTE = true;

    /** 内容（公告、协议、网页地址），相对BASE_URL的路径 */
    public static String getContentUrl(String id) {
        return "/commonaction.do?m=getcontent&id=" + id;
    }

    public static String getShopCartUrl() {
        return BASE_URL + "/shopcart.html";
    }

    public static String getShopOrderUrl() {
        return BASE_URL + "/shoporder.html";
    }
}
