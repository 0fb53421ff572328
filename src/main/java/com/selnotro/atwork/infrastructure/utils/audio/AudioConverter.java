package com.selnotro.atwork.infrastructure.utils.audio;

import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;

/**
 * The playable copy of a recording. Android's players read the AMR recording as it is, so the
 * copy keeps its bytes.
 */
public class AudioConverter {

    public static boolean convert(String from, String to) {
        return FileStreamHelper.copyFile(from, to);
    }
}
