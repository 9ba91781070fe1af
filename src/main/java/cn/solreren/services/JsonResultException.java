/*
 * Carries a server-style result as an unchecked exception whose message is the ReturnData's
 * toString. It is built either from an existing ReturnData or from a code, message and data.
 */
package cn.solreren.services;

import talvimex.sip.utils.StringTools;

/**
 * 服务器处理后异常抛出工具类，直接抛出返回的结果。
 */
public class JsonResultException extends RuntimeException {

    private static final long serialVersionUID = -5864385394978019078L;

    public JsonResultException(ReturnData returnData) {
        super(returnData.toString());
    }

    public JsonResultException(int code, String msg, Object data) {
        super(new ReturnData(code, msg, data).toString());
    }

    /**
     * The cause's text is appended to msg inside angle brackets, preferring its localized message.
     */
    public JsonResultException(Exception e, int code, String msg, Object data) {
        super(new ReturnData(code, msg + "<" + (!StringTools.isNull(e.getLocalizedMessage()) ?
                e.getLocalizedMessage() : e.getMessage()) + ">", data).toString());
    }
}
