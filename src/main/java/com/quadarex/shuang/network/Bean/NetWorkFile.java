/*
 * Pairs a File with a string key; both fields are public and unchecked.
 */
package com.quadarex.shuang.network.Bean;

import java.io.File;

/**
 * 用于打包网络传输的文件类
 *
 */
public class NetWorkFile {
    public File file;
    public String key;
}
