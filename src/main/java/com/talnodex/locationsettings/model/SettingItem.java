package com.talnodex.locationsettings.model;

/**
 * One row of the location settings guide: a title and subtitle, an optional result of the
 * current state, and the action that opens the matching system page.
 */
public class SettingItem {

    private String title;
    private String subTitle;
    private boolean canFetchResult;
    private boolean resultPositive;
    private String result;
    private Action action;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isCanFetchResult() {
        return canFetchResult;
    }

    public boolean isResultPositive() {
        return resultPositive;
    }

    public String getResult() {
        return result;
    }

    public Action getAction() {
        return action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setCanFetchResult(boolean canFetchResult) {
        this.canFetchResult = canFetchResult;
    }

    public void setResultPositive(boolean resultPositive) {
        this.resultPositive = resultPositive;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Run when the row is tapped.
     */
    public interface Action {
        int perform();
    }
}
