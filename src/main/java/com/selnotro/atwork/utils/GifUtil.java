package com.selnotro.atwork.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Whether a local file is a GIF, by its first bytes.
 */
public class GifUtil {

    public static boolean isGif(String path) {
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(path)) {
            return 3 == in.read(head) && 'G' == head[0] && 'I' == head[1] && 'F' == head[2];
        } catch (IOException e) {
            return false;
        }
    }
}
