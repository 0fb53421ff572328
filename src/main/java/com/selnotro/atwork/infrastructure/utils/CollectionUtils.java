/*
 * Checks whether a map is empty, counting null as empty.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }
}
