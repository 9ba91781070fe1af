/*
 * Reacts to package install and removal broadcasts by matching the affected package name against
 * the ad records held in the AdManager singleton's map. On removal, each record whose status is 2
 * or 3 and whose package name equals the removed one has onPackageRemoved called on it. On
 * install, the map is scanned only until a record's isPackage returns true, and then the loop
 * stops. Any exception is printed and swallowed, so the receiver itself does not throw.
 */
package zalverio.library.receiver;

import zalverio.library.manager.AdManager;
import zalverio.library.manager.model.AdInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;

/**
 * 包变化广播接收
 */
public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // Both the action and the data URI are required, because the package name is read from
            // the URI's scheme-specific part; for example, "package:com.example" yields
            // "com.example".
            if (intent.getAction() == null || intent.getData() == null) return;

            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {//应用安装完成
                Map<String, AdInfo> map = AdManager.getInstance().getAdInfoMap();
                if (map == null || map.isEmpty()) return;
                String packageName = intent.getData().getSchemeSpecificPart();
                for (Map.Entry<String, AdInfo> entry : map.entrySet()) {
                    AdInfo info = entry.getValue();
                    if (info != null && info.isPackage(packageName)) {
                        break;
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {//应用卸载完成
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName == null) {
                    return;
                }
                Map<String, AdInfo> map = AdManager.getInstance().getAdInfoMap();
                if (map != null && map.size() > 0) {
                    Iterator<Map.Entry<String, AdInfo>> it = map.entrySet().iterator();
                    AdInfo adInfo;
                    while (it.hasNext()) {
                        Map.Entry<String, AdInfo> entry = it.next();
                        adInfo = entry.getValue();
                        // Only statuses 2 and 3 are acted on, and the null check on packageName
                        // above means this equals call cannot fail on null.
                        if (adInfo != null && (adInfo.getStatus() == 2 || adInfo.getStatus() == 3) && packageName.equals(adInfo.getPackageName())) {
                            adInfo.onPackageRemoved();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
