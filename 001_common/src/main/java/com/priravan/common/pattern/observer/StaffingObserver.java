/*
 * Abstract callback that StaffingObservable calls with its parameter map for each listed bean.
 */
package com.priravan.common.pattern.observer;

import com.priravan.common.exception.PriravanException;

import java.util.Map;

public abstract class StaffingObserver {
    public abstract void update(Map para) throws PriravanException;
}
