/*
 * Callback taking a ListIterator; each implementation decides what to do with it.
 */
package com.samsung.android.pentastic.internal;

import java.util.ListIterator;

public interface ListIteratorConsumer {
    void accept(ListIterator listIterator);
}
