/*
 * Serializable customer level with a code and a name; only the name has a getter, and Promotion's
 * card form reads it.
 */
package cn.talnodex.promotion;

import java.io.Serializable;

/**
 * 
 * 客户级别（系统属性）
 * 
 */
public class CustomerLevel implements Serializable {

	private static final long serialVersionUID = 4940103550523423630L;
	/** 客户级别代码（系统属性） */
	private String custLevels;
	/** 客户级别（系统属性） */
	private String custLevelName;

	public String getCustLevelName() {
		return custLevelName;
	}

}
