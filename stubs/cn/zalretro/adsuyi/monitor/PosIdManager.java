// Stand-in for the ADSuyi SDK's position registry (cn.zalretro.adsuyi.monitor.PosIdManager), which can't be had here.
// Written from its caller (ClickCacheManager): no server config here, so every position id asked for is known.
package cn.zalretro.adsuyi.monitor;

import cn.zalretro.adsuyi.ad.data.ADSuyiPosId;

import java.util.HashMap;
import java.util.Map;

public class PosIdManager {

    private static final PosIdManager instance = new PosIdManager();

    private final Map<String, ADSuyiPosId> posIds = new HashMap<>();

    public static PosIdManager getInstance() {
        return instance;
    }

    public synchronized ADSuyiPosId findPosId(String posId) {
        if (posId == null) {
            return null;
        }
        ADSuyiPosId adSuyiPosId = posIds.get(posId);
        if (adSuyiPosId == null) {
            adSuyiPosId = new ADSuyiPosId(posId);
            posIds.put(posId, adSuyiPosId);
        }
        return adSuyiPosId;
    }
}
