package com.talnodex.im.net.entity;

/**
 * 无参数请求的参数
 */
public class EmptyParam {
}
