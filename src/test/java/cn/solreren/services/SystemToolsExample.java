package cn.solreren.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for SystemToolsFactory: asks the factory once for each fact about the device and the app
 * (the app is MyApplication, created by Robolectric from the manifest) and prints what comes back.
 * Run with: mvn -B test -Dtest=SystemToolsExample
 */
@RunWith(RobolectricTestRunner.class)
public class SystemToolsExample {

    /**
     * Prints only and asserts nothing, so it passes whatever values come back.
     */
    @Test
    public void printEachFact() {
        // an installed app is signed: give the app's package a signing certificate, as the device would
        Context app = RuntimeEnvironment.getApplication();
        // This changes Robolectric's own package record, so the package manager reports this
        // signature for the rest of the test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100c0ffee")};
        // The factory is asked only after the signature is in place.
        SystemToolsFactory tools = SystemToolsFactory.getInstance();
        System.out.println("device name:     " + tools.getDeviceName());
        System.out.println("os / version:    " + tools.getOsName() + " " + tools.getSysVersion());
        System.out.println("app version:     " + tools.getVersionName() + " (" + tools.getVersionCode() + ")");
        System.out.println("certificate:     " + tools.getCertInfo());
    }
}
