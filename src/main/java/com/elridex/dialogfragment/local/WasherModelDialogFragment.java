/*
 * Shows a dialog listing washer modes as icon-and-name rows and reports the tapped mode to its
 * caller. The static show method creates the fragment, stores the callback, places the caller's
 * option strings in the arguments and displays it through the host's FragmentManager. onCreateView
 * inflates the list and runs initData, which reads the options, fills index-aligned arrays of
 * names, values and icons, and binds names and icons to the ListView. A tap hands back the name
 * and value at that index, then dismisses the dialog, and onStart sizes the window relative to the
 * screen.
 */
package com.elridex.dialogfragment.local;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elridex.adapter.CommonAdapter;
import com.elridex.adapter.ViewHolder;
import com.elridex.base.BaseDialogFragment;
import com.elridex.bean.tool.Bean100;
import com.elridex.smarthome.R;
import com.elridex.util.JYApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * mModelNames, mModelValues and mModelImgs are parallel: row i shows mModelImgs[i] with
 * mModelNames[i], and a tap on row i returns mModelNames[i] together with mModelValues[i].
 */
public class WasherModelDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * 模式名称
     */
    private String[] mModelNames;

    /**
     * 模式对应的参数
     */
    private String[] mModelValues;

    /**
     * 模式对应的图标
     */
    private int[] mModelImgs;

    /**
     * listview
     */
    private ListView mListView;

    /**
     * 选择时的回调到Activity或fragment
     */
    private WasherModelSelectCB mListener;

    /**
     * 选择时的回调到Activity或fragment
     */
    public interface WasherModelSelectCB extends BaseDialogFragment.BaseDialogListener {
        /**
         * 设备模式选中回调事件
         *
         * @param nameAndValue 模式名称和模式参数
         */
        void onWasherModelSelect(String[] nameAndValue);
    }

    /**
     * 初始化布局
     */
    @Override
    protected int initContentView() {
        return 0;
    }

    /**
     * 初始化 View
     */
    @Override
    protected void initUI(View view) {
    }

    @Override
    protected void init() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The casts truncate, so on a 1080 by 1920 pixel display the window becomes 918 by
            // 1152 pixels; super.onStart runs first so the dialog exists before its window is
            // sized.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.heightPixels * 0.6));//设置宽高，按屏幕宽高的百分比
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar has to be removed before the dialog's content is set, which is why this
        // request comes first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_washer_model_dialog, null);

        mListView = (ListView) view.findViewById(R.id.lv_washer_model);

        // initData uses mListView, so it must run after findViewById; the list data is rebuilt
        // each time the view is created.
        initData();

        return view;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        List<String> options = null;
        String course = null;
        String deviceType = null;
        // The "options" list comes from the arguments written by show(), and entries are matched
        // by substring, not by exact text.
        Bundle arg = getArguments();
        if (arg != null) {
            options = arg.getStringArrayList("options");
        }

        // A later matching entry overwrites an earlier one, and an entry containing both "Course"
        // and "DeviceType" is stored only as the course because the first test wins.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).contains("Course")) {
                course = options.get(i);
            } else if (options.get(i).contains("DeviceType")) {
                deviceType = options.get(i);
            }
        }
        // Mode data is loaded only when the device type string equals "DeviceType_0157"; names and
        // values come from resource arrays read through the application context.
        if (deviceType.equals("DeviceType_0157")) {
            mModelNames = JYApplication.getContext().getResources().getStringArray(R.array.washer_0157_model_name);
            mModelValues = JYApplication.getContext().getResources().getStringArray(R.array.washer_0157_model_value);
            // The icon list has 22 entries, so the name array may hold at most 22 items, and icon
            // i must belong to the mode at index i of the name and value arrays.
            mModelImgs = new int[]{
                    R.drawable.washer_model_standard,
                    R.drawable.washer_model_smart,
                    R.drawable.washer_model_chemistry,

                    R.drawable.washer_model_jean,
                    R.drawable.washer_model_hard_color,
                    R.drawable.washer_model_less_time,

                    R.drawable.washer_model_less_energy,
                    R.drawable.washer_model_outdoor,
                    R.drawable.washer_model_baby_in,

                    R.drawable.washer_model_sheep,
                    R.drawable.washer_model_lightly,
                    R.drawable.washer_model_large_size,

                    R.drawable.washer_model_water_out,
                    R.drawable.washer_model_rinse_water_out,
                    R.drawable.washer_model_pail_clean,

                    R.drawable.washer_model_kitchen,
                    R.drawable.washer_model_garden,
                    R.drawable.washer_model_comfort,

                    R.drawable.washer_model_sport,
                    R.drawable.washer_model_baby_spciefic,
                    R.drawable.washer_model_daily,

                    R.drawable.washer_model_cotton};
        }

        // Each row pairs an icon with a name; the value array is not given to the adapter and is
        // only read on click, by the same position.
        List<Bean100> adapterDataList = new ArrayList<>();
        for (int i = 0; i < mModelNames.length; i++) {
            adapterDataList.add(new Bean100(mModelImgs[i], mModelNames[i]));
        }

        CommonAdapter<Bean100> adapter = new CommonAdapter<Bean100>(getActivity(), adapterDataList, R.layout.list_item_washer_model) {
            @Override
            public void convert(ViewHolder helper, Bean100 item, int position) {
                // convert fills each row view with the icon and text of the Bean100 at that
                // position.
                helper.setImageRes(R.id.listitem_iv_device, item.getFirstImg());
                helper.setText(R.id.listitem_tv_device, item.getFirstTxt());
            }
        };

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * impl must be a Fragment attached to an activity or a FragmentActivity, otherwise the cast
     * fails; options must actually be an ArrayList because of the cast. The callback is kept in a
     * field, not in the arguments Bundle.
     */
    public static void show(WasherModelSelectCB impl, List<String> options) {
        WasherModelDialogFragment f = new WasherModelDialogFragment();
        f.mListener = impl;
        Bundle arg = new Bundle();
        arg.putStringArrayList("options", (ArrayList<String>) options);
        f.setArguments(arg);
        FragmentManager manager;
        if (impl instanceof Fragment) {
            manager = ((Fragment) impl).getActivity().getSupportFragmentManager();
        } else {
            manager = ((FragmentActivity) impl).getSupportFragmentManager();
        }
        f.show(manager, "WasherModelDialogFragment");
    }


    @Override
    public void setListener(BaseDialogListener listener) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // Example: tapping the third row returns {mModelNames[2], mModelValues[2]}.
            String[] nameOrder = new String[]{mModelNames[position], mModelValues[position]};
            mListener.onWasherModelSelect(nameOrder);
            // Clearing the callback means a second tap before the dialog closes reports nothing,
            // while dismiss still runs on every tap.
            mListener = null;
        }
        dismiss();
    }
}
