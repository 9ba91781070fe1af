package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.waitFor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.solreren.hidecall.R;
import cn.solreren.server.CallbackServer;
import talvimex.sip.services.UpdateService;

/**
 * Each test gets its own CallbackServer and a new ActivityMoreSettings; the server is stopped
 * after the test, so servers do not pile up across tests.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private CallbackServer server;
    private ActivityMoreSettings more;

    @Before
    public void setUp() {
        server = startServer();
        more = Robolectric.buildActivity(ActivityMoreSettings.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the update row: the service asks the server, the answer shows in a new dialog */
    private Dialog checkForUpdate() throws Exception {
        more.findViewById(R.id.tv_update).performClick();
        // The waiting dialog is captured before the service runs, so the answer dialog can be
        // recognised as a different object.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        // Robolectric records a started service but never runs it, so the test builds it from the
        // captured intent and delivers the start command by hand.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        // The answer arrives asynchronously, so the test polls until a new dialog has replaced the
        // waiting one.
        waitFor(() -> ShadowDialog.getLatestDialog() != waiting);
        assertFalse(waiting.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_textview_message)).getText().toString();
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dialog offer = checkForUpdate();
        assertEquals("版本更新", ((TextView) offer.findViewById(R.id.dialog_textview_title)).getText().toString());
        // 1.0 is the app's own version name and 1.1 is the version the server offers; the
        // same-version test raises the app's version to 1.1 to match.
        assertEquals("当前版本：1.0，最新版本：1.1\n1. 回拨接通更快\n2. 修正已知问题", message(offer));

        offer.findViewById(R.id.dialog_btn_ok).performClick();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // the whole apk came from the server; it is not signed like the app, so it is not installed
        assertEquals(22, progress.getMax());
        waitFor(() -> "下载更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savingAPictureFromDataThatIsNoImageSavesNone() {
        // By default Robolectric decodes any bytes into a bitmap; turning that off makes non-image
        // data decode to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The apk URL is used only as a source of bytes that are not an image.
        DownLoadManager.saveBmpFile(server.baseUrl() + "/download/hidecall.apk", "logo");
        assertNull(DownLoadManager.getBmpFile("logo"));
    }

    @Test
    public void sameVersionSaysThereIsNoUpdate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
        assertEquals("已是最新版本", message(checkForUpdate()));
    }
}
