/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get(String,
 * String), returning defaultVal if the class or method cannot be reached or the call throws.
 */
package zalverio.library.util;

import java.lang.reflect.Method;

/**
 * 系统属性
 */

public class SystemPropertyUtil {
    public static String getSystemProperty(String key, String defaultVal) {
        String value = defaultVal;
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            // The method is static, so invoke ignores the receiver argument passed here.
            value = (String) method.invoke(spClz, key, defaultVal);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }
}
