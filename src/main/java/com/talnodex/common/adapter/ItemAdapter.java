/*
 * Per-row adapter that gives each concrete subclass a view-type id shared by all its instances. It
 * delegates view-type and span-size lookups to the MultiTypeAdapter it is attached to.
 */
package com.talnodex.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ItemAdapter<H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    /**
     * Static and shared by all subclasses; ids start at 1 and each new concrete class takes the
     * next value.
     */
    private final static Map<Class<?>, Integer> typeIds = new ConcurrentHashMap<>();

    private static AtomicInteger nextTypeId = new AtomicInteger(1);

    private final Integer typeId;

    MultiTypeAdapter.TypeBinder<H> binder;

    MultiTypeAdapter multiTypeAdapter;

    public ItemAdapter() {
        // MultiTypeAdapter subclasses get no type id, so getTypeId returns null for them.
        if (MultiTypeAdapter.class.isAssignableFrom(this.getClass())) {
            typeId = null;
        } else {
            // one id per concrete adapter class
            Class<? extends ItemAdapter> thisClass = this.getClass();
            Integer typeId = typeIds.get(thisClass);
            if (typeId == null) {
                typeId = nextTypeId.getAndIncrement();
                typeIds.put(thisClass, typeId);
            }
            this.typeId = typeId;
        }
    }

    public int viewTypeFor(int realTypeId) {
        // Without an owning MultiTypeAdapter, the id is returned unchanged.
        return multiTypeAdapter != null ? multiTypeAdapter.viewTypeFor(realTypeId, this) : realTypeId;
    }

    public int spanSizeFor(int realTypeId) {
        // Unattached, this returns the type id itself rather than a span count.
        return multiTypeAdapter != null ? multiTypeAdapter.spanSizeFor(realTypeId, this) : realTypeId;
    }

    // sign-extends the low 16 bits
    public static int toSignedShort(int i) {
        if ((i & 0xffff) > Short.MAX_VALUE) {
            return (i & 0xffff) | 0xffff0000;
        } else {
            return i & 0xffff;
        }
    }

    final Integer getTypeId() {
        return typeId;
    }

}
