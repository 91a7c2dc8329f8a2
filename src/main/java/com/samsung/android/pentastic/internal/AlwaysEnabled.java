/*
 * An enabled state that always reports enabled and resolves to itself.
 */
package com.samsung.android.pentastic.internal;

public final class AlwaysEnabled extends NodeListHead implements EnabledState {

	@Override
	public final boolean isEnabled() {
		return true;
	}

    @Override
    public final AlwaysEnabled resolve() {
        return this;
    }

}
