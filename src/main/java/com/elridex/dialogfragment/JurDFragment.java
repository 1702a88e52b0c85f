/*
 * Lets the user pick a new permission level from a list dialog that leaves out the level currently
 * held. The static show method creates the fragment, stores the listener and the current level,
 * then shows it. The list is built from that level in onCreateView, so setOldJur must run before
 * the view exists. Tapping a row passes that level's id to the listener and closes the dialog,
 * while the cancel text only closes it.
 */
package com.elridex.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elridex.adapter.CommonAdapter;
import com.elridex.adapter.ViewHolder;
import com.elridex.base.BaseDialogFragment;
import com.elridex.bean.tool.Jurisdiction;
import com.elridex.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class JurDFragment extends BaseDialogFragment
        implements AdapterView.OnItemClickListener {

    private int mOldJur;
    private OnJurSelectListener mListener;
    private List<Jurisdiction> mJurList;

    public JurDFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built here by hand, and initContentView returns 0 in this class.
        View view = inflater.inflate(R.layout.com_view_list_select, null);
        TextView tvTitle = getViewById(view, R.id.tv_com_view_list_select_title);

        tvTitle.setText(getResString(R.string.select_grant_jur));
        TextView tvCancel = getViewById(view, R.id.tv_com_view_list_select_cancel);
        tvCancel.setText(getResString(R.string.common_tv_no));
        ListView listView = getViewById(view, R.id.lv_com_view_list_select);
        listView.setOnItemClickListener(this);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A capacity of 3 fits four levels minus the current one; if mOldJur is outside 0 to 3,
        // all four levels stay in the list.
        mJurList = new ArrayList<>(3);

        // every permission level except the current one
        for (int i = 0; i < 4; i++) {
            // Each pass of the loop hits exactly one case, so info is set before its id is checked
            // below.
            Jurisdiction info = null;
            switch (i) {
                case 0:
                    info = new Jurisdiction(0, getResString(R.string.jur_name_boss));
                    break;
                case 1:
                    info = new Jurisdiction(1, getResString(R.string.jur_name_ctrl));
                    break;
                case 2:
                    info = new Jurisdiction(2, getResString(R.string.jur_name_view));
                    break;
                case 3:
                    info = new Jurisdiction(3, getResString(R.string.jur_name_none));
                    break;
                default:
                    break;
            }

            // Example: with mOldJur = 1, the list holds ids 0, 2 and 3 in that order, so tapping
            // row position 1 selects id 2.
            if (info.getId() != mOldJur) {
                mJurList.add(info);
            }
        }
        CommonAdapter<Jurisdiction> adapter = new CommonAdapter<Jurisdiction>(getActivity(),
                mJurList, R.layout.com_simple_list_item_1) {
            @Override
            public void convert(ViewHolder helper, Jurisdiction item, int position) {
                helper.setText(R.id.tv_simple_list_item_1, item.getName());
            }
        };

        listView.setAdapter(adapter);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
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

    public static void show(FragmentManager fm, OnJurSelectListener listener, int oldJur) {
        JurDFragment dfragment  = new JurDFragment();
        dfragment.setListener(listener);
        dfragment.setOldJur(oldJur);
        // The dialog is shown under a fixed tag, which is the name the FragmentManager can use to
        // find it.
        dfragment.show(fm, "123");
    }

    private void setOldJur(int oldJur) {
        this.mOldJur = oldJur;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Row positions index mJurList directly, because the adapter was built on that same list.
        mListener.onJurSelected(mJurList.get(pos).getId());
        // The listener is dropped after it reports, so the closed dialog keeps no reference to the
        // caller.
        mListener = null;
        dismiss();
    }

    @Override
    public void setListener(BaseDialogListener listener) {
        // This cast throws ClassCastException at once if the listener is not an
        // OnJurSelectListener.
        this.mListener = (OnJurSelectListener) listener;
    }

    public interface OnJurSelectListener extends BaseDialogFragment.BaseDialogListener {
        void onJurSelected(int jurId);
    }
}
