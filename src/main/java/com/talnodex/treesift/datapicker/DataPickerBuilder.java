/*
 * Collects picker options into one Bundle through chained setters, each of which writes one string
 * key and returns this. Several keys, such as title, multiSelect, rootCode and scopes, are read
 * back under the same names by ListAndSearchDataPickerActivity.
 */
package com.talnodex.treesift.datapicker;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.treesift.datapicker.config.DataPickerConfig;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员/部门选择页的参数。同一参数有几种写法（如 title/setTitle、multiple/setMultiSelect），写入同一个键。
 */
public class DataPickerBuilder {
    /**
     * The single store for every option. A later call for the same key overwrites the earlier
     * value, whichever alias wrote it.
     */
    private final Bundle params = new Bundle();

    /**
     * create, builder and newBuilder behave the same way: each returns a fresh builder with an
     * empty Bundle.
     */
    public static DataPickerBuilder create() {
        return new DataPickerBuilder();
    }

    public static DataPickerBuilder builder() {
        return new DataPickerBuilder();
    }

    public static DataPickerBuilder newBuilder() {
        return new DataPickerBuilder();
    }

    public DataPickerBuilder title(String value) {
        params.putString("title", value);
        return this;
    }

    public DataPickerBuilder setTitle(String value) {
        params.putString("title", value);
        return this;
    }

    public DataPickerBuilder selectedCodes(List<String> value) {
        // The list is copied into a new ArrayList, so later changes to the caller's list do not
        // reach the Bundle; null stores a null value under the key.
        params.putStringArrayList("selectedCodes", value != null ? new ArrayList<>(value) : null);
        return this;
    }

    public DataPickerBuilder setSelectedCodes(List<String> value) {
        params.putStringArrayList("selectedCodes", value != null ? new ArrayList<>(value) : null);
        return this;
    }

    /**
     * parentCode, rootCode, setRootCode and setOrgCode all write rootCode. The activity treats an
     * empty value or "-1" as the user's enterprise code.
     */
    public DataPickerBuilder parentCode(String value) {
        params.putString("rootCode", value);
        return this;
    }

    public DataPickerBuilder rootCode(String value) {
        params.putString("rootCode", value);
        return this;
    }

    public DataPickerBuilder setRootCode(String value) {
        params.putString("rootCode", value);
        return this;
    }

    public DataPickerBuilder setOrgCode(String value) {
        params.putString("rootCode", value);
        return this;
    }

    /**
     * A selectType of "1", like a checkMode of "1", turns on department picking in the activity.
     */
    public DataPickerBuilder selectType(String value) {
        params.putString("selectType", value);
        return this;
    }

    public DataPickerBuilder setSelectType(String value) {
        params.putString("selectType", value);
        return this;
    }

    /**
     * type and dataType are separate keys; the activity picks departments when either of them is
     * 1.
     */
    public DataPickerBuilder type(int value) {
        params.putInt("type", value);
        return this;
    }

    public DataPickerBuilder setType(int value) {
        params.putInt("type", value);
        return this;
    }

    public DataPickerBuilder dataType(int value) {
        params.putInt("dataType", value);
        return this;
    }

    public DataPickerBuilder setDataType(int value) {
        params.putInt("dataType", value);
        return this;
    }

    public DataPickerBuilder mode(String value) {
        params.putString("mode", value);
        return this;
    }

    /**
     * mode stores its String as given, but this method stores the int as text, so 3 becomes "3";
     * both write the same String key.
     */
    public DataPickerBuilder setMode(int value) {
        params.putString("mode", String.valueOf(value));
        return this;
    }

    public DataPickerBuilder setSelectMode(int value) {
        params.putInt("selectMode", value);
        return this;
    }

    public DataPickerBuilder setPickerMode(int value) {
        params.putInt("pickerMode", value);
        return this;
    }

    public DataPickerBuilder pickerStyle(int value) {
        params.putInt("pickerStyle", value);
        return this;
    }

    public DataPickerBuilder setPickerType(int value) {
        params.putInt("pickerType", value);
        return this;
    }

    public DataPickerBuilder checkMode(String value) {
        params.putString("checkMode", value);
        return this;
    }

    public DataPickerBuilder setRange(int value) {
        params.putInt("range", value);
        return this;
    }

    public DataPickerBuilder flag(int value) {
        params.putInt("flag", value);
        return this;
    }

    public DataPickerBuilder setLevel(int value) {
        params.putInt("level", value);
        return this;
    }

    /**
     * multiSelect, multiple and setMultiSelect write the same boolean. The activity treats a
     * missing value as true.
     */
    public DataPickerBuilder multiSelect(boolean value) {
        params.putBoolean("multiSelect", value);
        return this;
    }

    public DataPickerBuilder multiple(boolean value) {
        params.putBoolean("multiSelect", value);
        return this;
    }

    public DataPickerBuilder setMultiSelect(boolean value) {
        params.putBoolean("multiSelect", value);
        return this;
    }

    /**
     * Both methods write showSearch. When it is unset, the activity shows search unless a
     * delMembers extra is present.
     */
    public DataPickerBuilder setShowSearch(boolean value) {
        params.putBoolean("showSearch", value);
        return this;
    }

    public DataPickerBuilder setSearchEnabled(boolean value) {
        params.putBoolean("showSearch", value);
        return this;
    }

