package com.priravan.example;

import com.priravan.common.pattern.observer.StaffingObserver;

import java.util.Map;

/**
 * Example observer: appends its name to the "visited" entry, so the map shows the call order.
 */
public class ExampleObserver extends StaffingObserver {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public void update(Map para) {
        Object visited = para.get("visited");
        // The first observer stores its name alone; each later one adds a comma and its name, as
        // in first,second.
        para.put("visited", visited == null ? name : visited + "," + name);
    }
}
