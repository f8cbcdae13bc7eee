/*
 * The two default methods forward to the abstract ones, so implementers need only supply
 * setRightVisible and showError unless they override the defaults.
 */
package com.talnodex.im.view;

/**
 * 联系人角色页：标题栏右侧操作和出错提示。编码校验的结果（ContactRolePresenter.checkRoleCode）落在这两项上：
 * 编码在通讯录中时才显示右侧的编辑，没有编码时提示出错。
 */
public interface RoleCodeView {

    void setRightVisible(boolean visible);

    void showError();

    /**
     * 员工编码是否存在
     */
    default void onCodeChecked(boolean isCodeExists) {
        setRightVisible(isCodeExists);
    }

    default void onEmptyCode() {
        showError();
    }
}
