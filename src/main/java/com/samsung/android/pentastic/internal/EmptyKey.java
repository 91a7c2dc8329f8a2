/*
 * A JSON element whose instances all compare equal and share the class's hash code.
 */
package com.samsung.android.pentastic.internal;

public final class EmptyKey extends JsonElement {
	public static final EmptyKey INSTANCE = new EmptyKey();

    @Override
    public final int hashCode() { return EmptyKey.class.hashCode(); }

    @Override
    public final boolean equals(Object obj) { return obj instanceof EmptyKey; }
}
