/*
 * Stand-in for the pull-to-refresh library (com.ajguan.library): whether EasyRefreshLayout offers
 * load-more by pulling up at the end of its list.
 */
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL,
    NONE
}
