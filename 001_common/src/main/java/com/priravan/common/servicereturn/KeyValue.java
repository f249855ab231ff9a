/*
 * Mutable holder of one string key and one string value; the two-argument constructor fills both
 * at once, while the empty constructor leaves both null until the setters run.
 */
package com.priravan.common.servicereturn;

/**
 * One key/value pair of a service result.
 */
public class KeyValue {
    private String key;
    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
