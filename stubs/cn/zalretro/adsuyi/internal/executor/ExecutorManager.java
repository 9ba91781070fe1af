// Stand-in for the ADSuyi SDK's background executor (cn.zalretro.adsuyi.internal.executor.ExecutorManager), which can't be had here.
// Written from its caller (DatabaseManager): one background thread, so database work runs in order.
package cn.zalretro.adsuyi.internal.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

    private static final ExecutorManager instance = new ExecutorManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ExecutorManager getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
