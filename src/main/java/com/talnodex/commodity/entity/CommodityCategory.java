package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 一个商品分类
 */
public class CommodityCategory implements Serializable {
}
