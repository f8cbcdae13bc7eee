/*
 * Database entity and JSON model for an IM group, keyed by the IM group id. Members and owners are
 * comma-separated login ids; the split helper parses them and the membership methods rewrite them.
 * Each group carries a GroupSettings object that GroupDao loads from its own table. init creates
 * default settings when none exists, and saving the group also saves its settings. GroupDao reads,
 * writes and deletes groups and settings, and logs database errors instead of throwing them.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM群。成员和群主以逗号分隔的IM账号保存；群的个人设置另存于GroupSettings。
 */
@Table(name = "im_group_info")
public class IMGroup {
    private static final String TAG = "IMGroup";

    /**
     * 全员群
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_DEPARTMENT = 2;
    public static final int TYPE_PROJECT = 3;
    /**
     * 部分成员的工作群
     */
    public static final int TYPE_PART = 4;
    public static final int TYPE_VIP_CUSTOMER = 5;

    /**
     * Stored in the im_group_id column, but named imGroupCode in server JSON through Gson.
     */
    @SerializedName("imGroupCode")
    @Id
    @NoAutoIncrement
    @Column(column = "im_group_id")
    private String imGroupId;

    /**
     * 部门、项目等业务编码
     */
    @Column(column = "code")
    private String code;

    @Column(column = "group_name")
    private String groupName;

    @Column(column = "group_image")
    private String groupImage;

    /**
     * One of the TYPE_ constants.
     */
    @Column(column = "type")
    private int type;

    /**
     * Comma-separated member login ids; may be null.
     */
    @Column(column = "members")
    private String members;

    /**
     * Comma-separated login ids of the owner and admins. GroupDataStore rewrites it when admins
     * change.
     */
    @Column(column = "owner")
    private String owner;

    @Column(column = "updateon")
    private long updateon;

    @Transient
    private transient GroupSettings groupSettings;

    public String getImGroupId() {
        return imGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public int getType() {
        return type;
    }

    public void setUpdateon(long updateon) {
        this.updateon = updateon;
    }

    public boolean isDefaultGroup() {
        return type == TYPE_DEFAULT;
    }

    public boolean isDepartmentGroup() {
        return type == TYPE_DEPARTMENT;
    }

    public boolean isProjectGroup() {
        return type == TYPE_PROJECT;
    }

    public boolean isPartGroup() {
        return type == TYPE_PART;
    }

    public boolean isVipCustomerGroup() {
        return type == TYPE_VIP_CUSTOMER;
    }

    /**
     * 服务器或消息中取得群数据后调用：没有个人设置时生成默认设置
     */
    public void init() {
        // Settings loaded from the database are left as they are. Defaults for this group id are
        // created only when settings are missing.
        if (groupSettings == null) {
            groupSettings = new GroupSettings(imGroupId);
        }
    }

    /**
     * Never returns null, because missing settings are created on first access.
     */
    public GroupSettings getGroupSettings() {
        if (groupSettings == null) {
            init();
        }
        return groupSettings;
    }

    /**
     * 群成员的IM账号
     */
    public List<String> getMemberList() {
        return split(members);
    }

    /**
     * Returns the raw string, or an empty string rather than null when there are no members.
     */
    public String getStringDotMembers() {
        return members == null ? "" : members;
    }

    /**
     * 加入成员，ids为逗号分隔的IM账号，已在群中的不重复加入
     */
    public void addDotFriend(String ids) {
        // LinkedHashSet keeps the existing order and drops duplicates. For example, members "a,b"
        // plus ids "b,c" gives "a,b,c". Only the field changes; writeDB saves it.
        Set<String> set = new LinkedHashSet<>(split(members));
        set.addAll(split(ids));
        members = TextUtils.join(",", set);
    }

    /**
     * 移除成员，ids为逗号分隔的IM账号
     */
    public void deleteMembers(String ids) {
        List<String> list = split(members);
        // removeAll drops every occurrence of each given id. Ids that are not members are ignored.
        list.removeAll(split(ids));
        members = TextUtils.join(",", list);
    }

    /**
     * 群成员中本地通讯录里有的同事
     */
    public Set<Employee> getMemberSet() {
        // Members not found in the local directory are skipped, so this set can be smaller than
        // getMemberList.
        Set<Employee> set = new LinkedHashSet<>();
        for (String id : split(members)) {
            Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, id);
            if (employee != null) {
                set.add(employee);
            }
        }
        return set;
    }

