/*
 * Holds fixed app settings: a service number and its label, the storage folder name and a
 * dialing-prefix hook.
 */
package talvimex.sip.utils;

public class MyConfig {

    public static final String KEFU_NUMBER = "10086";
    public static final String KEFU_NAME = "客服";

    public static String get96Number(String number) {
        if (StringTools.isNull(number)) {
            return "";
        }
        String prefix = get96Prefix();
        return prefix + number;
    }

    /**
     * Returns an empty string whatever the preference holds, so get96Number returns its input
     * unchanged.
     */
    public static String get96Prefix() {
        if (CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_CALL_PROVINCE_KEY)) {

        }
        return "";
    }

    public static String getSDCardFolder() {
        return "talvimex";
    }


}
