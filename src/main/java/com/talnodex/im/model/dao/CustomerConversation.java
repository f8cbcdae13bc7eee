/*
 * Database entity for customer conversations, keyed by customer code so each customer has one row.
 * It holds the last message's digest, sender, read flag and time. The nested Dao loads all rows
 * into a map by code and writes one row with saveOrUpdate, which replaces any row with the same
 * code. Both Dao methods log database errors instead of throwing them.
 */
package com.talnodex.im.model.dao;

import android.content.Context;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.talnodex.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户会话：每个客户一条，记录最后一条消息的摘要、发送人和时间
 */
@Table(name = "com_talnodex_im_dao_CustomerConversation")
public class CustomerConversation {
    /**
     * The caller supplies this primary key; it is not generated. Saving again with the same code
     * overwrites the row.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "customer_code")
    protected String customerCode;

    @Column(column = "customer_name")
    protected String customerName;

    /**
     * 最后一条消息发送人的IM账号
     */
    @Column(column = "login_id")
    protected String loginId;

    @Column(column = "digest")
    protected String digest;

    @Column(column = "is_read")
    protected boolean isRead;

    /**
     * Time of the last message in milliseconds. IMCustomerConversation fills in the current time
     * when the message carries none.
     */
    @Column(column = "updateon")
    protected long updateon;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getUpdateon() {
        return updateon;
    }

    public void setUpdateon(long updateon) {
        this.updateon = updateon;
    }

    public static class Dao {
        private final Context context;

        public Dao(Context context) {
            this.context = context;
        }

        /**
         * Returns a map from customer code to conversation. A null findAll result is treated as no
         * rows, and a database error is logged and gives an empty map.
         */
        public Map<String, CustomerConversation> loadAllToMap() {
            Map<String, CustomerConversation> map = new HashMap<>();
            try {
                List<CustomerConversation> list = ImDb.get(context).findAll(CustomerConversation.class);
                if (list != null) {
                    for (CustomerConversation conversation : list) {
                        map.put(conversation.getCustomerCode(), conversation);
                    }
                }
            } catch (DbException e) {
                Logger.error("CustomerConversation", "loadAllToMap: " + e.getMessage());
            }
            return map;
        }

        /**
         * Inserts or replaces by customer code. A failure is only logged, so callers cannot tell
         * whether the row was written.
         */
        public void save(CustomerConversation conversation) {
            try {
                ImDb.get(context).saveOrUpdate(conversation);
            } catch (DbException e) {
                Logger.error("CustomerConversation", "save: " + e.getMessage());
            }
        }
    }
}
