/*
 * Service return that adds an array of KeyValue entries to BaseReturn; the getter returns the
 * stored array itself.
 */
package com.priravan.common.servicereturn;

public class KeyValuesReturn extends BaseReturn {
    private KeyValue[] keyvalues;

    public KeyValue[] getKeyvalues() {
        return keyvalues;
    }

    public void setKeyvalues(KeyValue[] keyvalues) {
        this.keyvalues = keyvalues;
    }
}
