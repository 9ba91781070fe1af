package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.util.Timer;
import java.util.TimerTask;

import talvimex.sip.utils.StringTools;

public class TalvimexDialog2 extends Dialog implements View.OnClickListener {

    private static final int CUT_DOWN_SECONDS = 1;
    private static final int CLOSE = 2;
    private int second = 5;
    String title;
    String message;
    private boolean showButtons;
    private boolean showWaiting;
    private boolean showCancelButton;
    private Timer timer;
    private TimerTask task;
    private TalvimexDialogListener listener;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOk;
    private Button btnCancel;
    private LinearLayout linearlayoutButtons;
    private ProgressBar pbWaiting;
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

    public TalvimexDialog2(Context context, TalvimexDialogListener listener) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        showButtons = true;
        showWaiting = false;
        showCancelButton = true;
    }

    public TalvimexDialog2(Context context, TalvimexDialogListener listener, String title, String message) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        this.title = title;
        this.message = message;
        showButtons = true;
        showWaiting = false;
        showCancelButton = true;
    }

    public TalvimexDialog2(Context context, TalvimexDialogListener listener, String title, String message,
                        boolean showButtons, boolean showWaiting) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.showButtons = showButtons;
        this.showWaiting = showWaiting;
        showCancelButton = true;
    }

    public TalvimexDialog2(Context context, TalvimexDialogListener listener,
                        String title, String message,
                        boolean showButtons, boolean showWaiting, boolean showCancelButton) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.showButtons = showButtons;
        this.showWaiting = showWaiting;
        this.showCancelButton = showCancelButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common2);
        this.initView();
    }

    private void initView() {
        tvTitle = (TextView) this.findViewById(R.id.dialog_textview_title);
        tvMessage = (TextView) this.findViewById(R.id.dialog_textview_message);
        if (!StringTools.isNull(this.title)) {
            tvTitle.setText(title);
        }
        if (!StringTools.isNull(this.message)) {
            tvMessage.setText(message);
        }
        btnOk = (Button) this.findViewById(R.id.dialog_btn_ok);
        btnCancel = (Button) this.findViewById(R.id.dialog_btn_cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        linearlayoutButtons = (LinearLayout) this.findViewById(R.id.dialog_layout_buttons);
        if (showButtons)
            linearlayoutButtons.setVisibility(View.VISIBLE);
        else
            linearlayoutButtons.setVisibility(View.GONE);
        pbWaiting = (ProgressBar) this.findViewById(R.id.dialog_progressbar);
        if (showWaiting)
            pbWaiting.setVisibility(View.VISIBLE);
        else
            pbWaiting.setVisibility(View.GONE);
        if (showCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    public void setDialogTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setDialogTitle(int iTitle) {
        if (tvTitle != null) {
            tvTitle.setText(getContext().getString(iTitle));
        }
    }

    public void setDialogMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void setDialogMessage(int iMessage) {
        if (tvMessage != null) {
            tvMessage.setText(getContext().getString(iMessage));
        }
    }

    public void setButtonsVisible(boolean show) {
        if (show)
            linearlayoutButtons.setVisibility(View.VISIBLE);
        else
            linearlayoutButtons.setVisibility(View.GONE);
    }

    public void setPBWaiting(boolean show) {
        if (show)
            pbWaiting.setVisibility(View.VISIBLE);
        else
            pbWaiting.setVisibility(View.GONE);
    }

    public void setOKString(String ok) {
        if (btnOk != null) {
            btnOk.setText(ok);
        }
    }

    public void setOKString(int iOk) {
        if (btnOk != null) {
            btnOk.setText(iOk);
        }
    }

    public void setCancelString(String cancel) {
        if (btnCancel != null) {
            btnCancel.setText(cancel);
        }
    }

    public void setCancelString(int iCancel) {
        if (btnCancel != null) {
            btnCancel.setText(iCancel);
        }
    }

    public void showTips() {
        findViewById(R.id.dialog_textview_tips).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok: {
                if (listener != null) {
                    listener.onOkClick();
                }
                this.dismiss();
                break;
            }
            case R.id.dialog_btn_cancel: {
                if (listener != null) {
                    listener.onCancelClick();
                }
                this.dismiss();
                break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        try {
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
            timer.schedule(task, 0, 1000);
        } catch (Exception ex) {
        }
    }

    @Override
    public void dismiss() {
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

    public interface TalvimexDialogListener {
        void onOkClick();

        void onCancelClick();
    }
}
