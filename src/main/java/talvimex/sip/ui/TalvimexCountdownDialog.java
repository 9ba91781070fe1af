/*
 * Extends the base dialog with a countdown on the OK button that dismisses the dialog when it runs
 * out. show starts a Timer whose task runs once a second on the timer's thread. Each tick posts a
 * message to mHandler, which rewrites the button label or, at the end, calls dismiss. The fields
 * second, timer and task are shared by show, the task and dismiss. dismiss cancels both so no tick
 * arrives after closing. The constructors only forward to TalvimexDialog.
 */
package talvimex.sip.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TalvimexCountdownDialog extends TalvimexDialog {

    private static final int CUT_DOWN_SECONDS = 1;
    private static final int CLOSE = 2;
    /**
     * Countdown start value, reset to 5 on every show.
     */
    private int second = 5;
    private Timer timer;
    private TimerTask task;
    /**
     * A no-argument Handler binds to the constructing thread's looper, so the dialog must be built
     * on the UI thread for the btnOk updates to run there.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CUT_DOWN_SECONDS: {
                    int sec = msg.arg1;
                    btnOk.setText("确定（" + sec + "秒）");
                    break;
                }
                case CLOSE:
                    dismiss();
                    break;
            }
        }
    };

    public TalvimexCountdownDialog(Context context, TalvimexDialogListener listener) {
        super(context, listener);
    }

    public TalvimexCountdownDialog(Context context, TalvimexDialogListener listener, String title, String message) {
        super(context, listener, title, message);
    }

    public TalvimexCountdownDialog(Context context, TalvimexDialogListener listener, String title, String message,
                        boolean showButtons, boolean showWaiting) {
        super(context, listener, title, message, showButtons, showWaiting);
    }

    public TalvimexCountdownDialog(Context context, TalvimexDialogListener listener,
                        String title, String message,
                        boolean showButtons, boolean showWaiting, boolean showCancelButton) {
        super(context, listener, title, message, showButtons, showWaiting, showCancelButton);
    }

    @Override
    public void show() {
        super.show();
        // Ticks carry 5, 4, 3, 2, 1 and 0 at about 0 to 5 seconds. After the tick carrying 0,
        // second drops to -1, the timer stops and CLOSE is sent.
        second = 5;
        try {
            // Cancelling any earlier timer and task keeps a repeated show from running two
            // countdowns at once.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            if (task != null) {
                task.cancel();
            }
            // Counts down once per second on the OK button, then closes the dialog
            task = new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.arg1 = second;
                    msg.what = CUT_DOWN_SECONDS;
                    mHandler.sendMessage(msg);
                    // The decrement follows the send because arg1 already holds the value to
                    // display.
                    second--;
                    if (second < 0) {
                        task.cancel();
                        task = null;
                        timer.cancel();
                        timer = null;
                        Message msg1 = new Message();
                        msg1.what = CLOSE;
                        mHandler.sendMessage(msg1);
                    }
                }
            };
            // A zero delay makes the first label appear at once, then every 1000 ms.
            timer.schedule(task, 0, 1000);
        } catch (Exception ex) {
        }
    }

    @Override
    public void dismiss() {
        // When reached through the CLOSE message, the task has already nulled timer and task, so
        // these blocks are skipped.
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception ex) {
            }
        }
        if (task != null) {
            try {
                task.cancel();
                task = null;
            } catch (Exception ex) {
            }
        }
        super.dismiss();
    }
}
