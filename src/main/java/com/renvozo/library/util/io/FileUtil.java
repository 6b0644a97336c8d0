/*
 * Small file helpers over java.io.File: path lookup, an existence check, extension parsing, UTF-8
 * text writing and recursive deletion. The writing and deleting methods report failure as false
 * rather than throwing.
 */
package com.renvozo.library.util.io;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtil {

    public static File getFile(String path) {
        return new File(path);
    }

    public static boolean isFileExist(String path) {
        // An empty or null path gives false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * "a/b.apk" 得到 "apk"；没有扩展名时返回 ""
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        // Only the last dot of the file name counts, so a.tar.gz gives gz, a dot in a folder name
        // is ignored, and a trailing dot gives an empty string.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * 写入 UTF-8 文本，父目录不存在时创建，已有文件被覆盖
     */
    public static boolean writeString(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs runs only when the parent is missing, and a failure to create it ends the write
        // early.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除目录下的全部内容；deleteRoot 为 true 时连目录本身一起删除
     */
    public static boolean deleteDirectory(File dir, boolean deleteRoot) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // below it is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child, true);
                } else {
                    // Child deletion results are ignored; only the final root deletion decides the
                    // return value.
                    child.delete();
                }
            }
        }
        // With deleteRoot false this is true even if some children could not be deleted.
        return !deleteRoot || dir.delete();
    }
}
