package com.talnodex.im.view;

/**
 * 联系人角色页：标题栏右侧操作和出错提示；角色编码校验结果按需处理
 */
public interface RoleCodeView {

    void setRightVisible(boolean visible);

    void showError();

    /**
     * 员工编码是否存在
     */
    default void onCodeChecked(boolean isCodeExists) {
    }

    default void onEmptyCode() {
    }
}
