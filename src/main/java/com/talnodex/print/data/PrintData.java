package com.talnodex.print.data;

import com.talnodex.print.callback.PrintCallback;

/**
 * H5 打印请求(biz.util.printHtml)里随文件名一起传来的数据，作为该文件的打印回调交给打印分发
 */
public class PrintData implements PrintCallback {
}
