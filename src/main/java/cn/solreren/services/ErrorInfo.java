/*
 * Defines the numeric result codes used by ReturnData and JsonResultException, and maps a few of
 * them to display texts. getErrorInfo looks codes up as strings and falls back to a text built
 * from the code itself.
 */
package cn.solreren.services;

import java.util.HashMap;

import talvimex.sip.utils.StringTools;

public class ErrorInfo {
    public static final String SUCCESS_CODE = "0";
    public static final Integer SUCCESS = 0;
    public static final Integer FAIL = -1;
    public static final Integer PARAM_INVALID = -100;
    public static final Integer NETWORK_ERROR = -200;
    public static final Integer IO_ERROR = -201;
    public static final Integer FILE_NOT_FOUND = -202;
    public static final Integer UNSUPPORT_ENCODE = -401;
    public static final Integer ALGORITHM_EXCEPTION = -403;
    public static final Integer AUTH_FAIL = -501;

    /**
     * Only SUCCESS and PARAM_INVALID have texts; get with any other code returns null.
     */
    public static final HashMap<Integer, String> ERROR_INFO = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 111L;

        {
            this.put(ErrorInfo.SUCCESS, "操作成功");
            this.put(ErrorInfo.PARAM_INVALID, "参数错误");
        }
    };

    public static final HashMap<String,String> ERROR_STRING_INFO = new HashMap<String,String>(){
        private static final long serialVersionUID = 112L;
        {
            this.put("0","操作成功");
        }
    };

    /**
     * Only "0" (SUCCESS_CODE) has a stored text. When StringTools.isNull rejects the looked-up
     * value, the message embeds the code instead.
     */
    public static String getErrorInfo(String code){
        String str = ERROR_STRING_INFO.get(code);
        return StringTools.isNull(str) ? String.format("错误代码：%s",code) : str;
    }
}
