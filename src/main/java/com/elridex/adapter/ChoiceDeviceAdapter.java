/*
 * Adapts a list of Command items for an Android list or spinner view. The list given to the
 * three-argument constructor is kept both by the ArrayAdapter base and in deviceChoioceArrayList.
 * setSeclection stores a selected index for the adapter to read. A static map is shared by every
 * instance of the adapter.
 */
package com.elridex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridex.bean.Command;

import java.util.HashMap;
import java.util.List;

public  class ChoiceDeviceAdapter extends ArrayAdapter<Command> {
    private int mResourceId;
    private Context context;
    private Command command;
    /**
     * Holds the same List object that the three-argument constructor passes to the ArrayAdapter
     * base.
     */
    private List<Command> deviceChoioceArrayList;
    private boolean ischeck=false;
    /**
     * -1 stands for "no item selected"; setSeclection overwrites it.
     */
    public int position=-1;
    /**
     * Static, so every adapter instance and any other class reads and writes this one map for as
     * long as the class is loaded.
     */
    public static HashMap<String, Command> map = new HashMap<String,Command>();

    /**
     * This constructor leaves context, mResourceId and deviceChoioceArrayList unset (null or 0).
     */
    public ChoiceDeviceAdapter(Context context, int textViewResourceId){
        super(context,textViewResourceId);

    }

    public ChoiceDeviceAdapter(Context context, int resource, List<Command> objects) {
        super(context, resource,objects);
        this.context = context;
        this.mResourceId = resource;
        deviceChoioceArrayList=objects;
    }
    public void setSeclection(int position) {
        this.position = position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Caches a row's name text and two images so a recycled row view can be refilled without
     * looking its children up again.
     */
    class ViewHolder{
        TextView mTvName;
        ImageView mImg;
        ImageView mImgCount;

    }
}
