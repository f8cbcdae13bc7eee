package com.talnodex.lib.authority.data.entity;

/**
 * 服务器返回的企业已开通模块
 */
public class AuthorityModule extends Module {
}
