/*
 * Shows a dialog that the user cannot cancel, with a title, a message and an optional header image
 * taken from its arguments. Its single OK button closes the dialog and passes the ARG_CODE value
 * to the listener set through setListener.
 */
package com.elridex.dialogfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elridex.base.BaseDialogFragment;
import com.elridex.smarthome.R;

/**
 * One-button tip. It cannot be cancelled, so the listener always hears the OK with the code, which
 * for some codes (forced logout) leads to the login screen.
 */
public class TipDialogFragment extends BaseDialogFragment {
    /**
     * Keys into the fragment arguments. onCreate and initUI call getArguments() without a null
     * check, so the caller must always set arguments.
     */
    public static final String ARG_CODE = "ARG_CODE";
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_MSG = "ARG_MSG";
    public static final String ARG_SHOW_HEAD = "ARG_SHOW_HEAD";

    private OnTipOkListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Read in onCreate, so the code is known before initUI builds the view and wires the
        // button; a missing ARG_CODE gives -1.
        mCode = getArguments().getInt(ARG_CODE, -1);
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_tip_dialog;
    }

    @Override
    protected void initUI(View view) {
        Bundle args = getArguments();
        ((TextView) getViewById(view, R.id.tv_tip_title)).setText(args.getString(ARG_TITLE));
        ((TextView) getViewById(view, R.id.tv_tip_msg)).setText(args.getString(ARG_MSG));
        // A missing ARG_SHOW_HEAD reads as false, so the header image is hidden unless asked for.
        getViewById(view, R.id.iv_tip_dialog_head)
                .setVisibility(args.getBoolean(ARG_SHOW_HEAD) ? View.VISIBLE : View.GONE);
        getViewById(view, R.id.com_bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and only then notifies; with no listener set, a click just
                // closes the dialog.
                dismiss();
                if (mListener != null) {
                    mListener.onTipOk(mCode);
                }
            }
        });
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setListener(BaseDialogListener listener) {
        // Throws ClassCastException unless the listener implements OnTipOkListener.
        this.mListener = (OnTipOkListener) listener;
    }

    public interface OnTipOkListener extends BaseDialogFragment.BaseDialogListener {
        void onTipOk(int code);
    }
}
