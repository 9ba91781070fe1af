/*
 * Shows a text-entry dialog with a title, optional prompt text, an edit box, and OK and Cancel
 * buttons. OK passes the typed text to the listener and Cancel calls onCancelClick; both then
 * close the dialog. The constructors set the title, the prompt and whether Cancel shows. The title
 * and button-label setters take effect only once onCreate has created the views.
 */
package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import talvimex.sip.utils.StringTools;

public class DialogInput extends Dialog implements View.OnClickListener {
	private TextView tvTitle;
	private Button btnOk;
	private Button btnCancel;
	private EditText etInput;

	private DialogInputListener listener;
	private String title;
	private String textInput;
	/**
	 * When false, the Cancel button is GONE; only the two constructors taking a boolean can set it
	 * false.
	 */
	private boolean showCancelButton;

	public DialogInput(Context context, DialogInputListener listener) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		
		this.showCancelButton = true;
	}
	
	public DialogInput(Context context, DialogInputListener listener, String title) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		this.title = title;
		
		this.showCancelButton = true;
	}
	
	public DialogInput(Context context, DialogInputListener listener, String title, String input) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		this.title = title;
		this.textInput = input;
		
		this.showCancelButton = true;
	}
	
	public DialogInput(Context context, DialogInputListener listener, String title, boolean canBeCanceled) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		this.title = title;
		this.showCancelButton = canBeCanceled;
	}

	public DialogInput(Context context, DialogInputListener listener, String title, String input, boolean canBeCanceled) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		this.title = title;
		this.textInput = input;
		this.showCancelButton = canBeCanceled;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.dialog_textview_title);
		if (!StringTools.isNull(title)) {
			tvTitle.setText(title);
		}
		// textInput fills the prompt view textview_input, not the edit box; setDialogInputDefault
		// fills the box.
		if(!StringTools.isNull(textInput)){
			TextView tvInput = (TextView) findViewById(R.id.textview_input);
			tvInput.setText(textInput);
		}
		etInput = (EditText) findViewById(R.id.edittext_input);

		btnOk = (Button) findViewById(R.id.dialog_btn_ok);
		btnOk.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.dialog_btn_cancel);
		btnCancel.setOnClickListener(this);
		
		// The visibility is applied once, when the view is created.
		if(this.showCancelButton){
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

	public void setDialogTitle(int title) {
		if (tvTitle != null) {
			tvTitle.setText(this.getContext().getString(title));
		}
	}
	
	public void setOKString(String txt) {
		// btnOk is null before onCreate, so label calls made before the dialog is shown are
		// ignored.
		if (btnOk != null) {
			btnOk.setText(txt);
		}
	}

	public void setOKString(int txt) {
		// This overload takes a string resource id.
		if (btnOk != null) {
			btnOk.setText(txt);
		}
	}
	
	public void setCancelString(String txt) {
		if (btnCancel != null) {
			btnCancel.setText(txt);
		}
	}

	public void setCancelString(int txt) {
		if (btnCancel != null) {
			btnCancel.setText(txt);
		}
	}
	
	
	public void setDialogInputDefault(String input) {
		// Needs the content view set in onCreate; it fills the same edit box that OK reads.
		TextView tvInput = (TextView) findViewById(R.id.edittext_input);
		tvInput.setText(input);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_ok:
			if (listener != null) {
				// The text is read at click time and is empty if nothing was typed; the listener
				// is optional.
				listener.onOkClick(etInput.getText().toString());
			}
			dismiss();
			break;
			
		case R.id.dialog_btn_cancel:
			if (listener != null) {
				// Cancel also closes the dialog even when no listener is set.
				listener.onCancelClick();
			}
			dismiss();
			break;

		}
	}

	public static interface DialogInputListener {
		public void onOkClick(String input);
		
		public void onCancelClick();
	}
}
