package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import talvimex.sip.utils.StringTools;

public class TalvimexDialog extends Dialog implements View.OnClickListener {

    String title;
    String message;
    private boolean showButtons;
    private boolean showWaiting;
    private boolean showCancelButton;
    private TalvimexDialogListener listener;
    private TextView tvTitle;
    private TextView tvMessage;
    protected Button btnOk;
    private Button btnCancel;
    private LinearLayout linearlayoutButtons;
    private ProgressBar pbWaiting;

    public TalvimexDialog(Context context, TalvimexDialogListener listener) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        showButtons = true;
        showWaiting = false;
        showCancelButton = true;
    }

    public TalvimexDialog(Context context, TalvimexDialogListener listener, String title, String message) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        this.title = title;
        this.message = message;
        showButtons = true;
        showWaiting = false;
        showCancelButton = true;
    }

    public TalvimexDialog(Context context, TalvimexDialogListener listener, String title, String message,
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

    public TalvimexDialog(Context context, TalvimexDialogListener listener,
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

    public interface TalvimexDialogListener {
        void onOkClick();

        void onCancelClick();
    }
}
