package com.selnotro.atwork.utils;

import java.io.FileInputStream;
import java.io.IOException;

/** GIF images. */
public class GifHelper {

    /** Whether the file starts as a GIF does. */
    public static boolean isGif(String path) {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            return 4 == in.read(head) && "GIF8".equals(new String(head, "US-ASCII"));
        } catch (IOException e) {
            return false;
        }
    }
}
