/*
 * Checks how an address filter keeps its picks: choosing an address that conflicts with an earlier
 * pick replaces it, and the history entries' selected marks follow the current picks. Setting the
 * checkbox makes the result a single "-1" entry, and reset empties the filter again.
 */
package com.talnodex.commonfilters.entity;

import com.talnodex.customer.page.address_choose.Address;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressFilterDataTest {

    /**
     * Builds an address named "n" plus its code, under the given parent codes; with no parents it
     * is a top-level address.
     */
    private static Address address(String code, String... parents) {
        return new Address(code, "n" + code, Arrays.asList(parents));
    }

    @Test
    public void selectingReplacesConflictingPicksAndSyncsTheHistoryMarks() {
        AddressFilterData data = new AddressFilterData(5);
        Address province = address("P");
        Address hisProvince = address("P");
        Address hisCity = address("C", "P");
        hisProvince.setSelected(true);
        data.setHistoryItems(Arrays.asList(hisProvince, hisCity));
        data.select(province);

        // A city under P is picked while province P is already picked; afterwards only C remains
        // selected and only the matching history entry is marked.
        data.select(address("C", "P"));

        assertEquals(Collections.singletonList("C"), data.getSelectedCodes());
        assertFalse(data.getHistoryItems().get(0).isSelected());
        assertTrue(data.getHistoryItems().get(1).isSelected());
    }

    @Test
    public void checkboxResultIsTheNoAddressMarker() {
        AddressFilterData data = new AddressFilterData(0);
        data.select(address("P"));
        assertFalse(data.isEmpty());
        data.setChecked(true);
        assertEquals("-1", data.getSelectResult().get(0).getCode());
        assertEquals(1, data.getSelectResult().size());
        data.reset();
        assertTrue(data.isEmpty());
    }
}
