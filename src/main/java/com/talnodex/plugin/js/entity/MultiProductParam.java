/*
 * Serializable request naming a set of product/spec pairs, plus a multiple flag that defaults to
 * the string "0"; isValid accepts any instance.
 */
package com.talnodex.plugin.js.entity;

import java.io.Serializable;

public class MultiProductParam extends ParamBase implements Serializable {
    @Override
    public boolean isValid() {
        return true;
    }
    public String multiple = "0" ;
    public ProductSpec[] products;

    public static class ProductSpec implements Serializable {

        public String productID;
        public String specID;

        public ProductSpec(String productID, String specID) {
            this.productID = productID;
            this.specID = specID;
        }

        public ProductSpec() {
        }

        /**
         * Equal only for the same concrete class with matching productID and specID, where two
         * nulls count as matching.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ProductSpec that = (ProductSpec) o;
            return (productID != null ? productID.equals(that.productID) : that.productID == null) &&
                    (specID != null ? specID.equals(that.specID) : that.specID == null);
        }

        /**
         * Combines both ids the usual 31-based way, with nulls counting as 0; productID "a" with a
         * null specID gives 31*97+0 = 3007.
         */
        @Override
        public int hashCode() {
            int result = productID != null ? productID.hashCode() : 0;
            result = 31 * result + (specID != null ? specID.hashCode() : 0);
            return result;
        }
    }



}