    /**
     * A maxCount of 0 or less means no limit in the activity. At the limit, new picks are refused
     * rather than swapped.
     */
    public DataPickerBuilder setMaxCount(int value) {
        params.putInt("maxCount", value);
        return this;
    }

    public DataPickerBuilder setChooseLimit(int value) {
        params.putInt("maxCount", value);
        return this;
    }

    public DataPickerBuilder hasSelf(boolean value) {
        params.putBoolean("hasSelf", value);
        return this;
    }

    public DataPickerBuilder showSelf(boolean value) {
        params.putBoolean("showSelf", value);
        return this;
    }

    public DataPickerBuilder leafOnly(boolean value) {
        params.putBoolean("leafOnly", value);
        return this;
    }

    public DataPickerBuilder hasDataAuth(boolean value) {
        params.putBoolean("hasDataAuth", value);
        return this;
    }

    public DataPickerBuilder approverMode(boolean value) {
        params.putBoolean("approverMode", value);
        return this;
    }

    public DataPickerBuilder showAllLevels(boolean value) {
        params.putBoolean("showAllLevels", value);
        return this;
    }

    public DataPickerBuilder setShowOrg(boolean value) {
        params.putBoolean("showOrg", value);
        return this;
    }

    public DataPickerBuilder setMultiLevel(boolean value) {
        params.putBoolean("multiLevel", value);
        return this;
    }

    public DataPickerBuilder setIncludeSub(boolean value) {
        params.putBoolean("includeSub", value);
        return this;
    }

    public DataPickerBuilder setShowSelected(boolean value) {
        params.putBoolean("showSelected", value);
        return this;
    }

    public DataPickerBuilder setEntCode(String value) {
        params.putString("entCode", value);
        return this;
    }

    /**
     * 逗号分隔的代码（也接受 "[a, b]" 形式）
     */
    public DataPickerBuilder selectedCodes(String codes) {
        return setSelectedCodes(codes);
    }

    /**
     * Example: "[a, b,,c ]" loses its brackets and splits on commas into "a", " b", "", "c ",
     * which keeps a, b and c after trimming and dropping blanks. Null or empty input stores an
     * empty list, not null.
     */
    public DataPickerBuilder setSelectedCodes(String codes) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(codes)) {
            for (String code : codes.replace("[", "").replace("]", "").split(",")) {
                if (!TextUtils.isEmpty(code.trim())) {
                    list.add(code.trim());
                }
            }
        }
        params.putStringArrayList("selectedCodes", list);
        return this;
    }

    /**
     * Only codes are kept, so names and other item fields are lost and the activity looks each
     * code up again; a null list stores an empty list.
     */
    public DataPickerBuilder setSelectedItems(List<MenuItem> items) {
        ArrayList<String> list = new ArrayList<>();
        if (items != null) {
            for (MenuItem item : items) {
                list.add(item.getCode());
            }
        }
        params.putStringArrayList("selectedCodes", list);
        return this;
    }

    /**
     * Stores the inverse under multiSelect, so setSingleSelect(true) equals setMultiSelect(false).
     */
    public DataPickerBuilder setSingleSelect(boolean singleSelect) {
        params.putBoolean("multiSelect", !singleSelect);
        return this;
    }

    /**
     * The alias setExcludeCodes delegates here. The activity leaves out any department or employee
     * whose code is listed.
     */
    public DataPickerBuilder setExcludedCodes(List<String> codes) {
        params.putStringArrayList("excludedCodes", codes != null ? new ArrayList<>(codes) : null);
        return this;
    }

    public DataPickerBuilder setExcludeCodes(List<String> codes) {
        return setExcludedCodes(codes);
    }

    /**
     * 可选的部门范围
     */
    public DataPickerBuilder scopes(List<Scope2> scopes) {
        // Stores a Serializable copy under scopes, which the activity casts back to a list of
        // Scope2. setScopes, setScopeList and setAuthorityScope all end up here.
        params.putSerializable("scopes", scopes != null ? new ArrayList<>(scopes) : null);
        return this;
    }

    public DataPickerBuilder setScopes(List<Scope2> scopes) {
        return scopes(scopes);
    }

    public DataPickerBuilder setScopeList(List<Scope2> scopes) {
        return scopes(scopes);
    }

    public DataPickerBuilder setAuthorityScope(List<Scope2> scopes) {
        return scopes(scopes);
    }

    /**
     * 按功能代码取数据范围
     */
    public DataPickerBuilder setScopeCodes(List<String> functionCodes) {
        // The scopes of all function codes are merged into one list in the given order. Duplicates
        // are kept, and a null argument stores an empty list.
        List<Scope2> scopes = new ArrayList<>();
        if (functionCodes != null) {
            for (String code : functionCodes) {
                scopes.addAll(AuthorityManager.getInstance().getFunctionScopes(code));
            }
        }
        return scopes(scopes);
    }

    /**
     * 除组织架构外额外列出的选项
     */
    public DataPickerBuilder extraItems(List<MenuItem> items) {
        // Stores a Serializable copy under extraItems; setDataList is an alias.
        params.putSerializable("extraItems", items != null ? new ArrayList<>(items) : null);
        return this;
    }

    public DataPickerBuilder setDataList(List<MenuItem> items) {
        return extraItems(items);
    }

    public DataPickerConfig build() {
        // Copying the Bundle means later calls on this builder do not change a config already
        // built.
        return new DataPickerConfig(new Bundle(params));
    }

    public DataPickerConfig end() {
        return build();
    }
}
