/*
 * Immutable pair of an emoji group's name and its tab icon resource id; EmojiManager stores 0
 * there when the icon name matches no drawable.
 */
package com.talnodex.im.emoji.model.entity;

/**
 * 表情面板的一个分组标签：分组名与标签图标（drawable资源id）
 */
public class EmojiTab {
    private final String category;
    private final int icon;

    public EmojiTab(String category, int icon) {
        this.category = category;
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public int getIcon() {
        return icon;
    }
}
