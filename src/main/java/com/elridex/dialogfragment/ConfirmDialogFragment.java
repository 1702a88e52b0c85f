/*
 * Builds a yes/no dialog without a title bar. It shows a default title from a string resource,
 * which is replaced by the title and message from the arguments when a bundle is present. The
 * button labels set through the chainable setters are applied only while the view is created, so
 * those setters must be called before the dialog is shown. Either button reports its choice with
 * the request code to the listener set through setListener, then dismisses.
 */
package com.elridex.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elridex.base.BaseDialogFragment;
import com.elridex.smarthome.R;

public class ConfirmDialogFragment extends BaseDialogFragment {

    private ConfirmDialogListener mListener;

    private TextView mTitleTv;
    private TextView mMsgTv;
    private Button mOkBt;
    private Button mCancelBt;

    private String mPositiveText;
    private String mNegativeText;

    @Override
    protected int initContentView() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_confirm_dialog, null);
        mTitleTv = (TextView) view.findViewById(R.id.tv_tip_title);
        mMsgTv = (TextView) view.findViewById(R.id.tv_tip_msg);
        mOkBt = (Button) view.findViewById(R.id.com_bt_dialog_ok);
        mCancelBt = (Button) view.findViewById(R.id.com_bt_dialog_cancel);

        // This default title survives only when there is no arguments bundle; with one, it is
        // overwritten below even if "dialog_desc" is missing.
        String ss = getResources().getString(R.string.initialize_change_devicename);
        mTitleTv.setText(ss);

        Bundle args = getArguments();
        if (args != null) {
            // Falls back to -1 when "dialog_CODE" is missing, unlike a plain getInt, which would
            // give 0.
            mCode = args.getInt("dialog_CODE", -1);
            mTitleTv.setText(args.getString("dialog_desc"));
            mMsgTv.setText(args.getString("dialog_msg"));
        }

        // 确定
        if (mPositiveText != null) {
            // Only a non-null label from setPositiveText replaces the layout's own text.
            mOkBt.setText(mPositiveText);
        }
        mOkBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first and the dialog is dismissed afterwards, so the choice
                // is reported while the fragment is still attached.
                mListener.onSelectDone(mCode, true);
                dismiss();
            }
        });

        // 取消
        if (mNegativeText != null) {
            // As with OK, a null label keeps the layout's default text.
            mCancelBt.setText(mNegativeText);
        }
        mCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports confirm=false with the same code, so one listener can handle both
                // answers for several different requests.
                mListener.onSelectDone(mCode, false);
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

    /**
     * Returns this so that both label setters can be chained right after construction, ahead of
     * show.
     */
    public ConfirmDialogFragment setPositiveText(String content) {
        this.mPositiveText = content;
        return this;
    }

    public ConfirmDialogFragment setNegativeText(String content) {
        this.mNegativeText = content;
        return this;
    }

    @Override
    public void setListener(BaseDialogListener listener) {
        this.mListener = (ConfirmDialogListener) listener;
    }

    public interface ConfirmDialogListener extends BaseDialogFragment.BaseDialogListener {
        void onSelectDone(int code, boolean confirm);
    }
}
