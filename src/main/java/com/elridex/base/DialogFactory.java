/*
 * Shows dialogs on whichever FragmentManager was set last, and tracks the showing ones so they can
 * be closed by code. Each public show method packs its arguments into a Bundle under the keys that
 * dialog reads. The private show then sets mCode, the arguments and the listener, and commits an
 * add transaction. BaseDialogFragment.onDestroy calls removeDialog, so the list drops a dialog
 * however it closes.
 */
package com.elridex.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elridex.dialogfragment.ChangePwdDialogFragment;
import com.elridex.dialogfragment.ConfirmDialogFragment;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.dialogfragment.ExplainDialogFragment;
import com.elridex.dialogfragment.SimpleListDialogFragment;
import com.elridex.dialogfragment.TipDialogFragment;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框工厂：在当前界面（最近一次onResume的Activity）上显示各种对话框，并记录显示中的对话框
 */
public class DialogFactory {
    private static final String TAG = "DialogFactory";
    /**
     * Created lazily under a class lock in getInstance and kept for the whole process.
     */
    private static DialogFactory sInstance;

    /**
     * Replaced by each setFragmentManager call. show refuses to use it when it is null or
     * destroyed.
     */
    private FragmentManager mFragmentManager;
    private final List<BaseDialogFragment> mShowingDialogs = new ArrayList<>();

    public static synchronized DialogFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DialogFactory();
        }
        return sInstance;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void showSimpleListDialog(SimpleListDialogFragment.OnSimpleListDialogListener listener,
                                     int code, String title, List<BaseDialogFragment.Bean> data) {
        Bundle args = new Bundle();
        args.putInt("ARG_CODE", code);
        args.putString("ARG_TITLE", title);
        // putParcelableArrayList needs an ArrayList, so the given list is copied into one.
        args.putParcelableArrayList("ARG_DATA_LIST", new ArrayList<>(data));
        show(new SimpleListDialogFragment(), code, listener, args);
    }

    public EditNameDialogFragment showEditNameDialog(EditNameDialogFragment.EditNameDialogListener listener,
                                                     String title, String message, String oldName, boolean isHint) {
        Bundle args = new Bundle();
        args.putString(EditNameDialogFragment.ARG_TITLE, title);
        args.putString(EditNameDialogFragment.ARG_MSG, message);
        args.putString(EditNameDialogFragment.ARG_NAME, oldName);
        args.putBoolean(EditNameDialogFragment.ARG_IS_HINT, isHint);
        // With code -1, this dialog is closed only by removeShowingDialog(-1), the close-all call.
        return show(new EditNameDialogFragment(), -1, listener, args);
    }

    public void showLoadingDialog(int code, String msg, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString("ARG_MSG", msg);
        LoadingDialogFragment dialog = new LoadingDialogFragment();
        // DialogFragment.setCancelable also applies to the ProgressDialog that this fragment
        // creates.
        dialog.setCancelable(cancelable);
        show(dialog, code, null, args);
    }

    public ConfirmDialogFragment showConfirmDialog(ConfirmDialogFragment.ConfirmDialogListener listener,
                                                   int code, String title, String desc) {
        Bundle args = new Bundle();
        args.putInt("dialog_CODE", code);
        args.putString("dialog_desc", title);
        args.putString("dialog_msg", desc);
        return show(new ConfirmDialogFragment(), code, listener, args);
    }

    public void showTipDialog(TipDialogFragment.OnTipOkListener listener,
                              int code, String title, String message, boolean showHead) {
        Bundle args = new Bundle();
        args.putInt(TipDialogFragment.ARG_CODE, code);
        args.putString(TipDialogFragment.ARG_TITLE, title);
        args.putString(TipDialogFragment.ARG_MSG, message);
        args.putBoolean(TipDialogFragment.ARG_SHOW_HEAD, showHead);
        show(new TipDialogFragment(), code, listener, args);
    }

    public void showChangePwdDialog(ChangePwdDialogFragment.OnChangePwdDialogListener listener,
                                    int code, String title, String oldPwdHint, String newPwdHint) {
        Bundle args = new Bundle();
        args.putInt("ARG_CODE", code);
        args.putString("ARG_TITLE", title);
        args.putString("KEY_DIALOG_INPUT_TIP_1", oldPwdHint);
        args.putString("KEY_DIALOG_INPUT_TIP_2", newPwdHint);
        show(new ChangePwdDialogFragment(), code, listener, args);
    }

    public void showExplainDialog(String title, String explain) {
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_CONTENT", explain);
        show(new ExplainDialogFragment(), -1, null, args);
    }

    /**
     * 关闭显示中的对话框：code为-1时全部关闭，否则只关闭该code的对话框
     */
    public void removeShowingDialog(int code) {
        // Iterates over a copy because matching dialogs are removed from mShowingDialogs inside
        // the loop, which would otherwise throw ConcurrentModificationException.
        for (BaseDialogFragment dialog : new ArrayList<>(mShowingDialogs)) {
            // Example: with dialogs of codes 3, 3 and -1 showing, code 3 dismisses the first two,
            // while code -1 dismisses all three.
            if (code == -1 || dialog.mCode == code) {
                mShowingDialogs.remove(dialog);
                // State loss is allowed so that dismissal works even after the host has saved its
                // state.
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    void removeDialog(BaseDialogFragment dialog) {
        mShowingDialogs.remove(dialog);
    }

    /**
     * The transaction may be committed after the state is saved (a reply arriving while the screen
     * is going away), so the loss is allowed rather than throwing.
     */
    private <T extends BaseDialogFragment> T show(T dialog, int code, BaseDialogFragment.BaseDialogListener listener,
                                                  Bundle args) {
        dialog.mCode = code;
        dialog.setArguments(args);
        // A null listener leaves the dialog's own listener unchanged. The loading and explain
        // dialogs pass none.
        if (listener != null) {
            dialog.setListener(listener);
        }
        if (mFragmentManager == null || mFragmentManager.isDestroyed()) {
            Log.e(TAG, "show: 没有可显示对话框的界面，" + dialog.getClass().getSimpleName());
            // Without a usable manager the dialog is returned unshown and untracked, so a caller
            // holding it must not assume it is visible.
            return dialog;
        }
        // Tracking comes before the commit, so removeShowingDialog can already find a dialog whose
        // transaction is still pending.
        mShowingDialogs.add(dialog);
        // The tag is the class's simple name, so dialogs of the same type share one tag.
        mFragmentManager.beginTransaction()
                .add(dialog, dialog.getClass().getSimpleName())
                .commitAllowingStateLoss();
        return dialog;
    }

    /**
     * 加载中对话框
     */
    public static class LoadingDialogFragment extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            // The message comes from the ARG_MSG argument that showLoadingDialog puts in.
            dialog.setMessage(getArguments().getString("ARG_MSG"));
            dialog.setIndeterminate(true);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returning null stops the base onCreateView from inflating layout 0, so the
            // ProgressDialog from onCreateDialog is the whole UI.
            return null;
        }

        @Override
        protected int initContentView() {
            return 0;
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
        }
    }
}
