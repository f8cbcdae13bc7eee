/*
 * Tests AddressChooseUtil.findSameItems. The assertions expect it to return the selected addresses
 * that share the given code, lie on its parent chain or sit below it, kept in the selected list's
 * order. They also expect an empty list for a missing code or a null argument.
 */
package com.talnodex.customer.page.address_choose;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressChooseUtilTest {

    /**
     * Passes the code as both of the first two constructor arguments, with the parent codes listed
     * from the top down.
     */
    private static Address address(String code, String... parents) {
        return new Address(code, code, Arrays.asList(parents));
    }

    @Test
    public void sameCodeAncestorsAndDescendantsConflictInListOrder() {
        Address province = address("P");
        Address city = address("C", "P");
        Address district = address("D", "P", "C");
        Address other = address("X", "Q");
        List<Address> selected = Arrays.asList(other, district, province, address("C", "P"));

        // For city C, district D lists C among its parents, province P is C's parent and the last
        // item repeats code C, while X under Q is unrelated, so three of the four match.
        assertEquals(Arrays.asList(district, province, selected.get(3)), AddressChooseUtil.findSameItems(city, selected));
        // D2 sits under P and C2, so only P is on its chain.
        assertEquals(Collections.singletonList(province), AddressChooseUtil.findSameItems(address("D2", "P", "C2"), Arrays.asList(province, other)));
    }

    @Test
    public void missingCodesOrInputsNeverConflict() {
        assertTrue(AddressChooseUtil.findSameItems(new Address(), Collections.singletonList(address("P"))).isEmpty());
        assertTrue(AddressChooseUtil.findSameItems(null, Collections.singletonList(address("P"))).isEmpty());
        assertTrue(AddressChooseUtil.findSameItems(address("P"), null).isEmpty());
    }
}
