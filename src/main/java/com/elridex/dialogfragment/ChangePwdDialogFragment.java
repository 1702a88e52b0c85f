/*
 * Shows a dialog without a title bar that has two password fields and hands what was typed to a
 * caller-supplied listener. The title and both field hints come from the fragment arguments. The
 * listener must be set through setListener before OK is pressed, because the click handler calls
 * it directly. OK closes the dialog only when the listener accepts the input by returning true,
 * while Cancel closes it without any callback. The listener reference is dropped in onDestroy.
 */
package com.elridex.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elridex.base.BaseDialogFragment;
import com.elridex.smarthome.R;

public class ChangePwdDialogFragment extends BaseDialogFragment {
    private OnChangePwdDialogListener mListener;
    private String mOldName;

    private TextView mTitleTv;
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private Button mBtOk;
    private Button mBtCancel;

    @Override
    protected int initContentView() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before content is built, which is why this runs at
        // the very start of onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_change_pwd_dialog, null);
        mTitleTv = (TextView) view.findViewById(R.id.tv_change_pwd_dialog_title);
        mEtOldPwd = (EditText) view.findViewById(R.id.et_change_pwd_dialog_old_pwd);
        mEtNewPwd = (EditText) view.findViewById(R.id.et_change_pwd_dialog_new_pwd);
        mBtOk = (Button) view.findViewById(R.id.com_bt_dialog_ok);
        mBtCancel = (Button) view.findViewById(R.id.com_bt_dialog_cancel);

        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when "ARG_CODE" is absent, so a caller that sets no code gets 0
            // back in the callback.
            mCode = args.getInt("ARG_CODE");
            mTitleTv.setText(args.getString("ARG_TITLE"));
            mEtOldPwd.setHint(args.getString("KEY_DIALOG_INPUT_TIP_1"));
            mEtNewPwd.setHint(args.getString("KEY_DIALOG_INPUT_TIP_2"));
        }

        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces arrives as an empty
                // string, and leading or trailing spaces never reach the listener.
                String oldPwd = mEtOldPwd.getText().toString().trim();
                String newPwd = mEtNewPwd.getText().toString().trim();
                // A false result keeps the dialog showing with the typed text in place, so the
                // listener can reject the input and let the user correct it.
                if (mListener.onChangePwdDone(mCode, oldPwd, newPwd)) {
                    dismiss();
                }
            }
        });

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;

    }

    @Override
    protected void initUI(View view) {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setListener(BaseDialogListener listener) {
        // Casts the shared base listener type, so passing any listener that is not an
        // OnChangePwdDialogListener throws ClassCastException here.
        this.mListener = (OnChangePwdDialogListener) listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }

    public interface OnChangePwdDialogListener extends BaseDialogFragment.BaseDialogListener {
        /**
         * The return value decides whether the dialog may close.
         */
        boolean onChangePwdDone(int code, String oldPwd, String newPwd);
    }
}
