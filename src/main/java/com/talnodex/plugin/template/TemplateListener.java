/*
 * Receives change notices for one data type.
 */
package com.talnodex.plugin.template;

import com.talnodex.plugin.template.model.CardChangeEvent;

/**
 * 监听某一类型数据的变化通知
 */
public interface TemplateListener {
    void onChange(CardChangeEvent event);
}
