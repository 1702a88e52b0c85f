/*
 * Stand-in for the quick adapter library (com.chad.library.adapter.base.entity): an item that
 * names its own row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
