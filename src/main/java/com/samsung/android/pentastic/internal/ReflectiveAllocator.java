/*
 * Creates instances by invoking a stored static method with the class and Object.class, but only
 * after InstantiationChecks finds the class instantiable. A non-null reason from that check stops
 * creation with an AssertionError that carries the reason.
 */
package com.samsung.android.pentastic.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveAllocator extends InstanceAllocator {
    public final Method newInstance;

    public ReflectiveAllocator(Method method) {
        this.newInstance = method;
    }

    @Override // com.samsung.android.pentastic.internal.InstanceAllocator
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        String reason = InstantiationChecks.checkInstantiable(cls);
        if (reason != null) {
            throw new AssertionError("UnsafeAllocator is used for non-instantiable type: ".concat(reason));
        }
        return this.newInstance.invoke(null, new Object[]{cls, Object.class});
    }
}
