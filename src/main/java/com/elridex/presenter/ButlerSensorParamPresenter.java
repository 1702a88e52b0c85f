/*
 * Presenter with no state or behaviour beyond what BasePresenter provides.
 */
package com.elridex.presenter;

import com.elridex.base.BasePresenter;

public class ButlerSensorParamPresenter extends BasePresenter
{
    public ButlerSensorParamPresenter()
    {
    }
}
