/*
 * Shows a read-only dialog whose title and body text come from the "ARG_TITLE" and "ARG_CONTENT"
 * arguments, with one button that only closes it. It takes no listener and sets its own size
 * ratios in onStart.
 */
package com.elridex.dialogfragment;

import android.view.View;
import android.widget.TextView;

import com.elridex.base.BaseDialogFragment;
import com.elridex.smarthome.R;

public class ExplainDialogFragment extends BaseDialogFragment {

    private TextView mTvTitle;
    private TextView mTvContent;

    @Override
    protected int initContentView() {
        return R.layout.fragment_explain_dialog;
    }

    @Override
    protected void initUI(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_explain_dialog_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_explain_dialog_content);
        getViewById(view, R.id.bt_explain_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void init() {
        // Requires an arguments bundle; if getArguments() returned null, this line would throw.
        mTvTitle.setText(getArguments().getString("ARG_TITLE"));
        mTvContent.setText(getArguments().getString("ARG_CONTENT"));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onStart() {
        // These ratios are assigned before super.onStart(), so they are already in place when the
        // base class's onStart runs.
        mWidthRatio = 0.8f;
        mHeightRatio = 0.9f;
        super.onStart();
    }

    @Override
    public void setListener(BaseDialogListener listener) {

    }
}
