/*
 * Views length elements of a source list from offset, shifting each index by offset and sharing
 * the source's backing array at the source's firstIndex plus offset.
 */
package galnonia;

import checks.Checks;

public final class SubList extends ImmutableList {
    public final ImmutableList source;
    public final transient int offset;
    public final transient int length;

    public SubList(ImmutableList source, int offset, int length) {
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] backingArray() {
        return this.source.backingArray();
    }

    @Override
    public final int firstIndex() {
        return this.source.firstIndex() + this.offset;
    }

    @Override
    public final int lastIndex() {
        return (this.source.firstIndex() + this.offset) + this.length;
    }

    /**
     * Bounds are checked against length, shifted and handed to the source, so views do not nest;
     * with offset 3, subList(1, 4) asks the source for subList(4, 7).
     */
    @Override
    public final ImmutableList subList(int start, int end) {
        Checks.checkRange(start, end, this.length);
        return this.source.subList(start + this.offset, end + this.offset);
    }

    @Override
    public final Object get(int index) {
        Checks.checkIndex(index, this.length);
        return this.source.get(index + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
