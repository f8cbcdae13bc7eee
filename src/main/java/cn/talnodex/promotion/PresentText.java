/*
 * Package-private holder of one gift text line, which PromotionTip joins.
 */
package cn.talnodex.promotion;

import java.io.Serializable;

class PresentText implements Serializable {
    public String text;
}
