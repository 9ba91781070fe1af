/*
 * Adapts an OkHttp asynchronous Callback to the app's HttpApiResponseCallback and keeps the URL so
 * each result is reported with it. HttpThirdApiResponseCallback implementations get the trimmed
 * raw body or a fixed error text. All other callbacks get a ReturnData parsed from the body. A
 * network-error ReturnData is substituted when parsing yields nothing usable, and the message is
 * replaced on an auth failure.
 */
package cn.solreren.services;

import java.io.IOException;

import talvimex.sip.utils.StringTools;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpOkhttp3Callback implements Callback {

    public final static String TAG = "HttpOkhttp3Callback";

    private HttpApiResponseCallback callback;
    private String apiUrl;

    public HttpOkhttp3Callback(String apiUrl, HttpApiResponseCallback callback) {
        super();
        this.callback = callback;
        this.apiUrl = apiUrl;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (this.callback != null) {
            // Checked before the general case because the subtype also has the ReturnData
            // overload, and the cast picks the String overload.
            if (this.callback instanceof HttpThirdApiResponseCallback) {
                ((HttpThirdApiResponseCallback) this.callback).apiResponse(this.apiUrl, "网络错误");
            } else {
                this.callback.apiResponse(this.apiUrl, 
                        new ReturnData(ErrorInfo.NETWORK_ERROR, this.apiUrl + " request failure", null));
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads and consumes the whole body, so the body can be read only once.
        String body = response.body().string();
        if (!StringTools.isNull(body)) {
            // 去掉首尾空白后再做json转换
            body = body.trim();
        }
        // A null callback fails this check and goes to the parsing branch, which guards against
        // null before calling it.
        if (this.callback instanceof HttpThirdApiResponseCallback) {
            ((HttpThirdApiResponseCallback) this.callback).apiResponse(this.apiUrl, body);
        } else {
            ReturnData returnData = GsonTools.fromJson(body, ReturnData.class);
            if (returnData == null || returnData.getCode() == null) {
                // 返回的数据有问题，默认是网络错误
                returnData = new ReturnData(ErrorInfo.NETWORK_ERROR, "网络错误", null);
            }

            if (returnData != null && returnData.getCode() != null && 
                returnData.getCode().equals(ErrorInfo.AUTH_FAIL)) {
                returnData.setMsg("请先登录");
            }
            if (this.callback != null) {
                this.callback.apiResponse(this.apiUrl, returnData);
            }
        }
    }
}
