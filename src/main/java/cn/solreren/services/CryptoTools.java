/*
 * Computes lowercase hex digests of UTF-8 text and builds sorted name=value strings for payment
 * signing and order parameters. md5, sha1 and sha256 each look up a MessageDigest by name and
 * share hash for encoding and hex conversion. Failures are wrapped in JsonResultException carrying
 * an ErrorInfo code.
 */
package cn.solreren.services;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import talvimex.sip.utils.StringTools;

public final class CryptoTools {
    /**
     * Hashes the UTF-8 bytes and returns their hex form; an encoding failure becomes
     * UNSUPPORT_ENCODE. sha1 and sha256 call this without declaring JsonResultException, so that
     * exception must be unchecked.
     */
    private static String hash(MessageDigest md, String data) throws JsonResultException{
        try
        {
            byte[] bytes = md.digest(data.getBytes("utf8"));
            return StringTools.toHexString(bytes);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new JsonResultException(e, ErrorInfo.UNSUPPORT_ENCODE
                    , String.format("\"%s\"编码失败。", data)
                    , null);
        }
    }

    public static String md5(String data) throws JsonResultException{
        try {
            // A new MessageDigest is obtained on every call, so no state is shared between calls.
            // Lowercasing fixes the case whatever toHexString produces.
            return hash(MessageDigest.getInstance("MD5"), data).toLowerCase();
        }
        catch (NoSuchAlgorithmException e) {
            throw new JsonResultException(e, ErrorInfo.ALGORITHM_EXCEPTION
                    , String.format("计算字符串\"%s\"的MD5值失败。", data)
                    , null);
        }
    }

    public static String sha1(String data){
        try {
            return hash(MessageDigest.getInstance("SHA1"), data).toLowerCase();
        }
        catch (NoSuchAlgorithmException e) {
            throw new JsonResultException(e, ErrorInfo.ALGORITHM_EXCEPTION
                    , String.format("计算字符串\"%s\"的SHA1值失败。", data)
                    , null);
        }
    }

    public static String sha256(String data){
        try {
            return hash(MessageDigest.getInstance("SHA-256"), data).toLowerCase();
        }
        catch (NoSuchAlgorithmException e) {
            throw new JsonResultException(e, ErrorInfo.ALGORITHM_EXCEPTION
                    , String.format("计算字符串\"%s\"的SHA256值失败。", data)
                    , null);
        }
    }

    /**
     * Sorts parameter names in natural String order, writes name=value& for each, appends
     * key=<key>, and returns the uppercase MD5. Example: {b=2, a=1} with key k hashes
     * "a=1&b=2&key=k". Null params hash just "key=k", and a null value is written as the text
     * null.
     */
    public static String getWxPaySignData(Map<String,String> params,String key){
        StringBuilder sb = new StringBuilder();
        if(params != null) {
            List<String> paramNames = new ArrayList<String>();
            for (String key1 : params.keySet()) {
                paramNames.add(key1);
            }
            Collections.sort(paramNames);
            for (String key1 : paramNames) {
                sb.append(key1 + "=" + params.get(key1) + "&");
            }
        }
        String str = sb.append("key=" + key).toString();
        return md5(str).toUpperCase();
    }

    /**生成订单参数串
     *要求:field1=value1&field2=value2&...
     * 按照field按字符串顺序排序。
     */
    public static String getOrderParamData(Map<String,String> params){
        // A null map and an empty map both yield an empty string. The counter i keeps & off the
        // front, so {b=2, a=1} gives a=1&b=2.
        if(params == null){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        List<String> paramNames = new ArrayList<String>();
        for (String key1 : params.keySet()) {
            paramNames.add(key1);
        }
        Collections.sort(paramNames);
        int i = 0;
        for (String paramName : paramNames) {
            sb.append((i > 0 ? "&" : "") + paramName + "=" + params.get(paramName));
            i++;
        }
        return sb.toString();
    }
}
