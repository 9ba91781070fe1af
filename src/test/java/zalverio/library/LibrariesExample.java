package zalverio.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.evromex.data.common.bean.AppDetail;
import com.evromex.data.core.context.AppContextHolder;
import com.evromex.data.core.model.DeviceInfo;
import com.evromex.data.device.provider.AppUtils;
import com.evromex.data.device.provider.DeviceUuid;
import com.evromex.data.device.provider.PackageUtils;
import com.evromex.data.device.provider.ShellUtils;
import com.evromex.data.device.provider.TelephonyInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zalverio.library.config.AdmAdConfig;
import zalverio.library.loader.ClickPosition;
import zalverio.library.manager.AdManager;
import zalverio.library.manager.model.AdInfo;
import zalverio.library.nativead.NativeAdBase;
import zalverio.library.receiver.PackageReceiver;
import zalverio.library.util.AdParser;
import zalverio.library.util.HttpUtil;
import zalverio.library.util.NetworkState;
import zalverio.library.util.SystemPropertyUtil;
import zalverio.library.util.ToastUtil;
import zalverio.library.util.UrlMacros;

/**
 * The zalverio.library utils and com.evromex.data.device.provider as a host uses them: each public job once, printed.
 * Not a test (it asserts nothing): mvn -B test -Dtest=LibrariesExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibrariesExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both context holders are set up first, as a host app would, before any util is called.
        AdmAdConfig.getInstance().init(app);
        AppContextHolder.getInstance().setContext(app);

        // zalverio.library.util
        print("UrlMacros", UrlMacros.replaceMacros("http://ad/click?down=IT_CLK_PNT_DOWN_X,IT_CLK_PNT_DOWN_Y&up=IT_CLK_PNT_UP_X,IT_CLK_PNT_UP_Y",
                new ClickPosition(10, 20, 11, 21, 110, 220, 111, 221)));
        for (String json : new String[]{"{title:'Native', url:'http://ad/n'}",
                "{title:'Video', url:'http://ad/v', adMaterialType:1, videoUrl:'http://ad/v.mp4'}"}) {
            // A plain ad comes back as NativeAdBase; adMaterialType 1 with a videoUrl gives a
            // video ad.
            NativeAdBase ad = AdParser.parseAd(json, false, false, true, 5);
            print("AdParser", ad.getClass().getSimpleName() + " '" + ad.getTitle() + "'");
        }
        print("AdParser reward", AdParser.parseAd("{title:'Reward', adMaterialType:1}", true, true, true, 5).getClass().getSimpleName());

        // Port 0 binds a free port on loopback only, so the address is built from the port the
        // server actually got.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            boolean redirect = exchange.getRequestURI().getPath().equals("/click");
            if (redirect) exchange.getResponseHeaders().set("Location", base + "/landing");
            // -1 means no response body; /click answers 302 to /landing, so the printed final URL
            // ends in /landing.
            exchange.sendResponseHeaders(redirect ? 302 : 200, -1);
            exchange.close();
        });
        server.start();
        print("HttpUtil.resolveFinalUrl", base + "/click -> " + HttpUtil.resolveFinalUrl(base + "/click", "example", 0));
        server.stop(0);

        print("NetworkState.isWifiConnected", NetworkState.isWifiConnected());
        print("NetworkState.getWifiInfo", NetworkState.getWifiInfo(true).ssid);
        print("SystemPropertyUtil ro.build.version.sdk", SystemPropertyUtil.getSystemProperty("ro.build.version.sdk", "?"));
        // An unknown key gives back the default passed in.
        print("SystemPropertyUtil no.such.key", SystemPropertyUtil.getSystemProperty("no.such.key", "default"));
        ToastUtil.showToast("hello from ToastUtil");
        print("ToastUtil", ShadowToast.getTextOfLatestToast());

        // zalverio.library.receiver: the host registers PackageReceiver; the download ad of a removed app is reset
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // An IntentFilter with no data scheme matches only intents without data, and package
        // broadcasts carry a package: URI.
        filter.addDataScheme("package");
        // Recent API levels require receivers registered at runtime to declare whether they are
        // exported.
        app.registerReceiver(new PackageReceiver(), filter, Context.RECEIVER_EXPORTED);
        // Status 3 is among those the receiver resets, so this prints 3 -> 0.
        AdInfo adInfo = new AdInfo("com.example.game", 3);
        AdManager.getInstance().getAdInfoMap().put("ad1", adInfo);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        print("PackageReceiver", "status of the removed app's ad: 3 -> " + adInfo.getStatus());

        // com.evromex.data.device.provider
        print("DeviceUuid.getDeviceUuid", DeviceUuid.getDeviceUuid());
        DeviceInfo deviceInfo = TelephonyInfo.getDeviceInfo();
        print("TelephonyInfo.getDeviceInfo", "deviceId=" + deviceInfo.getDeviceId() + " imei=" + deviceInfo.getImei() + " imei2=" + deviceInfo.getImei2());
        print("PackageUtils", PackageUtils.getPackageName() + " " + PackageUtils.getVersionName()
                + ", third-party apps (pm list): " + PackageUtils.getInstalledApps(false).size());
        StringBuilder apps = new StringBuilder();
        for (AppDetail detail : AppUtils.listApps(false, true)) apps.append(detail.getPackageName()).append(' ');
        print("AppUtils.listApps", apps + "(main process: " + AppUtils.isMainProcess() + ")");
        ShellUtils.CommandResult result = ShellUtils.execCommand("echo hi", false, true);
        print("ShellUtils.execCommand(\"echo hi\")", "exit " + result.exitCode + ", output '" + result.output + "'");
    }

    private static void print(String job, Object result) {
        System.out.println(job + ": " + result);
    }
}
