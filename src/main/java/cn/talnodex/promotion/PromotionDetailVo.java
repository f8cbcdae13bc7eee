/*
 * Holds the gift text lines that PromotionTip joins into its present text.
 */
package cn.talnodex.promotion;

import java.io.Serializable;
import java.util.List;

class PromotionDetailVo implements Serializable {
    public List<PresentText> presents;
}
