package com.talnodex.im.net.entity;

/**
 * 无参数请求的结果
 */
public class EmptyResult {
}
