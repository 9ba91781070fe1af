/*
 * Shows a Toast whose internal handler is wrapped so that exceptions raised while handling its
 * messages are logged instead of propagating. The static block finds Toast's private mTN field and
 * that object's mHandler field by reflection. hookToast then replaces the handler with a
 * ToastHandler that forwards to the original one.
 */
package zalverio.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {
    /**
     * Both fields stay null if reflection failed; hookToast then throws inside its own try, logs
     * it, and the toast is shown without the wrapper.
     */
    private static Field toastTnField, handlerField;

    static {
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            handlerField = toastTnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ToastHandler extends Handler {
        private Handler target;

        ToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage ends in handleMessage below, which forwards to the
                // original handler, so exceptions from it are caught here.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }


    private static void hookToast(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler realHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new ToastHandler(realHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCompatToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // The hook must run before show so that the wrapped handler receives the toast's messages.
        hookToast(toast);
        toast.show();
    }
}
