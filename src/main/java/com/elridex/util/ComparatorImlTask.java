/*
 * Serves as the Command comparator that CommonUtils.getSortedTaskListByType passes to Arrays.sort.
 */
package com.elridex.util;

import com.elridex.bean.Command;

import java.util.Comparator;

public class ComparatorImlTask implements Comparator<Command> {

    // 所有任务视为相等，不改变顺序
    @Override
    public int compare(Command object1, Command object2) {
        return 0;
    }
}
