/*
 * Promotion subclass that carries the text used when binding a promotion in the cart. It overrides
 * the rule code with tagCode and returns stored reach and next text. It also builds the present
 * text from gift lines, and it keeps equality by promotion id.
 */
package cn.talnodex.promotion;

/**
 * 促销绑定提示
 */
public class PromotionTip extends Promotion {

    private int tagCode;
    private String reachText;
    private String nextText;

    private PromotionDetailVo promotionDetailVo;

    /**
     * The cart keys its promotion groups by this id, which is the promotion's id.
     */
    public long getId() {
        return getPromotionId();
    }

    @Override
    public int getRuleCode() {
        // Reports tagCode instead of the inherited promotionRule.
        return tagCode;
    }

    @Override
    public String getReachText() {
        return reachText;
    }

    @Override
    public String getNextText() {
        return nextText;
    }

    @Override
    public String getPresentText() {
        // Joins the gift texts with a newline between entries and none after the last, for example
        // ["A", "B"] gives "A\nB". A missing holder or an empty list gives "".
        if (promotionDetailVo != null
                && promotionDetailVo.presents != null
                && promotionDetailVo.presents.size() > 0){
            StringBuilder builder  = new StringBuilder();
            String div;
            for (int i = 0; i < promotionDetailVo.presents.size(); i++) {
                if (i == promotionDetailVo.presents.size() - 1) {
                    div = "";
                }
                else {
                    div = "\n";

                }
                builder.append(promotionDetailVo.presents.get(i).text + div);
            }
            return builder.toString();
        }
        else {
            return "";
        }
    }

}
