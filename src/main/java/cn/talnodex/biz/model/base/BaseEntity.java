/*
 * Base for serializable entities identified by a numeric id. Equality compares only ids and
 * accepts any BaseEntity subclass, and the hash code comes from the same id, so the two stay
 * consistent.
 */
package cn.talnodex.biz.model.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private Long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof BaseEntity) {
            BaseEntity temp = (BaseEntity) o;
            if (this.getId() == temp.getId())
                result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
