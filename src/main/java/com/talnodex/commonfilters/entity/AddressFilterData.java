/*
 * Holds the state of an address filter: a checkbox flag, a list of chosen addresses, and a list of
 * history addresses whose own selected flags track the chosen list. select, unSelect and
 * clearSelectedItems change the chosen list and then walk historyItems, matching by code, to keep
 * those flags in step; reset also turns the checkbox off. getSelectedNames and getSelectResult
 * read the state back, and in both the checkbox takes priority over the chosen list. The
 * constructor creates both lists and nothing shown replaces them, so the setters copy into them
 * and the getters return the live lists.
 */
package com.talnodex.commonfilters.entity;

import com.talnodex.customer.page.address_choose.Address;
import com.talnodex.customer.page.address_choose.AddressChooseUtil;
import com.talnodex.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddressFilterData implements FilterItem, Serializable {
    private String title;
    private String checkBoxText;
    private boolean isChecked;
    private String selectText;
    private String defaultSelectText;
    private List<Address> selectedItems;
    private List<Address> historyItems;

    private int index;

    public AddressFilterData(int index) {
        this.index = index;
        selectedItems = new ArrayList<>();
        historyItems = new ArrayList<>();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public void setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public String getDefaultSelectText() {
        return defaultSelectText;
    }

    public void setDefaultSelectText(String defaultSelectText) {
        this.defaultSelectText = defaultSelectText;
    }

    public List<Address> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(List<Address> selectedItems) {
        // Copies the given items instead of keeping the caller's list; null leaves the selection
        // empty. History flags are not updated here.
        this.selectedItems.clear();
        if (null != selectedItems) {
            this.selectedItems.addAll(selectedItems);
        }
    }

    public List<Address> getHistoryItems() {
        return historyItems;
    }

    public void setHistoryItems(List<Address> historyItems) {
        // Same copy rule as setSelectedItems; null leaves no history.
        this.historyItems.clear();
        if (null != historyItems) {
            this.historyItems.addAll(historyItems);
        }
    }

    public void reset() {
        // Unlike clearSelectedItems, reset also unticks the checkbox; the title and text fields
        // keep their values.
        isChecked = false;
        selectedItems.clear();
        for (Address address : historyItems) {
            address.setSelected(false);
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty only when nothing is chosen and the checkbox is off; a ticked checkbox on its own
        // counts as a set filter.
        return CollectionUtils.isEmpty(selectedItems) && !isChecked;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public List<String> getSelectedCodes() {
        // Codes in selection order; the checkbox is ignored here, unlike in getSelectResult.
        return CollectionUtils.convertList(selectedItems, new CollectionUtils.Converter<Address, String>() {

            @Override
            public String convert(int position, Address address) {
                return address.getCode();
            }
        });
    }

    List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        // When the checkbox is ticked or nothing is chosen, the list holds only defaultSelectText,
        // which is null if it was never set; otherwise it holds one name per chosen address, e.g.
        // two chosen give two names.
        if (isChecked || CollectionUtils.isEmpty(selectedItems)) {
            names.add(defaultSelectText);
        } else {
            List<String> selects = CollectionUtils.convertList(selectedItems, new CollectionUtils.Converter<Address, String>() {

                @Override
                public String convert(int position, Address address) {
                    return address.getName();
                }
            });
            names.addAll(selects);
        }
        return names;
    }

    /**
     * 选中地址：移除与其冲突的已选项，并同步历史项的选中状态
     */
    public void select(Address address) {
        // Example: if findSameItems returns items with codes A and B, those leave the selection
        // and address is appended; the history entry with address's code is then flagged and
        // entries coded A or B are cleared. A history entry that matches address takes the first
        // branch, so it stays flagged even if its code is also in the conflict set.
        List<Address> conflictItems = AddressChooseUtil.findSameItems(address, selectedItems);
        Set<String> conflictCodes = CollectionUtils.toKeySet(conflictItems, new CollectionUtils.KeyExtractor<Address, String>() {

            @Override
            public String getKey(Address object) {
                return object.getCode();
            }
        });
        selectedItems.removeAll(conflictItems);
        selectedItems.add(address);
        for (Address his : historyItems) {
            if (his.getCode().equals(address.getCode())) {
                his.setSelected(true);
            } else if (conflictCodes.contains(his.getCode())) {
                his.setSelected(false);
            }
        }
    }

    void unSelect(Address address) {
        // Removes every chosen item with this code, not only the first; the iterator is used so
        // that removal during the walk is allowed.
        for (Iterator<Address> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
            Address item = iterator.next();
            if (item.getCode().equals(address.getCode())) {
                iterator.remove();
            }
        }
        // The break means only the first history entry with this code is cleared.
        for (Address his : historyItems) {
            if (his.getCode().equals(address.getCode())) {
                his.setSelected(false);
                break;
            }
        }
    }

    void clearSelectedItems() {
        // Package-private; the checkbox state is kept, unlike in reset.
        selectedItems.clear();
        for (Address address : historyItems) {
            address.setSelected(false);
        }
    }

    public List<Address> getSelectResult() {
        List<Address> result = new ArrayList<>();
        // When ticked, the result is one new Address whose only set field is code "-1", and the
        // chosen list is ignored; otherwise it is a fresh copy of the chosen list, so changing the
        // result does not change the selection.
        if (isChecked) {
            Address address = new Address();
            address.setCode("-1");
            result.add(address);
        } else {
            result.addAll(selectedItems);
        }
        return result;
    }
}
