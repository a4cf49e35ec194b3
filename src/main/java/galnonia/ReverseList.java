/*
 * Presents another ImmutableList backwards without copying it: each lookup maps an index i to size
 * - 1 - i on the forward list, and reverse just returns that list.
 */
package galnonia;

import checks.Checks;

public final class ReverseList extends ImmutableList {
    public final transient ImmutableList forwardList;

    public ReverseList(ImmutableList forward) {
        this.forwardList = forward;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.forwardList.contains(obj);
    }

    @Override
    public final ImmutableList reverse() {
        return this.forwardList;
    }

    /**
     * The reversed range start..end covers the forward range size-end..size-start; with size 5,
     * subList(1, 3) takes forward subList(2, 4) and reverses it.
     */
    @Override
    public final ImmutableList subList(int start, int end) {
        ImmutableList immutableList = this.forwardList;
        Checks.checkRange(start, end, immutableList.size());
        immutableList = immutableList.subList(this.forwardList.size() - end, this.forwardList.size() - start);
        return immutableList.reverse();
    }

    @Override
    public final Object get(int index) {
        Checks.checkIndex(index, size());
        // Map the index onto the forward list.
        return this.forwardList.get((size() - 1) - index);
    }

    /**
     * The first match in reversed order is the last one in forward order, hence lastIndexOf; with
     * size 5, forward index 3 maps to 1.
     */
    @Override
    public final int indexOf(Object obj) {
        int indexOf = this.forwardList.lastIndexOf(obj);
        if (indexOf >= 0) {
            return (size() - 1) - indexOf;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        int indexOf = this.forwardList.indexOf(obj);
        if (indexOf >= 0) {
            return (size() - 1) - indexOf;
        }
        return -1;
    }

    @Override
    public final int size() {
        return this.forwardList.size();
    }
}
