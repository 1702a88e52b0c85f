/*
 * Sorts devices by the letter key CharacterParser builds from each name, ignoring case.
 */
package com.elridex.util;

import com.elridex.bean.DeviceList;

import java.util.Comparator;

public class ComparatorIml implements Comparator<DeviceList> {

    // 设备按名称的拼音首字母排序，不区分大小写
    @Override
    public int compare(DeviceList object1, DeviceList object2) {
        // Keys are rebuilt on every comparison; a null name becomes an empty key and sorts first.
        String py1 = CharacterParser.getInstance().getSelling(object1.getName());
        String py2 = CharacterParser.getInstance().getSelling(object2.getName());
        return py1.compareToIgnoreCase(py2);
    }
}
