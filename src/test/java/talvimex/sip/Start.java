package talvimex.sip;

import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.idle;
import static talvimex.sip.AppTests.startServer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.solreren.server.CallbackServer;

/**
 * Starts the app as Android would, in Robolectric: the replacement callback server on loopback,
 * the application (MyApplication, made by Robolectric), then the manifest's launcher activity;
 * runs the main looper until the screen settles (following the activities it starts), prints the
 * activity or dialog showing with its visible texts and saves a screenshot to target/start.png.
 * Not a test: it asserts nothing. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is stopped in the finally block even when the launch or the screenshot
        // throws.
        CallbackServer server = startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Server: " + server.baseUrl() + "  Application: " + app.getClass().getName());
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first launcher activity declared for this package; get(0) throws if the
            // manifest declares none.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            // An explicit component is needed because launch() reads the class name from
            // getComponent().
            launch.setClassName(app, launcher.activityInfo.name);

            Activity shown = launch(launch);
            // The loop ends once 1.5 s pass with no new activity started, or after 15 s in all.
            // Each new start resets settledAt, so a chain of redirects is followed to its last
            // screen.
            long settledAt = System.currentTimeMillis();
            long end = settledAt + 15000;
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - settledAt < 1500) {
                idle();
                Thread.sleep(50);
                Intent next = shadowOf(app).getNextStartedActivity();
                // Intents without a component, such as permission requests, are skipped because
                // launch() needs a class to build.
                if (next != null && next.getComponent() != null) {
                    shown = launch(next);
                    settledAt = System.currentTimeMillis();
                }
            }

            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may be one already dismissed on an earlier screen, so only a
            // dialog still showing is printed and drawn.
            if (dialog != null && !dialog.isShowing()) {
                dialog = null;
            }
            System.out.println("Activity: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
            if (dialog != null) {
                System.out.println("Dialog: " + dialog.getClass().getName());
                System.out.println("Dialog texts: " + texts(dialog.getWindow().getDecorView()));
            }
            System.out.println("Activity texts: " + texts(shown.getWindow().getDecorView()));

            File png = new File("target/start.png");
            // Creates target/ when it does not exist yet, so the stream can open.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                screenshot(shown, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        System.out.println("Starting " + intent.getComponent().getClassName() + (intent.getData() != null ? " " + intent.getData() : ""));
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, as the system
        // would on launch.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Collects non-empty texts of shown TextViews, including subclasses such as Button and
     * EditText, in depth-first view order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static Bitmap screenshot(Activity activity, Dialog dialog) {
        View decor = activity.getWindow().getDecorView();
        // At least 1x1, because createBitmap throws on a zero size when the decor view has not
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // An ARGB_8888 bitmap starts transparent, so it is filled white behind any transparent
        // parts of the window.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // Dims the activity before drawing the dialog on top.
            canvas.drawColor(0x99000000);
            // Centres the dialog. For example, a 480x800 bitmap and a 400x300 dialog give an
            // offset of (40, 250).
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f, (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        return bitmap;
    }
}
