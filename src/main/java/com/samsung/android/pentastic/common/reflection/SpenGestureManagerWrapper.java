/*
 * Wraps the S Pen gesture system service, holding it only as Object and reaching all its methods
 * through reflection. The constructor resolves the service name and fetches the service object
 * once. Each method then looks up a named public method on the service's runtime class and invokes
 * it, logging and swallowing any failure. canSetHoverIcon and canSetPenSound only check that a
 * method exists, so callers can test support before using the setters.
 */
package com.samsung.android.pentastic.common.reflection;

import android.content.Context;

import com.samsung.android.pentastic.common.Log;

import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpenGestureManagerWrapper {
    private static final String TAG = "SpenGestureManagerWrapper";
    /**
     * Can be null when the system has no such service; every method below then throws
     * NullPointerException inside its try, which the general catch logs, and the can checks return
     * false.
     */
    private Object mSpenGestureManager;

    public SpenGestureManagerWrapper(Context context) {
        // Falls back to the default service name if the Context constant is unavailable
        String SEM_SPEN_GESTURE_SERVICE = "spengestureservice";
        try {
            // Reads the public static field on Context by reflection; if that fails, the default
            // name above is kept.
            SEM_SPEN_GESTURE_SERVICE = (String) ReflectionUtils.getStaticObjectField(Context.class, "SEM_SPEN_GESTURE_SERVICE");
        } catch (Exception e) {
            Log.e(TAG, "SpenGestureManagerWrapper : Failed to get service name. e=" + e);
        }
        mSpenGestureManager = context.getSystemService(SEM_SPEN_GESTURE_SERVICE);
    }

    public boolean canSetHoverIcon() {
        /*
         * Not supported if the method lookup throws an exception.
         */
        boolean result = true;
        try {
            // The lookup succeeds only for this exact signature, with primitive float hotspot
            // parameters; nothing is invoked.
            mSpenGestureManager.getClass().getMethod("setPenHoverIcon", Context.class, FileDescriptor.class, float.class, float.class);
        } catch (NoSuchMethodException | IllegalArgumentException | SecurityException e) {
            result = false;
            Log.e(TAG, "setPenHoverIcon : e=" + e);
        } catch (Exception e) {
            result = false;
            Log.e(TAG, "setPenHoverIcon : e=" + e);
        }
        return result;
    }

    public boolean canSetPenSound() {
        /*
         * Not supported if the method lookup throws an exception.
         */
        boolean result = true;
        try {
            // Checks the attach-sound signature only; the method is looked up, not called.
            mSpenGestureManager.getClass().getMethod("setPenAttachSound", Context.class, FileDescriptor.class);
        } catch (NoSuchMethodException | IllegalArgumentException | SecurityException e) {
            result = false;
            Log.e(TAG, "setPenAttachSound : e=" + e);
        } catch (Exception e) {
            result = false;
            Log.e(TAG, "setPenAttachSound : e=" + e);
        }
        return result;
    }

    public void resetPenAttachSound(Context context) {
        try {
            // The method is looked up again on every call; nothing is cached between calls.
            Method method = mSpenGestureManager.getClass().getMethod("resetPenAttachSound", Context.class);
            method.invoke(mSpenGestureManager, context);
        } catch (NoSuchMethodException | IllegalArgumentException | SecurityException
                | IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException wraps any exception thrown inside the service; like the
            // others it is only logged, so the caller gets no sign that the call failed.
            Log.e(TAG, "resetPenAttachSound : e=" + e);
        } catch (Exception e) {
            Log.e(TAG, "resetPenAttachSound : e=" + e);
        }
    }

    public void resetPenDetachSound(Context context) {
        try {
            Method method = mSpenGestureManager.getClass().getMethod("resetPenDetachSound", Context.class);
            method.invoke(mSpenGestureManager, context);
        } catch (NoSuchMethodException | IllegalArgumentException | SecurityException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "resetPenDetachSound : e=" + e);
        } catch (Exception e) {
            Log.e(TAG, "resetPenDetachSound : e=" + e);
        }
    }

    public void resetPenHoverIcon(Context context) {
        try {
            Method method = mSpenGestureManager.getClass().getMethod("resetPenHoverIcon", Context.class);
            method.invoke(mSpenGestureManager, context);
        } catch (NoSuchMethodException | IllegalArgumentException | SecurityException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "resetPenHoverIcon : e=" + e);
        } catch (Exception e) {
            Log.e(TAG, "resetPenHoverIcon : e=" + e);
        }
    }

    public void setPenAttachSound(Context context, FileDescriptor fd) {
        try {
            Method method = mSpenGestureManager.getClass().getMethod("setPenAttachSound", Context.class, FileDescriptor.class);
            // The descriptor is passed straight to the service; this wrapper does not close it, so
            // it stays with the caller.
            method.invoke(mSpenGestureManager, context, fd);
        } catch (NoSuchMethodException | IllegalArgumentException | SecurityException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "setPenAttachSound : e=" + e);
        } catch (Exception e) {
            Log.e(TAG, "setPenAttachSound : e=" + e);
        }
    }

    public void setPenDetachSound(Context context, FileDescriptor fd) {
        try {
            Method method = mSpenGestureManager.getClass().getMethod("setPenDetachSound", Context.class, FileDescriptor.class);
            method.invoke(mSpenGestureManager, context, fd);
        } catch (NoSuchMethodException | IllegalArgumentException | SecurityException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "setPenDetachSound : e=" + e);
        } catch (Exception e) {
            Log.e(TAG, "setPenDetachSound : e=" + e);
        }
    }

    public void setPenHoverIcon(Context context, FileDescriptor fd, float hotSpotX, float hotSpotY) {
        try {
            Method method = mSpenGestureManager.getClass().getMethod("setPenHoverIcon", Context.class, FileDescriptor.class, float.class, float.class);
            // The hotspot floats are boxed into the invoke arguments and unboxed again to match
            // the float.class parameters found above.
            method.invoke(mSpenGestureManager, context, fd, hotSpotX, hotSpotY);
        } catch (NoSuchMethodException | IllegalArgumentException | SecurityException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "setPenHoverIcon : e=" + e);
        } catch (Exception e) {
            Log.e(TAG, "setPenHoverIcon : e=" + e);
        }
    }
}
