/*
 * Checks ProductDao over a small catalogue saved in setUp. Categories (is_product "0") and
 * products ("1") are linked by parent_code; queries select them by parent, page, type and sale
 * flag, and order them by name_py. Every test starts from the same five items, and tearDown resets
 * DaoManager afterwards.
 */
package com.talnodex.db.dao;

import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ProductDaoTest {
    private ProductDao dao;

    @Before
    public void setUp() {
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
        dao = new ProductDao();
        // C1 and P3 sit under E1, C2 and P1 under C1, and P2 under C2. The name_py values a, b and
        // c put the products in the order P2, P1, P3.
        dao.save(item("c1", "C1", "E1", "0", "1", null, "fenlei"));
        dao.save(item("c2", "C2", "C1", "0", "1", null, "zilei"));
        dao.save(item("p1", "P1", "C1", "1", "1", "1", "b"));
        dao.save(item("p2", "P2", "C2", "1", "0", "1", "a"));
        dao.save(item("p3", "P3", "E1", "1", "1", "0", "c"));
    }

    @After
    public void tearDown() {
        DaoManager.reset();
    }

    private static Product item(String id, String code, String parent, String isProduct, String isSale,
                                String type, String namePy) {
        Product product = new Product();
        product.setId(id);
        product.setCode(code);
        product.setName(code);
        product.setName_py(namePy);
        product.setParent_code(parent);
        product.setIs_product(isProduct);
        product.setIs_sale(isSale);
        product.setType(type);
        return product;
    }

    private static List<String> codes(List<Product> products) {
        List<String> codes = new ArrayList<>();
        for (Product product : products) {
            codes.add(product.getCode());
        }
        return codes;
    }

    @Test
    public void categoryCodesExpandToEverySubCategory() {
        // resolveCodes expands a category code to the category and its sub-categories: C1 gives C1
        // and C2.
        assertEquals(Arrays.asList("C1", "C2"), dao.resolveCodes(new ArrayList<>(Collections.singletonList("C1"))));
        assertEquals(Collections.singletonList("C2"), codes(dao.queryChildren("C1", null, true)));
        // P2 sits in C2, a sub-category of C1, and is still listed under C1, ahead of P1 because a
        // sorts before b.
        assertEquals(Arrays.asList("P2", "P1"), codes(dao.queryProductsByCategory("C1", null, true)));
    }

    @Test
    public void pagesFilterByParentsAndTypeInPinyinOrder() {
        List<String> types = Collections.singletonList("1");
        // Page 1 of size 20 under C1 and C2 with type "1" holds both products there, P2 and P1.
        assertEquals(Arrays.asList("P2", "P1"), codes(dao.queryPage(1, 20, dao.resolveCodes(
                new ArrayList<>(Collections.singletonList("C1"))), types)));
        // An empty parent list sets no parent filter. The type "1" products are P2 and P1 in
        // pinyin order; page 2 of size 1 is P1, so pages count from 1.
        assertEquals(Collections.singletonList("P1"), codes(dao.queryPage(2, 1, new ArrayList<String>(), types)));
        // The expected P1 and P3 are the two products with is_sale "1", in pinyin order b, c. P2,
        // with is_sale "0", is left out, and P3 is kept though its type is "0".
        assertEquals(Arrays.asList("P1", "P3"), codes(dao.queryProducts("", Collections.singletonList("1"))));
    }

    @Test
    public void saveReplacesByIdAndDeleteRemoves() {
        Product renamed = dao.findById("p1");
        renamed.setName("新名称");
        // update writes the renamed entity back, and a lookup by code sees the new name.
        dao.update(renamed);
        assertEquals("新名称", dao.findByCode("P1").getName());
        dao.deleteById("p1");
        assertNull(dao.queryById("p1"));
    }

    @Test
    public void aFailingTransactionRollsBack() {
        try {
            // The delete runs inside the transaction and the exception thrown after it is meant to
            // undo it; fail() is reached only if callInTransaction returns normally.
            dao.callInTransaction(new Callable() {
                @Override
                public Object call() {
                    dao.deleteById("p3");
                    throw new IllegalStateException("stop");
                }
            });
            fail();
        } catch (RuntimeException e) {
            // p3 is still found by id, so the delete inside the failed transaction did not last.
            assertEquals("P3", dao.findById("p3").getCode());
        }
    }
}
