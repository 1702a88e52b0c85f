/*
 * Callbacks for one shake: start, each device found, then completion.
 */
package com.elridex.doorBell.shake;

import com.elridex.doorBell.Device;

/**
 * 监听摇一摇回调
 */
public interface IShakeListener {
    void onStart();

    void onCompleted();

    void onNext(Device device);
}
