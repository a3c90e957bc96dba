/*
 * Checks that the filesystem holding to keeps at least 30 MiB (31457280 bytes) free after a file
 * of from's length. For example, with 100 MiB free, files up to 70 MiB pass.
 */
package com.calnolix.apps.nas7620.files;

import android.os.StatFs;

import java.io.File;

public final class FileSpaceChecker {
    public static boolean hasSpaceFor(File from, File to) {
        long amountOfFreeSpace = 0;
        long amountOfUsedSpace = from.length();
        String path = to.getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        amountOfFreeSpace = blockSize * availableBlocks;
        return amountOfUsedSpace <= amountOfFreeSpace - 30*1024*1024;
    }
}
