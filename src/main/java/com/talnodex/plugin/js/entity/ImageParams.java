/*
 * Adds only a public size field to the inherited fields; it is 0 when the page omits it.
 */
package com.talnodex.plugin.js.entity;

/**
 * 选择图片的参数：图片来源（camera、gallery，可同时给出）、最多张数、是否加水印及水印上的客户名
 */
public class ImageParams extends SelectFileParam {
    public int size;
}
