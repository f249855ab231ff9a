package com.priravan.common.servicereturn;

/**
 * Base of the service results: whether the call succeeded.
 */
public class BaseReturn {
    /**
     * Defaults to false, so a result counts as failed until it is set.
     */
    private boolean isSuccued;

    public boolean getIsSuccued() {
        return isSuccued;
    }

    public void setIsSuccued(boolean isSuccued) {
        this.isSuccued = isSuccued;
    }
}
