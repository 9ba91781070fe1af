// Stand-in for the admobile ad library's tracked download ad (zalverio.library.manager.model.AdInfo), not available here;
// written from its caller PackageReceiver: status 2 = downloaded, 3 = installed; removing the app puts it back to 0.
package zalverio.library.manager.model;

import android.util.Log;

public class AdInfo {
    private final String packageName;
    private int status;

    public AdInfo(String packageName, int status) {
        this.packageName = packageName;
        this.status = status;
    }

    public boolean isPackage(String packageName) {
        return this.packageName != null && this.packageName.equals(packageName);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public void onPackageRemoved() {
        Log.d("AdInfo", "package removed: " + packageName);
        status = 0;
    }
}
