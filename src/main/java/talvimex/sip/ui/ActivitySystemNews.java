/*
 * Loads one system message by the id passed in the launching intent and shows its title, body text
 * and creation time. onCreate checks the id before any layout is set, viewInit binds the two text
 * views, and query fetches the item from the server. The response callback switches to the UI
 * thread before it parses the response and writes into those views, so query has to run after
 * viewInit.
 */
package talvimex.sip.ui;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.AdItem;
import cn.solreren.services.ApiConfig;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;
import cn.solreren.services.TimeTools;

import com.google.gson.JsonObject;

import talvimex.sip.utils.StringTools;

/**
 * 系统消息
 */
public class ActivitySystemNews extends MyBaseActivity {
    private CallApiService mCallApiService = new CallApiService();
    private TextView tvContent, tvTime;
    private String adId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adId = getIntent().getStringExtra("data.id");

        // A missing or empty id shows a toast and closes the screen; returning here skips
        // setContentView, viewInit and the request.
        if (StringTools.isNull(adId)) {
            Toast.makeText(this, "id不能为空", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_system_news);

        viewInit();

        query();
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        showBackButton();

        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    private void query() {
        String url = ApiConfig.getContentUrl(adId);
        mCallApiService.get(url, new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String requestTag, final String responseString) {
                ActivitySystemNews.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject jsonResult = GsonTools.fromJson(responseString, JsonObject.class);
                        Integer status = GsonTools.parseJsonNodeAsInt(jsonResult, "status");
                        String msg = GsonTools.parseJsonNodeAsString(jsonResult, "msg");

                        // Only a status of exactly 1 counts as success. A missing status or any
                        // other value falls through to the failure toast, which includes the
                        // server's msg text.
                        if (status != null && status.equals(1)) {
                            //查询成功
                            String jsonData = GsonTools.toJson(GsonTools.parseJsonNodeAsObject(jsonResult, "datas"));
                            // The datas node is turned back into JSON text and parsed again so
                            // that it maps onto AdItem's fields.
                            AdItem adItem = GsonTools.fromJson(jsonData, AdItem.class);
                            if(adItem!=null){
                                String title = adItem.getTitle();
                                // The screen title is replaced only when the item carries a
                                // non-empty title; otherwise the existing title stays.
                                if(!StringTools.isNull(title)){
                                    setMyTitle(title);
                                }
                                tvContent.setText(adItem.getText());
                                tvTime.setText(TimeTools.getDateTimeString(adItem.getCreateTime().longValue()));
                            }
                        } else {
                            Toast.makeText(ActivitySystemNews.this, "获取数据失败：" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void apiResponse(String requestTag, ReturnData responseData) {

            }
        });
    }
}
