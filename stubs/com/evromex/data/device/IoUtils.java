// Stand-in for the device-data library's stream helper (com.evromex.data.device.IoUtils), not available here;
// written from its caller PackageUtils: closes what it is given, ignoring nulls and failures.
package com.evromex.data.device;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }
}
