package com.talnodex.userdefined.daily;

/**
 * 一个空白的标志接口
 */
interface DailyMarker {
}
