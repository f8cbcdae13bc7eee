package com.talnodex.im.net.entity;

/**
 * 查询未读数的参数
 */
public class UnreadCountParam {
}
