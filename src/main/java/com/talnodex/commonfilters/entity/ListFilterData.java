/*
 * Serializable description of one list filter group: a title, the selectable items with their
 * checked and default flags, single or multiple choice, and the index used as the result key. It
 * also carries layout hints, which default to 3 items per row and a visible bottom line.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;
import java.util.List;

public class ListFilterData implements IndexedFilterData,Serializable{

	private String title;
	private List<FilterItem> items;
	private boolean isMultipleSelected;
	private int index;
	private int itemsPerline = 3;
	private boolean showBottomLine = true;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<FilterItem> getItems() {
		return items;
	}

	public void setItems(List<FilterItem> items) {
		this.items = items;
	}

	public boolean isMultipleSelected() {
		return isMultipleSelected;
	}

	public void setMultipleSelected(boolean multipleSelected) {
		isMultipleSelected = multipleSelected;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getItemsPerline() {
		return itemsPerline;
	}

	public void setItemsPerline(int itemsPerline) {
		this.itemsPerline = itemsPerline;
	}

	public boolean isShowBottomLine() {
		return showBottomLine;
	}

	public void setShowBottomLine(boolean showBottomLine) {
		this.showBottomLine = showBottomLine;
	}

	@Override
	public boolean isEmpty() {
		// A null list counts as empty, so views built from this data add nothing for it.
		return items == null || items.isEmpty();
	}

	public static class FilterItem implements Serializable {
		public String name;
		public String code;
		/**
		 * 是否是选中状态
		 */
		public boolean isChecked;

		/**
		 * 是否是默认选中性
		 */
		public boolean isDefault;

		public FilterItem() {
		}

		public FilterItem(String name, String code) {
			this();
			this.name = name;
			this.code = code;
		}

		public FilterItem(String name, String code, boolean isChecked) {
			this(name, code);
			this.isChecked = isChecked;
		}

		@Override
		public int hashCode() {
			// Every item hashes to 0. This stays consistent with equals comparing only code, at
			// the cost of all items sharing one hash bucket.
			return 0;
		}

		@Override
		public boolean equals(Object o) {
			// Two items are equal when their codes match, whatever their names or checked and
			// default flags.
			if(o == null || !(o instanceof FilterItem)) {
				return false;
			}
			FilterItem i = (FilterItem) o;
			return this.code.equals(i.code);
		}

		@Override
		public String toString() {
			return "name : " + name + ", code : " + code;
		}
	}
}
