// Replacement of a class of the idonans lang library under its shrunk name: work that belongs to
// an object, which a() tells is gone once that object has been collected.
package com.idonans.lang;

import java.lang.ref.WeakReference;

public abstract class r {
    private final WeakReference<Object> owner;

    public r(Object owner) {
        this.owner = owner == null ? null : new WeakReference<>(owner);
    }

    /** True when the object this was made for is gone; never for one made for null. */
    public boolean a() {
        return owner != null && owner.get() == null;
    }
}
