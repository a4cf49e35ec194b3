/*
 * Walks an ImmutableList in both directions with one cursor that sits between elements, reading
 * through elementAt and the list's get. next reads at position and then advances, while previous
 * steps back and then reads, so next followed by previous returns the same element twice. The size
 * is captured once in the constructor and bounds hasNext. Adding and setting elements throw
 * UnsupportedOperationException.
 */
package galnonia;

import checks.Checks;
import errors.Errors;
import iterators.AbstractIterator;

import java.util.ListIterator;

public final class IndexedIterator extends AbstractIterator implements ListIterator {
    public final int size;
    public int position;
    public final ImmutableList list;

    /**
     * A start equal to size is allowed and gives an iterator already at the end; a start below 0
     * or above size goes to Errors.fail with an index message.
     */
    public IndexedIterator(ImmutableList list, int start) {
        super(1);
        int size = list.size();
        if (start >= 0 && start <= size) {
            this.size = size;
            this.position = start;
            this.list = list;
            return;
        }
        Errors.fail(Checks.indexMessage("index", start, size));
        throw null;
    }

    public final Object elementAt(int index) {
        return this.list.get(index);
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            return elementAt(this.position++);
        }
        androidx.fragment.app.a_2.m();
        return null;
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            int i = this.position - 1;
            this.position = i;
            return elementAt(i);
        }
        androidx.fragment.app.a_2.m();
        return null;
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
