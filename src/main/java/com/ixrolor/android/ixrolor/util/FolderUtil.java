/*
 * Reads and writes files on external storage. createFile makes a directory under the storage root
 * and returns its absolute path, which callers can pass to saveFile, and txt2String reads a whole
 * file back as UTF-8. Each stream is closed in finally even when a read or write throws.
 */
package com.ixrolor.android.ixrolor.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储卡上的文件夹与文件读写
 */
public class FolderUtil {

    //存储卡根目录
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    //在根目录下建文件夹，返回其路径
    public static String createFile(String dir) {
        // dir is appended with no separator, so "/pics" gives <root>/pics, while "pics" would name
        // a sibling such as <root>pics.
        File file = new File(getRootPath() + dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    //把数据写入 path 下的 name 文件
    public static void saveFile(byte[] bytes, String path, String name) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(path, name));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    //读出文本文件的内容（UTF-8）
    public static String txt2String(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are gathered first and decoded once, so a multibyte character split across
            // two 4096-byte reads stays whole.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
