/*
 * Resolves each name in observerList to a Spring bean through SpringBeanUtil and calls update on
 * it with the same parameter map, in list order. setObserverList has to run first, because
 * notifying with no list set throws a NullPointerException. When a lookup returns null, the name
 * is logged and skipped.
 */
package com.priravan.common.pattern.observer;

import com.priravan.common.exception.PriravanException;
import com.priravan.common.utils.SpringBeanUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StaffingObservable {

    private static final Log log = LogFactory.getLog(StaffingObservable.class);

    private List observerList;     //beanId的列表


    public void setObserverList(List observerList) {
        this.observerList = observerList;
    }

    public void notifyObservrForList(Map para) throws PriravanException {
        Iterator it = observerList.iterator();
        while (it.hasNext()) {
            String beanName = (String) it.next();
            StaffingObserver observer =
                    (StaffingObserver) SpringBeanUtil.getBean(beanName);
            if (observer != null) {
                // A PriravanException from one observer leaves this loop at once, so observers
                // later in the list are not notified.
                observer.update(para);
            } else
                log.error("beanName : " + beanName + " 不存在!");
        }
    }
}
