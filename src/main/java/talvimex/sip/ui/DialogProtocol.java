/*
 * Shows an untitled dialog that asks the user to accept the user agreement and the privacy policy
 * before using the product. It cannot be cancelled. The constructor stores the optional listener,
 * and onCreate inflates the layout before initView binds the views. initView also builds the body
 * text and makes its two bracketed titles clickable, each one opening its own activity. The OK and
 * Cancel buttons notify the listener, when one is set, and then close the dialog.
 */
package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import talvimex.sip.ui.utils.MyClickableSpan;

/**
 * 用户协议、隐私协议确认
 */
public class DialogProtocol extends Dialog implements
        View.OnClickListener {
    private TextView tvContent;
    private Button btnOk, btnCancel;
    private TalvimexDialogListener listener;

    public DialogProtocol(Context context, TalvimexDialogListener listener) {
        super(context, R.style.MyDialog);
        // Window features must be requested before content is set, and content is set later in
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside the dialog do not close it, so it ends only through one
        // of the two buttons.
        setCancelable(false);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        btnOk = findViewById(R.id.dialog_btn_ok);
        btnOk.setOnClickListener(this);
        btnCancel = findViewById(R.id.dialog_btn_cancel);
        btnCancel.setOnClickListener(this);

        String content = "在使用本产品之前，请您阅读本产品相关的《用户协议》和《隐私协议》，点击‘同意’表示您已经完全清楚并接受各种条款。";
        SpannableString sp = new SpannableString(content);
        // The plain text is shown first, and each later call to setClickTextView sets it again
        // with the spans added so far.
        tvContent.setText(sp);
        // Both titles get the same treatment: the text is drawn blue and underlined, and a tap
        // starts an activity from the dialog's context.
        setkeywordClickable(tvContent, sp, Pattern.compile("《用户协议》"), new MyClickableSpan(new MyClickableSpan.OnTextViewClickListener() {
            @Override
            public void clickTextView() {
                getContext().startActivity(new Intent(getContext(), ActivityProtocol.class));
            }

            @Override
            public void setStyle(TextPaint ds) {
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }));

        setkeywordClickable(tvContent, sp, Pattern.compile("《隐私协议》"), new MyClickableSpan(new MyClickableSpan.OnTextViewClickListener() {
            @Override
            public void clickTextView() {
                getContext().startActivity(new Intent(getContext(), ActivityProvicy.class));
            }

            @Override
            public void setStyle(TextPaint ds) {
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }));
    }

    /**
     * Scans the whole text with the pattern and spans each found keyword by its position in the
     * text. For the body above, 《用户协议》 is six characters long, so a start index s gives a span
     * from s to s + 6. Empty matches are skipped so that no zero-length span is added.
     */
    public void setkeywordClickable(TextView textView, SpannableString ss, Pattern pattern, ClickableSpan clickableSpan) {
        Matcher matcher = pattern.matcher(ss.toString());
        while (matcher.find()) {
            String key = matcher.group();
            if (!"".equals(key)) {
                int startIndex = ss.toString().indexOf(key);
                int endIndex = startIndex + key.length();
                setClickTextView(textView, ss, startIndex, endIndex, clickableSpan);
            }
        }
    }

    public void setClickTextView(TextView textView, SpannableString ss, int startIndex, int endIndex, ClickableSpan clickableSpan) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        ss.setSpan(clickableSpan, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                // The callback runs before dismiss, and either button closes the dialog even when
                // no listener was given.
                if (listener != null) {
                    listener.onOkClick();
                }
                dismiss();
                break;
            case R.id.dialog_btn_cancel:
                if (listener != null) {
                    listener.onCancelClick();
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Receives the result of the dialog, with one method called for each button.
     */
    public interface TalvimexDialogListener {
        void onOkClick();

        void onCancelClick();
    }

}
