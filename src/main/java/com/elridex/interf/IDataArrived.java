/*
 * Callback contract that hands a listener a status code and an untyped payload.
 */
package com.elridex.interf;

public interface IDataArrived {
    void onDataArrived(int statusCode, Object object);
}
