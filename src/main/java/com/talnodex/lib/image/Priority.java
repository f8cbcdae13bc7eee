package com.talnodex.lib.image;

import com.talnodex.util.NoProguard;

/**
 * 装载图片的优先级，参考 android Glide {@link com.talnodex.lib.image.Priority}
 *
 */
@NoProguard
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW,
    priority
}
