/*
 * Orders File objects newest first by last-modified time, through one shared instance. It is a raw
 * Comparator, so any element that is not a File fails its cast.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
    private static final FileModifiedComparator INSTANCE = new FileModifiedComparator();

    private FileModifiedComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object object1, Object object2) {
        File file1 = (File) object1;
        File file2 = (File) object2;
        // The arguments are swapped for descending order: times 100 and 200 give Long.compare(200,
        // 100) = 1, placing the older file second.
        return Long.compare(file2.lastModified(), file1.lastModified()); // desc
    }
}
