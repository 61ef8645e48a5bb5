package com.mm.social.app.util;

import java.util.List;

/**
 * Null-to-default helpers; the boxed overloads return the default boxed when src is null.
 */
public class UtilNotNull {

    /**
     * source空时返回def值
     * 
     * @param src
     * @param defaultValue
     * @return
     */
    public static Long notNull(Long src, long defaultValue) {
        return src == null ? defaultValue : src;
    }

    /**
     * source空时返回def值
     * @param src
     * @param defaultValue
     * @return
     */
    public static Integer notNull(Integer src, int defaultValue) {
        return src == null ? defaultValue : src;
    }

    /**
     * source空时返回def值
     * @param src
     * @param defaultValue
     * @return
     */
    public static Float notNull(Float src, float defaultValue) {
        return src == null ? defaultValue : src;
    }

    /**
     * source空时返回def值
     * @param src
     * @param defaultValue
     * @return
     */
    public static Double notNull(Double src, double defaultValue) {
        return src == null ? defaultValue : src;
    }

    /**
     * source空时返回def值
     * @param src
     * @param defaultValue
     * @return
     */
    public static String notNull(String src, String defaultValue) {
        return src == null ? defaultValue : src;
    }

    /**
     * source空时返回空字符串
     * @param src
     * @return
     */
    public static String notNull(String src) {
        // A null source gives an empty string; anything else is returned as is.
        return src == null ? notNull(src, "") : src;
    }

    /**
     * 判断传入对象是否为空
     * 
     * @param obj
     * @return 如果obj不为空，则返回为true，否则返回false
     */
    public static boolean isNotNull(Object obj) {
        // Only checks the reference; an empty string or collection still counts as not null.
        return obj == null ? false : true;
    }

    /**
     * array为空或大小为0
     * 
     * @param array
     * @return
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Null and size zero are both treated as empty.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

}
