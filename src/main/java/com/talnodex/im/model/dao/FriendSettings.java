/*
 * Database entity for one-to-one chat settings with a colleague, keyed by the colleague's IM login
 * id. It stores the pinned flag, the time pinning last changed, and the do-not-disturb flag. It
 * has only plain accessors; callers read and write the rows.
 */
package com.talnodex.im.model.dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 与某个同事单聊的设置：置顶（及置顶时间）和免打扰
 */
@Table(name = "com_talnodex_im_dao_FriendSettings")
public class FriendSettings {
    /**
     * The caller supplies this primary key, giving one settings row per colleague.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "login_id")
    private String loginId;

    @Column(column = "is_top")
    private boolean is_top;

    @Column(column = "top_updateon")
    private long top_updateon;

    @Column(column = "is_no_disturb")
    private boolean is_no_disturb;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public boolean is_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public long getTop_updateon() {
        return top_updateon;
    }

    public void setTop_updateon(long top_updateon) {
        this.top_updateon = top_updateon;
    }

    public boolean is_no_disturb() {
        return is_no_disturb;
    }

    public void setIs_no_disturb(boolean is_no_disturb) {
        this.is_no_disturb = is_no_disturb;
    }
}
