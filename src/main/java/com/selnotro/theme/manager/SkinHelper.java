package com.selnotro.theme.manager;

import java.util.HashMap;
import java.util.Map;

/** The colours of the app's skin, by their keys. */
public class SkinHelper {

    private static final Map<String, Integer> COLORS = new HashMap<>();

    static {
        // c14: the accent of tips and badges
        COLORS.put("c14", 0xFF1E88E5);
    }

    public static int getColor(String key) {
        Integer color = COLORS.get(key);
        return null == color ? 0xFF1E88E5 : color;
    }
}
