/*
 * Holds elements in a plain array of which only the first length slots are used; firstIndex 0 and
 * the exclusive lastIndex length mark that range in backingArray.
 */
package galnonia;

import checks.Checks;

import java.util.Objects;

public final class RegularList extends ImmutableList {
    public static final RegularList EMPTY = new RegularList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int length;

    /**
     * length must not exceed elements.length, since get and copyInto index the array up to length.
     */
    public RegularList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    @Override
    public final int firstIndex() {
        return 0;
    }

    @Override
    public final int lastIndex() {
        return this.length;
    }

    @Override
    public final int copyInto(Object[] dest) {
        System.arraycopy(this.elements, 0, dest, 0, this.length);
        return this.length;
    }

    /**
     * A null slot within range makes get throw NullPointerException rather than return null.
     */
    @Override
    public final Object get(int index) {
        Checks.checkIndex(index, this.length);
        Object obj = this.elements[index];
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