    /**
     * @param owner 逗号分隔的群主（管理员）IM账号
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    public List<Member> getOwnerList() {
        List<Member> list = new ArrayList<>();
        // An empty or null owner gives an empty list.
        for (String id : split(owner)) {
            list.add(new Member(id));
        }
        return list;
    }

    /**
     * 群主即管理员
     */
    public boolean isManager(String loginId) {
        // Compares against the trimmed ids for an exact match. An empty or null loginId is never a
        // manager.
        return !TextUtils.isEmpty(loginId) && split(owner).contains(loginId);
    }

    /**
     * 未命名的群以前三个成员的名字为名
     */
    public String getDefaultName() {
        // Takes the first three members found in the local directory, joined with "、". With no
        // known members, the result is an empty string.
        List<String> names = new ArrayList<>();
        for (Employee employee : getMemberSet()) {
            names.add(employee.getName());
            if (names.size() == 3) {
                break;
            }
        }
        return TextUtils.join("、", names);
    }

    public void writeDB() {
        // Saves the group and its settings using the application context.
        new GroupDao(SOSApplication.getAppContext()).saveOrUpdategroup(this);
    }

    /**
     * Trims each piece and drops empty ones, so " a, ,b" gives [a, b]. The result is a new mutable
     * ArrayList that callers may change.
     */
    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : Arrays.asList(ids.split(","))) {
                if (!TextUtils.isEmpty(id.trim())) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /**
     * 群主
     */
    public static class Member {
        private final String loginId;

        public Member(String loginId) {
            this.loginId = loginId;
        }

        public String getLoginId() {
            return loginId;
        }
    }

    public static class GroupDao {
        private final Context context;

        public GroupDao() {
            this(SOSApplication.getAppContext());
        }

        public GroupDao(Context context) {
            this.context = context;
        }

        /**
         * 群id到群，带上各群的个人设置；读库失败时为空表
         */
        public Map<String, IMGroup> getAllgroupToMap() {
            Map<String, IMGroup> map = new HashMap<>();
            try {
                List<IMGroup> groups = ImDb.get(context).findAll(IMGroup.class);
                if (groups != null) {
                    for (IMGroup group : groups) {
                        // Settings come from their own table, looked up by group id. init then
                        // creates defaults for groups that have none saved.
                        group.groupSettings = loadSettings(group.imGroupId);
                        group.init();
                        map.put(group.imGroupId, group);
                    }
                }
            } catch (DbException e) {
                Logger.error(TAG, "getAllgroupToMap: " + e.getMessage());
            }
            return map;
        }

        public IMGroup getgroupByLoginId(String groupId) {
            try {
                // Looks up the group by its primary key. Returns null when the group is absent or
                // on a database error.
                IMGroup group = ImDb.get(context).findById(IMGroup.class, groupId);
                if (group != null) {
                    group.groupSettings = loadSettings(groupId);
                    group.init();
                }
                return group;
            } catch (DbException e) {
                Logger.error(TAG, "getgroupByLoginId: " + e.getMessage());
                return null;
            }
        }

        public void saveOrUpdategroup(IMGroup group) {
            try {
                // The settings save runs even when the group save failed, because each error is
                // only logged.
                ImDb.get(context).saveOrUpdate(group);
            } catch (DbException e) {
                Logger.error(TAG, "saveOrUpdategroup: " + e.getMessage());
            }
            if (group.groupSettings != null) {
                updateGroupSettings(group.groupSettings);
            }
        }

        public void deleteGroup(String groupId) {
            try {
                ImDb.get(context).deleteById(IMGroup.class, groupId);
                // Also removes the group's settings rows. If deleting the group throws, the
                // settings delete is skipped.
                ImDb.get(context).delete(GroupSettings.class, WhereBuilder.b("im_group_id", "=", groupId));
            } catch (DbException e) {
                Logger.error(TAG, "deleteGroup: " + e.getMessage());
            }
        }

        /**
         * 每个群一条设置，按群id覆盖
         */
        public void updateGroupSettings(GroupSettings settings) {
            try {
                // Settings rows have their own id, so the existing row's id is copied over first.
                // That makes saveOrUpdate update that row instead of adding a second row for the
                // group.
                GroupSettings saved = loadSettings(settings.getImGroupId());
                if (saved != null) {
                    settings.setId(saved.getId());
                }
                ImDb.get(context).saveOrUpdate(settings);
            } catch (DbException e) {
                Logger.error(TAG, "updateGroupSettings: " + e.getMessage());
            }
        }

        private GroupSettings loadSettings(String groupId) throws DbException {
            // Returns the first settings row whose im_group_id matches, or null if there is none.
            return ImDb.get(context).findFirst(Selector.from(GroupSettings.class).where("im_group_id", "=", groupId));
        }
    }
}
