/*
 * Shows a titled dialog with one text field and passes the trimmed entry to an
 * EditNameDialogListener. The arguments give the title, an optional message line and a name that
 * is either prefilled as text or shown as a hint. initUI binds the views and both buttons, and
 * init then writes into mEtName, so initUI must have run first. The caller sets the code and the
 * listener before OK is tapped.
 */
package com.elridex.dialogfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elridex.base.BaseDialogFragment;
import com.elridex.smarthome.R;

/**
 * Dialog with one input line. OK passes mCode (default -1, Dialog.BUTTON_POSITIVE) and the
 * trimmed text to the listener, whose return value decides whether the dialog closes. Cancel
 * closes it without a callback.
 */
public class EditNameDialogFragment extends BaseDialogFragment {
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_MSG = "ARG_MSG";
    /** 原名称，或ARG_IS_HINT为true时的输入提示 */
    public static final String ARG_NAME = "ARG_NAME";
    public static final String ARG_IS_HINT = "ARG_IS_HINT";

    private EditNameDialogListener mListener;
    private EditText mEtName;

    @Override
    protected int initContentView() {
        return R.layout.fragment_edit_name_dialog;
    }

    @Override
    protected void initUI(View view) {
        mEtName = getViewById(view, R.id.et_edit_name_dialog);
        getViewById(view, R.id.com_bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means "  Hall " reaches the listener as "Hall". A false return keeps
                // the dialog open, so the listener can reject the entry and let the user correct
                // it.
                if (mListener.onEditNameDone(mCode, mEtName.getText().toString().trim())) {
                    dismiss();
                }
            }
        });
        getViewById(view, R.id.com_bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Bundle args = getArguments();
        ((TextView) getViewById(view, R.id.tv_edit_name_dialog_title)).setText(args.getString(ARG_TITLE));
        TextView tvMsg = getViewById(view, R.id.tv_edit_name_dialog_msg);
        String msg = args.getString(ARG_MSG);
        // Without ARG_MSG the message line is hidden and takes no space.
        if (msg == null) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
    }

    @Override
    protected void init() {
        String name = getArguments().getString(ARG_NAME);
        // As a hint the name shows greyed out and the field starts empty, so OK with no typing
        // passes an empty string.
        if (getArguments().getBoolean(ARG_IS_HINT)) {
            mEtName.setHint(name);
        } else if (name != null) {
            mEtName.setText(name);
            // Puts the cursor after the last character so that typing appends: a name of 4
            // characters gets selection 4.
            mEtName.setSelection(name.length());
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Tells this dialog's result apart from other edit-name dialogs of the same listener.
     */
    public EditNameDialogFragment setCode(int code) {
        mCode = code;
        // Returning this lets the caller chain setCode with the other setup calls.
        return this;
    }

    @Override
    public void setListener(BaseDialogListener listener) {
        // Throws ClassCastException unless the listener implements EditNameDialogListener.
        this.mListener = (EditNameDialogListener) listener;
    }

    public interface EditNameDialogListener extends BaseDialogFragment.BaseDialogListener {
        boolean onEditNameDone(int code, String name);
    }
}
