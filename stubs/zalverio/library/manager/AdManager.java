// Stand-in for the admobile ad library's download-ad registry (zalverio.library.manager.AdManager), not available here;
// written from its caller PackageReceiver: the ads being tracked, keyed by ad id.
package zalverio.library.manager;

import zalverio.library.manager.model.AdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final Map<String, AdInfo> adInfoMap = new ConcurrentHashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public Map<String, AdInfo> getAdInfoMap() {
        return adInfoMap;
    }
}
