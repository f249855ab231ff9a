package com.priravan.common.utils;

public class CharsetUtil {

    /**
     * 对象转字符串,null返回空串
     * @param obj 对象
     * @return 字符串
     */
    public static String obj2string(Object obj) {
        // A non-null object whose toString returns null yields null here, not an empty string.
        return obj == null ? "" : obj.toString();
    }
}
