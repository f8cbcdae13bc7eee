/*
 * Fixes when AddressDecorator.format prefixes the province, city and district onto an address, and
 * when it leaves the address as it is.
 */
package com.talnodex.location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressDecoratorTest {

    @Test
    public void addressAlreadyStartingWithItsAreaIsKept() {
        assertEquals("浙江省杭州市西湖区文三路1号", AddressDecorator.format("浙江省杭州市西湖区文三路1号", "浙江省", "杭州市", "西湖区"));
        // An address that starts with the district alone is also kept, without the province and
        // city added.
        assertEquals("西湖区文三路1号", AddressDecorator.format("西湖区文三路1号", "浙江省", "杭州市", "西湖区"));
    }

    @Test
    public void areaIsPrefixedOnceForMunicipalities() {
        // When the province and city share one name, as in a municipality, that name appears only
        // once.
        assertEquals("上海市黄浦区人民大道200号", AddressDecorator.format("人民大道200号", "上海市", "上海市", "黄浦区"));
    }

    @Test
    public void emptyAddressGivesTheArea() {
        // A null address yields the three area names joined together.
        assertEquals("浙江省杭州市西湖区", AddressDecorator.format(null, "浙江省", "杭州市", "西湖区"));
    }

    @Test
    public void districtInsideTheAddressIsNotRepeated() {
        // The district appears in the middle of this address, so only the province and city are
        // prefixed.
        assertEquals("浙江省杭州市文三路西湖区段", AddressDecorator.format("文三路西湖区段", "浙江省", "杭州市", "西湖区"));
    }
}
