/*
 * Shows a privacy statement screen in the shared news layout, with a fixed title and the statement
 * text taken from a bundled string resource. The private query method can instead load the content
 * item for the intent's id from the API. On a status of 1 it overwrites the title, body and
 * creation time with the server's data; otherwise it shows the server message in a toast.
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

public class ActivityProvicy extends MyBaseActivity {
    private TextView tvContent;
    private TextView tvTime;
    /**
     * Holds the "data.id" intent extra, which is null when absent; it is read only when query
     * builds the content URL.
     */
    private String adId;
    private CallApiService mCallApiService = new CallApiService();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adId = getIntent().getStringExtra("data.id");

        setContentView(R.layout.activity_news);
        viewInit();

        setMyTitle("隐私声明");
        tvContent.setText(R.string.provicy);
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        showBackButton();

        tvContent = (TextView)findViewById(R.id.tv_content);
        tvTime = (TextView)findViewById(R.id.tv_time);
    }

    private void query() {
        mCallApiService.get(ApiConfig.getContentUrl(adId), new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String url, ReturnData data) {
            }

            @Override
            public void apiResponse(String url, final String result) {
                // The callback's thread is not assumed, so the JSON handling and all view updates
                // are posted to the UI thread.
                ActivityProvicy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject jsonObject = GsonTools.fromJson(result, JsonObject.class);
                        Integer status = GsonTools.parseJsonNodeAsInt(jsonObject, "status");
                        String msg = GsonTools.parseJsonNodeAsString(jsonObject, "msg");
                        // Success means a status of exactly 1; a null or any other status shows a
                        // toast, and a null msg shows as the text "null".
                        if (null != status && status.equals(1)) {
                            // Serializing the datas node and parsing it again maps it onto AdItem;
                            // a null item leaves the views unchanged and shows no toast.
                            String datas = GsonTools.toJson(GsonTools.parseJsonNodeAsObject(jsonObject, "datas"));
                            AdItem adItem = GsonTools.fromJson(datas, AdItem.class);
                            if (null != adItem) {
                                String title = adItem.getTitle();
                                // If the server title is empty, the fixed title stays.
                                if (!StringTools.isNull(title)) {
                                    ActivityProvicy.this.setMyTitle(title);
                                }
                                tvContent.setText(adItem.getText());
                                tvTime.setText(TimeTools.getDateTimeString(adItem.getCreateTime()));
                            }
                        } else {
                            Toast.makeText(ActivityProvicy.this, "获取数据失败：" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

}
