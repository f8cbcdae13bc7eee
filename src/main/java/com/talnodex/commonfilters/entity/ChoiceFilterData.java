/*
 * Describes a choice filter: a named, indexed list of ChoiceItem options with a min/max pair and a
 * flag for multiple selection. The nested ChoiceFilterBuilder assembles one: create(), then the
 * add methods in display order, then setDefault or setMutexWithOthers by position, then build().
 * Each add method fixes its item's type constant. Positions count the adds in order, so a
 * position-based setter must follow the add of the item it targets. isEmpty returns false for
 * every instance.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChoiceFilterData implements FilterItem,Serializable {
    private int index;
    private String name;
    private String minValue;
    private String maxValue;
    /**
     * build sets this to the builder's own list, not a copy, so any later add on the same builder
     * also shows up here.
     */
    private ArrayList<ChoiceItem> items;
    private boolean isMultipleSelected;

    @Override
    public boolean isEmpty() {
        // A choice filter is never reported as empty, whatever its items or selection.
        return false;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public ArrayList<ChoiceItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ChoiceItem> items) {
        this.items = items;
    }

    public boolean isMultipleSelected() {
        return isMultipleSelected;
    }

    public void setMultipleSelected(boolean multipleSelected) {
        isMultipleSelected = multipleSelected;
    }

    public static class ChoiceFilterBuilder {
        private int index;
        private String name;
        private ArrayList<ChoiceItem> items = new ArrayList<>();
        private boolean muitiple;
        private boolean hasCustom;

        /**
         * Private, so create() is the only way to get a builder.
         */
        private ChoiceFilterBuilder() {
        }

        public static ChoiceFilterBuilder create() {
            return new ChoiceFilterBuilder();
        }

        public ChoiceFilterBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Normal option with a range and a code; the arguments take max before min.
         */
        public ChoiceFilterBuilder addItem(String name, String maxValue, String minValue, String code) {
            ChoiceItem choiceItem = new ChoiceItem();
            choiceItem.setName(name);
            choiceItem.setMaxValue(maxValue);
            choiceItem.setMinValue(minValue);
            choiceItem.setCode(code);
            choiceItem.setType(ChoiceItem.TYPE_NORMAL);
            items.add(choiceItem);
            return this;
        }

        /**
         * Custom option with a name and a code but no range; also sets hasCustom.
         */
        public ChoiceFilterBuilder addCustom(String defaultName, String defaultCode) {
            ChoiceItem choiceItem = new ChoiceItem();
            choiceItem.setName(defaultName);
            choiceItem.setCode(defaultCode);
            choiceItem.setType(ChoiceItem.TYPE_CUSTOM_WITHOUT_DEFAULT);
            hasCustom = true;

            items.add(choiceItem);
            return this;
        }

        /**
         * Custom option with a default range and no code; max again comes before min.
         */
        public ChoiceFilterBuilder addCustomWithDefault(String defaultName, String defaultMaxValue, String defaultMinValue) {
            ChoiceItem choiceItem = new ChoiceItem();
            choiceItem.setName(defaultName);
            choiceItem.setMaxValue(defaultMaxValue);
            choiceItem.setMinValue(defaultMinValue);
            choiceItem.setType(ChoiceItem.TYPE_CUSTOM_WITH_DEFAULT);
            hasCustom = true;
            items.add(choiceItem);
            return this;
        }

        /**
         * Option identified by code alone, typed TYPE_CODE, with no range.
         */
        public ChoiceFilterBuilder addItem(String name, String code) {
            ChoiceItem choiceItem = new ChoiceItem();
            choiceItem.setName(name);
            choiceItem.setCode(code);
            choiceItem.setType(ChoiceItem.TYPE_CODE);
            items.add(choiceItem);
            return this;
        }

        public ChoiceFilterBuilder setIndex(int index) {
            this.index = index;
            return this;
        }


        /**
         * Marks the item at position as both the default and currently selected; a position
         * outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.get. Earlier flags are
         * not cleared, so two calls leave two defaults.
         */
        public ChoiceFilterBuilder setDefault(int position) {
            int size = items.size();
            items.get(position).setDefaultChoice(true);
            items.get(position).setSelected(true);
            return this;
        }

        /**
         * Lets a caller find the position of the item it just added, e.g. getItemsSize() - 1 right
         * after an add.
         */
        public int getItemsSize(){
            return items.size();
        }

        /**
         * Only stores the flag on the item at position; the same index rules as setDefault apply.
         */
        public ChoiceFilterBuilder setMutexWithOthers(int position){
            int size = items.size();
            items.get(position).setMutexWithOthers(true);
            return this;
        }

        public ChoiceFilterBuilder setMuitiple(boolean muitiple) {
            // build copies this into isMultipleSelected.
            this.muitiple = muitiple;
            return this;
        }


        public ChoiceFilterData build() {
            // The filter's own minValue and maxValue stay null; only index, items, the multiple
            // flag and name are copied. Two calls to build give two filters that share one item
            // list.
            ChoiceFilterData choiceFilterData = new ChoiceFilterData();
            choiceFilterData.setIndex(index);
            choiceFilterData.setItems(items);
            choiceFilterData.setMultipleSelected(muitiple);
            choiceFilterData.setName(name);
            return choiceFilterData;
        }

    }

    /**
     * One option; type holds the TYPE_ constant that the builder method creating it set.
     */
    public static class ChoiceItem implements Serializable {


        /**
         * Current selection, kept apart from defaultChoice, which marks the preset pick.
         */
        private boolean selected;
        /**
         * 普通选项，可不填写maxValue minValue
         */
        public static final int TYPE_NORMAL = 1;

        /**
         * 自定义选项，不带默认值，可不填写maxValue minValue
         */
        public static final int TYPE_CUSTOM_WITHOUT_DEFAULT = 2;
        /**
         * 自定义选项，带默认值，需填写maxValue minValue
         */
        public static final int TYPE_CUSTOM_WITH_DEFAULT = 3;

        /**
         * 有Code的 普通选项
         */
        public static final int TYPE_CODE = 5;

        /**
         * 结果选项
         */
        public static final int TYPE_RESULT = 6;


        /**
         * 名称
         */
        private String name;

        /**
         * 最大值
         */
        private String maxValue;

        /**
         * 最小值
         */
        private String minValue;

        /**
         * 唯一性标识
         */
        private String code;

        /**
         * 选项类型
         */
        private int type;
        /**
         * 是否默认选择的选项
         */
        private boolean defaultChoice;

        /**
         * 与其他选项互斥
         */
        private boolean mutexWithOthers;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public String getMinValue() {
            return minValue;
        }

        public void setMinValue(String minValue) {
            this.minValue = minValue;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isDefaultChoice() {
            return defaultChoice;
        }

        public void setDefaultChoice(boolean defaultChoice) {
            this.defaultChoice = defaultChoice;
        }

        public void setMutexWithOthers(boolean mutexWithOthers) {
            this.mutexWithOthers = mutexWithOthers;
        }

        public boolean isMutexWithOthers() {
            return mutexWithOthers;
        }
    }


}
