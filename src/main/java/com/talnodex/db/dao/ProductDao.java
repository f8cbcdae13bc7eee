/*
 * Stores the product catalogue in the PRODUCT_TB table of the database DaoManager hands out, using
 * plain SQLiteDatabase calls rather than greenDAO. Categories, products and specifications share
 * one table and form a tree through parent_code, with is_product set to '1' for products and '0'
 * for categories. A specification is a row whose parent is a product. Each query method builds a
 * selection with ? placeholders and a matching argument list, then calls query, which orders by
 * name_py and maps rows in COLUMNS order. Arguments must be added in the same order as their
 * placeholders appear.
 */
package com.talnodex.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.Product;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 产品目录表 PRODUCT_TB（当前用户数据库）：分类和产品按 parent_code 组成树，结果按拼音排序
 */
public class ProductDao {
    public static final String TABLE = "PRODUCT_TB";

    /**
     * This order fixes the cursor positions read in read(): id is at 0 and config_json at 9.
     */
    private static final String[] COLUMNS = {"id", "code", "name", "name_py", "parent_code", "ent_code",
            "is_product", "is_sale", "type", "config_json"};

    public ProductDao() {
        // Every construction runs CREATE TABLE IF NOT EXISTS, so the table exists before any call
        // on this instance. An existing table is left as it is.
        getDb().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY, code TEXT, name TEXT,"
                + " name_py TEXT, parent_code TEXT, ent_code TEXT, is_product TEXT, is_sale TEXT, type TEXT,"
                + " config_json TEXT)");
    }

    /** 不是规格（规格以产品为上级） */
    private static final String NOT_STANDARD = " AND NOT EXISTS (SELECT 1 FROM " + TABLE
            + " p WHERE p.code = " + TABLE + ".parent_code AND p.is_product = '1')";

    /**
     * The database is fetched from DaoManager on every call rather than kept in a field.
     */
    private static SQLiteDatabase getDb() {
        return DaoManager.getInstance().getDatabase();
    }

    private static Product read(Cursor cursor) {
        Product product = new Product();
        product.setId(cursor.getString(0));
        product.setCode(cursor.getString(1));
        product.setName(cursor.getString(2));
        product.setName_py(cursor.getString(3));
        product.setParent_code(cursor.getString(4));
        product.setEnt_code(cursor.getString(5));
        product.setIs_product(cursor.getString(6));
        product.setIs_sale(cursor.getString(7));
        product.setType(cursor.getString(8));
        product.setConfig_json(cursor.getString(9));
        return product;
    }

    /**
     * The limit string goes straight into SQLite's LIMIT clause: "1" means one row, "40,20" means
     * skip 40 and take 20, and null means no limit. The cursor is closed in finally even if
     * reading a row throws.
     */
    private static List<Product> query(String selection, List<String> args, String limit) {
        List<Product> result = new ArrayList<>();
        Cursor cursor = getDb().query(TABLE, COLUMNS, selection, args.toArray(new String[0]),
                null, null, "name_py", limit);
        try {
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Product queryOne(String selection, String arg) {
        List<String> args = new ArrayList<>();
        args.add(arg);
        List<Product> result = query(selection, args, "1");
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * "column IN (?,?,...)"，值加入 args
     */
    private static String in(String column, Collection<String> values, List<String> args) {
        // For column code and values [A, B], this returns "code IN (?,?)" and appends A then B to
        // args. The caller must build this fragment at the point where its placeholders fall in
        // the selection.
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        int i = 0;
        for (String value : values) {
            sb.append(i++ == 0 ? "?" : ",?");
            args.add(value);
        }
        return sb.append(")").toString();
    }

    public void save(Product product) {
        ContentValues values = new ContentValues();
        values.put("id", product.getId());
        values.put("code", product.getCode());
        values.put("name", product.getName());
        values.put("name_py", product.getName_py());
        values.put("parent_code", product.getParent_code());
        values.put("ent_code", product.getEnt_code());
        values.put("is_product", product.getIs_product());
        values.put("is_sale", product.getIs_sale());
        values.put("type", product.getType());
        values.put("config_json", product.getConfig_json());
        // CONFLICT_REPLACE removes any row with the same id and inserts this one, so save also
        // serves as an update.
        getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(Product product) {
        save(product);
    }

    public void deleteById(String id) {
        getDb().delete(TABLE, "id = ?", new String[]{id});
    }

    public Product findById(String id) {
        return queryOne("id = ?", id);
    }

    public Product queryById(String id) {
        return findById(id);
    }

    public Product findByCode(String code) {
        return queryOne("code = ?", code);
    }

    public Product getByCode(String code) {
        return findByCode(code);
    }

    public Product queryByCode(String code) {
        return findByCode(code);
    }

    /**
     * id 在 codes 中的产品和规格（选择器传入的是产品、规格的 id）
     */
    public List<Product> queryByCodeList(List<String> codes) {
        // A null or empty list returns at once without running a query.
        if (codes == null || codes.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        return query(in("id", codes, args), args, null);
    }

    /**
     * codes 中的产品（不含分类、规格）
     */
    public List<Product> queryByCodes(List<String> codes) {
        List<String> args = new ArrayList<>();
        return query(in("code", codes, args) + " AND is_product = '1'", args, null);
    }

    /**
     * parent_code 下的全部项
     */
    public List<Product> findChildren(String parentCode) {
        List<String> args = new ArrayList<>();
        args.add(parentCode);
        return query("parent_code = ?", args, null);
    }

    /**
     * 企业 entCode 中 parentCode 下的分类（categoriesOnly）或全部项
     */
    public List<Product> queryChildren(String parentCode, String entCode, boolean categoriesOnly) {
        List<String> args = new ArrayList<>();
        args.add(parentCode);
        String selection = "parent_code = ?";
        if (entCode != null) {
            // Rows without an enterprise code count as shared and are returned for any entCode. A
            // null entCode applies no enterprise filter at all.
            selection += " AND (ent_code = ? OR ent_code IS NULL)";
            args.add(entCode);
        }
        if (categoriesOnly) {
            selection += " AND is_product = '0'";
        }
        return query(selection, args, null);
    }

    /**
     * 分类 categoryCode 下的产品；includeSub 时包括下级分类中的产品
     */
    public List<Product> queryProductsByCategory(String categoryCode, String entCode, boolean includeSub) {
        List<String> parents = new ArrayList<>();
        parents.add(categoryCode);
        if (includeSub) {
            // The category stays first in the list, followed by every sub-category that
            // resolveCodes finds.
            parents = resolveCodes(new ArrayList<>(parents));
        }
        List<String> args = new ArrayList<>();
        // The IN arguments are added before entCode because their placeholders come first in the
        // selection.
        String selection = in("parent_code", parents, args) + " AND is_product = '1'";
        if (entCode != null) {
            selection += " AND (ent_code = ? OR ent_code IS NULL)";
            args.add(entCode);
        }
        return query(selection, args, null);
    }

    /**
     * 产品的规格（以产品为上级、is_product 不为 "1" 的项）
     */
    public List<Product> queryStandards(String productCode) {
        List<String> args = new ArrayList<>();
        args.add(productCode);
        return query("parent_code = ? AND is_product <> '1'", args, null);
    }

    /**
     * 名称包含 keyword 的产品：isRoot 时在全部产品中查找，否则只在 codes 中
     */
    public List<Product> searchWithin(String keyword, List<String> codes, boolean isRoot) {
        List<String> args = new ArrayList<>();
        // The keyword is wrapped in % so it matches anywhere in the name, and a null keyword
        // matches every name. This argument goes first because "name LIKE ?" leads the selection.
        args.add("%" + (keyword == null ? "" : keyword) + "%");
        String selection = "name LIKE ? AND is_product = '1'";
        if (!isRoot) {
            // Outside the root, an empty code list leaves nothing to search, so no query is run.
            if (codes == null || codes.isEmpty()) {
                return new ArrayList<>();
            }
            selection += " AND " + in("code", codes, args);
        }
        return query(selection, args, null);
    }

    /**
     * 分类代码连同其全部下级分类代码；不是分类的代码原样保留
     */
    public ArrayList<String> resolveCodes(ArrayList<String> codes) {
        ArrayList<String> result = new ArrayList<>();
        if (codes == null) {
            return result;
        }
        // A breadth-first walk: each code taken from the front is kept once, and then its direct
        // sub-categories are queued. For A with sub-category B, and B with sub-category C, the
        // result is [A, B, C]. A code already in the result is skipped, so repeated or looping
        // parents end the walk.
        List<String> pending = new ArrayList<>(codes);
        while (!pending.isEmpty()) {
            String code = pending.remove(0);
            if (code == null || result.contains(code)) {
                continue;
            }
            result.add(code);
            // queryChildren with categoriesOnly set follows only is_product '0' rows. Products and
            // specifications therefore enter the result only if they were passed in.
            for (Product child : queryChildren(code, null, true)) {
                pending.add(child.getCode());
            }
        }
        return result;
    }

    /**
     * 第 pageIndex 页（从 1 开始）产品：上级在 codes 中（codes 为空时不限），类型在 types 中
     */
    public List<Product> queryPage(int pageIndex, int pageSize, List<String> codes, List<String> types) {
        List<String> args = new ArrayList<>();
        String selection = "is_product = '1'";
        if (codes != null && !codes.isEmpty()) {
            selection += " AND " + in("parent_code", codes, args);
        }
        if (types != null && !types.isEmpty()) {
            selection += " AND " + in("type", types, args);
        }
        // Page 1 starts at offset 0; page 3 with 20 per page gives "40,20". A page index below 1
        // is treated as page 1.
        int offset = Math.max(0, pageIndex - 1) * pageSize;
        return query(selection, args, offset + "," + pageSize);
    }

    /**
     * isProduct 为 "0" 时为分类；销售状态在 saleStates 中
     */
    public List<Product> queryCategories(String isProduct, List<String> saleStates) {
        List<String> args = new ArrayList<>();
        args.add(isProduct);
        String selection = "is_product = ?";
        if (saleStates != null && !saleStates.isEmpty()) {
            // Rows with no sale state are kept, along with those whose state is in the list.
            selection += " AND (is_sale IS NULL OR " + in("is_sale", saleStates, args) + ")";
        }
        return query(selection, args, null);
    }

    /**
     * parentCode 下（为空时不限）、销售状态在 saleStates 中的产品
     */
    public List<Product> queryProducts(String parentCode, List<String> saleStates) {
        List<String> args = new ArrayList<>();
        // NOT_STANDARD drops rows whose parent is a product, so specifications marked as products
        // are left out.
        String selection = "is_product = '1'" + NOT_STANDARD;
        if (parentCode != null && !parentCode.isEmpty()) {
            selection += " AND parent_code = ?";
            args.add(parentCode);
        }
        if (saleStates != null && !saleStates.isEmpty()) {
            selection += " AND " + in("is_sale", saleStates, args);
        }
        return query(selection, args, null);
    }

    /**
     * 名称匹配 LIKE 模式的产品，第 pageIndex 页（从 1 开始）
     */
    public List<Product> searchByName(String likePattern, int pageSize, int pageIndex) {
        List<String> args = new ArrayList<>();
        args.add(likePattern);
        int offset = Math.max(0, pageIndex - 1) * pageSize;
        return query("name LIKE ? AND is_product = '1'" + NOT_STANDARD, args, offset + "," + pageSize);
    }

    /**
     * 在一个数据库事务中执行，返回 task 的结果；task 抛出异常时回滚
     */
    @SuppressWarnings("unchecked")
    public <T> T callInTransaction(Callable task) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            // The Callable's result is cast, unchecked, to the caller's type T.
            T result = (T) task.call();
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            // Exceptions from the task are wrapped in a RuntimeException. Because
            // setTransactionSuccessful was not reached, endTransaction in finally rolls the work
            // back.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }
}
