package com.evromex.data.device.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.evromex.data.core.context.AppContextHolder;
import com.evromex.data.core.model.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The holder gets the Robolectric app before TelephonyInfo is used.
        AppContextHolder.getInstance().setContext(app);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Three distinct ids make each getter's source visible: no slot maps to the device id,
        // slot 0 to imei, slot 1 to imei2.
        tm.setDeviceId("860000000000000");
        tm.setDeviceId(0, "860000000000001");
        tm.setDeviceId(1, "860000000000002");
        // Enabled here. One test switches it off to check the refusal path.
        TelephonyInfo.setPhoneStateEnabled(true);
    }

    @Test
    public void deviceInfoReadsBothSimSlotsWithThePhoneStatePermission() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceInfo info = TelephonyInfo.getDeviceInfo();
        assertEquals("860000000000000", info.getDeviceId());
        assertEquals("860000000000001", info.getImei());
        assertEquals("860000000000002", info.getImei2());
    }

    @Test
    public void deviceInfoSaysRefusedWithoutThePhoneStatePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceInfo info = TelephonyInfo.getDeviceInfo();
        assertEquals("用户拒绝权限", info.getDeviceId());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Switched off, the refusal text comes back even though the permission is granted.
        // collectDeviceInfo(false) leaves the id null.
        TelephonyInfo.setPhoneStateEnabled(false);
        assertEquals("用户拒绝权限", TelephonyInfo.getDeviceInfo().getDeviceId());
        assertNull(TelephonyInfo.collectDeviceInfo(false).getDeviceId());
    }

    @Test
    public void deviceInfoGoesOnWhenTheSimIdsAreRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The app holds the permission but the telephony read is refused, which gives the no-SIM
        // text instead.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("未获取到,可能没插sim卡", TelephonyInfo.getDeviceInfo().getDeviceId());
    }

    @Test
    public void shellCommandGivesItsExitCodeAndOutputs() {
        // The third argument asks for output. With false the output stays null, as checked below.
        ShellUtils.CommandResult ok = ShellUtils.execCommand("echo hi", false, true);
        assertEquals(0, ok.exitCode);
        assertEquals("hi", ok.output);
        // stderr goes to errorOutput and the exit code is kept. Empty stdout gives "", not null.
        ShellUtils.CommandResult failed = ShellUtils.execCommand("(echo oops >&2; exit 3)", false, true);
        assertEquals(3, failed.exitCode);
        assertEquals("", failed.output);
        assertEquals("oops", failed.errorOutput);
        assertNull(ShellUtils.execCommand("echo hi", false, false).output);
    }

    /**
     * The timeout fails a command blocked on a full pipe instead of letting it hang.
     */
    @Test(timeout = 10000)
    public void shellCommandReadsOutputLargerThanThePipe() {
        // Lines are joined without separators, so the output ends in "99999" directly followed by
        // "100000".
        assertTrue(ShellUtils.execCommand("seq 100000", false, true).output.endsWith("99999100000"));
    }
}
