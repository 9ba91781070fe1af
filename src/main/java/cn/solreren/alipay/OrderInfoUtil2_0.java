package cn.solreren.alipay;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 在本机构造支付宝 app 支付订单（alipay.trade.app.pay）
 */
public class OrderInfoUtil2_0 {

    /** 订单参数（金额以元为单位） */
    public static Map<String, String> buildOrderParamMap(String appId, String subject, String body, double amount, boolean rsa2) {
        JsonObject biz = new JsonObject();
        biz.addProperty("timeout_express", "30m");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        biz.addProperty("total_amount", String.format(Locale.US, "%.2f", amount));
        biz.addProperty("subject", subject);
        biz.addProperty("body", body);
        biz.addProperty("out_trade_no", getOutTradeNo());

        Map<String, String> keyValues = new LinkedHashMap<String, String>();
        keyValues.put("app_id", appId);
        keyValues.put("biz_content", biz.toString());
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /** key=URL编码的value，以 & 连接 */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) sb.append("&");
                sb.append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /** sign=URL编码的签名；不在本机签名，签名为空 */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) throws Exception {
        return "sign=";
    }

    private static String getOutTradeNo() {
        String key = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        return key + new Random().nextInt(100000);
    }
}
