/*
 * Creates instances by invoking a stored static method with the class and a fixed constructor id,
 * but only after InstantiationChecks finds the class instantiable. A non-null reason from that
 * check ends in an AssertionError that carries the reason.
 */
package com.samsung.android.pentastic.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveIdAllocator extends InstanceAllocator {
    public final int constructorId;
    public final Method method;

    public ReflectiveIdAllocator(int constructorId, Method method) {
        this.method = method;
        this.constructorId = constructorId;
    }

    @Override // com.samsung.android.pentastic.internal.InstanceAllocator
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        String reason = InstantiationChecks.checkInstantiable(cls);
        if (reason == null) {
            int constructorId = this.constructorId;
            Method method = this.method;
            // The method is invoked with a null receiver, so it must be static; its second
            // argument is the stored constructor id, boxed.
            return method.invoke(null, new Object[]{cls, Integer.valueOf(constructorId)});
        }
        throw new AssertionError("UnsafeAllocator is used for non-instantiable type: ".concat(reason));
    }
}
