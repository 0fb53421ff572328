/*
 * Small helpers for collections: a null-safe empty check and one-item mutable lists.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * Answers a new ArrayList, unlike Collections.singletonList, so callers can add to it.
     */
    public static <T> List<T> toSingletonList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static <T> ArrayList<T> toArrayList(T item) {
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
