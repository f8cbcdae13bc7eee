package cn.talnodex.unit.commodity;

/**
 * Base of the commodity rows (units, spec values) that are keyed by their own id.
 */
public class BaseKeyEntity {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
