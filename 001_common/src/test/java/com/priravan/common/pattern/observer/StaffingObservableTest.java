/*
 * Loads test-context.xml, takes its observable bean and checks, through a map that each Visitor
 * marks, which observers notifyObservrForList reaches and in what order.
 */
package com.priravan.common.pattern.observer;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class StaffingObservableTest {

    /** Appends its name to the shared map, so the map shows the order. */
    public static class Visitor extends StaffingObserver {
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public void update(Map para) {
            Object visited = para.get("visited");
            // The first visitor stores its bare name and later ones append ",name", so visitors
            // named first and second leave "first,second".
            para.put("visited", visited == null ? name : visited + "," + name);
        }
    }

    @Test
    public void notifiesTheListedBeansInOrderAndSkipsAMissingOne() throws Exception {
        ClassPathXmlApplicationContext context =
                new ClassPathXmlApplicationContext("test-context.xml");
        try {
            StaffingObservable observable = (StaffingObservable) context.getBean("observable");
            Map para = new HashMap();
            observable.notifyObservrForList(para);
            assertEquals("first,second", para.get("visited"));
        } finally {
            // Closing in finally releases the context even when the assertion fails.
            context.close();
        }
    }
}
