package cn.solreren.services;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BaseService {

    /**
     * One static client is shared by every instance, so all requests reuse its connection pool and
     * dispatcher threads.
     */
    private static OkHttpClient client = new OkHttpClient();

    /** GET ApiConfig.BASE_URL + url，结果交给HttpOkhttp3Callback（在okhttp的线程上回调） */
    public void get(String url, HttpApiResponseCallback callback) {
        // The url is appended to BASE_URL unchanged, with no separator added between them.
        String apiUrl = ApiConfig.BASE_URL + url;
        Request request = new Request.Builder().url(apiUrl).get().build();
        client.newCall(request).enqueue(new HttpOkhttp3Callback(apiUrl, callback));
    }

    /** POST ApiConfig.BASE_URL + url，参数（如密码）放在表单里，不进URL */
    public void post(String url, FormBody body, HttpApiResponseCallback callback) {
        String apiUrl = ApiConfig.BASE_URL + url;
        Request request = new Request.Builder().url(apiUrl).post(body).build();
        client.newCall(request).enqueue(new HttpOkhttp3Callback(apiUrl, callback));
    }
}
