/*
 * Holds the result of a tree selection: the chosen codes and whether items under them are
 * included. The class owns its code list and setCodes copies into it rather than keeping the
 * caller's list.
 */
package com.talnodex.commonfilters.treeselect;

import java.util.ArrayList;
import java.util.List;

public class TreeSelectFilterResult {

    /**
     * 选择项的code列表
     */
    private List<String> codes = new ArrayList<>();

    /**
     * 是否包含下级
     */
    private boolean includeSub = false;

    public TreeSelectFilterResult() {
    }

    public List<String> getCodes() {
        return codes;
    }

    /**
     * Clears and refills the same list, so a null argument leaves it empty and later changes to
     * the argument do not affect it; getCodes returns that live list.
     */
    public void setCodes(List<String> codes) {
        this.codes.clear();
        if (null != codes) {
            this.codes.addAll(codes);
        }
    }

    public boolean isIncludeSub() {
        return includeSub;
    }

    public void setIncludeSub(boolean includeSub) {
        this.includeSub = includeSub;
    }

    @Override
    public String toString() {
        return "TreeSelectFilterResult{" +
                "codes=" + codes +
                ", includeSub=" + includeSub +
                '}';
    }
}
