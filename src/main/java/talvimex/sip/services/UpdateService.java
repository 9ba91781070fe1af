/*
 * A started service that asks the update API for version data from a background thread and parses
 * three tag-delimited fields from the text reply into an UpdateInfo. It then broadcasts the result
 * together with the caller's show-dialog flag and stops itself. onStartCommand reads that flag
 * from the start intent and passes it to startUpdateService. The broadcast carries a null
 * UpdateInfo whenever the reply is empty or any field is missing.
 */
package talvimex.sip.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.solreren.services.CallApiService;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import talvimex.sip.models.UpdateInfo;
import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

/**
 * 检测更新服务
 */
public class UpdateService extends Service {
    public static final String THIS_FILE = "Update Service";
    private CallApiService mCallApiService = new CallApiService();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only acts on start requests.
        return null;
    }

    private void startUpdateService(final boolean bshow) {
        // The request is issued from its own thread so that onStartCommand, which runs on the main
        // thread, returns at once.
        Thread th = new Thread("startUpdate") {
            @Override
            public void run() {
                mCallApiService.getUpdate(new HttpThirdApiResponseCallback() {
                    @Override
                    public void apiResponse(String tag, String data) {
                        UpdateInfo updateInfo = null;
                        // An UpdateInfo is built only when all three values are non-empty and all
                        // six tags appear in the reply; otherwise the extra below stays null.
                        if (!StringTools.isNull(data)) {
                            String ver = StringTools.getValue(data, "<current_version>", "</current_version>");
                            String url = StringTools.getValue(data, "<download_url>", "</download_url>");
                            String des = StringTools.getValue(data, "<version_description>", "</version_description>");

                            if (!StringTools.isNull(ver) && !StringTools.isNull(url) && !StringTools.isNull(des)) {
                                if (data.indexOf("<current_version>") >= 0
                                        && data.indexOf("</current_version>") >= 0
                                        && data.indexOf("<download_url>") >= 0
                                        && data.indexOf("</download_url>") >= 0
                                        && data.indexOf("<version_description>") >= 0
                                        && data.indexOf("</version_description>") >= 0) {
                                    updateInfo = new UpdateInfo();
                                    updateInfo.setVersion(ver);
                                    updateInfo.setUrl(url);
                                    updateInfo.setDescription(des);
                                }
                            }
                        }

                        // This is sent for every text reply, including unparseable ones, so
                        // receivers can still close a pending check and decide from the null
                        // extra.
                        Intent it = new Intent(ConstValues.ACTION_UPDATE);
                        it.putExtra(ConstValues.DATA_UPDATEINFO, updateInfo);
                        it.putExtra(ConstValues.DATA_UPDATE_SHOW_RESULT_DIALOG, bshow);
                        sendBroadcast(it);
                        stopSelf();
                    }

                    @Override
                    public void apiResponse(String tag, ReturnData data) {

                    }
                });
            }
        };
        th.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra defaults to true, meaning the result dialog is shown; a null intent
            // starts no check at all.
            final boolean bshow = intent.getBooleanExtra(ConstValues.DATA_UPDATE_SHOW_RESULT_DIALOG, true);
            startUpdateService(bshow);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
