package com.talnodex.print.callback;

/**
 * 打印一个文件时交给打印分发的对象；H5 的打印请求以 PrintData 提供它
 */
public interface PrintCallback {
}
