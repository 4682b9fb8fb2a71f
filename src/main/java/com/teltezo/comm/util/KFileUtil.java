/*
 * Deletes a file or a whole directory tree.
 */
package com.teltezo.comm.util;

import java.io.File;

/**
 * 描述: 文件操作工具
 */
public final class KFileUtil {
    private KFileUtil() {
    }

    /**
     * 删除文件或目录（含其下全部内容）
     * @param file 文件或目录
     * @return 删除后不再存在时返回 true
     */
    public static boolean delete(File file) {
        if(file == null || !file.exists()) {
            return true;
        }
        if(file.isDirectory()) {
            File[] children = file.listFiles();
            if(children != null) {
                for(File child : children) {
                    // Children go first because a non-empty directory cannot be deleted. Their
                    // results are ignored, so only the final delete decides the return value.
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
