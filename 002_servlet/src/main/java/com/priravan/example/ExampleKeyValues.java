package com.priravan.example;

import com.priravan.common.servicereturn.KeyValue;

/**
 * Example bean of a web app using this library: KeyValueWS calls its methods by name.
 */
public class ExampleKeyValues {

    /**
     * Returns KeyValue[], the return type KeyValueWS calls; the two strings come from splitting
     * args on ';'.
     */
    public KeyValue[] pair(String key, String value) {
        return new KeyValue[] { new KeyValue(key, value) };
    }

    public KeyValue[] none() {
        return new KeyValue[0];
    }
}
