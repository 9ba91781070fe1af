package zalverio.library.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalverio.library.manager.AdManager;
import zalverio.library.manager.model.AdInfo;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    @Test
    public void packageRemovalResetsOnlyTheDownloadedOrInstalledAdOfThatPackage() {
        Context context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new PackageReceiver(), filter, Context.RECEIVER_EXPORTED);

        // The map belongs to the AdManager singleton, so it is cleared before and after the test
        // to keep entries from reaching other tests.
        Map<String, AdInfo> map = AdManager.getInstance().getAdInfoMap();
        map.clear();
        // For the removed package, status 2 and 3 are reset to 0 while status 1 is kept; the same
        // status 3 under another package is kept too.
        AdInfo downloaded = new AdInfo("com.game", 2), installed = new AdInfo("com.game", 3);
        AdInfo downloading = new AdInfo("com.game", 1), other = new AdInfo("com.other", 3);
        map.put("1", downloaded);
        map.put("2", installed);
        map.put("3", downloading);
        map.put("4", other);

        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game")));
        // The receiver runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, downloaded.getStatus());
        assertEquals(0, installed.getStatus());
        assertEquals(1, downloading.getStatus());
        assertEquals(3, other.getStatus());
        map.clear();
    }
}
