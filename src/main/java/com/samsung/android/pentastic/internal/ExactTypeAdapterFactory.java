/*
 * Hands out a fixed adapter only for one exact raw type chosen by kind, and returns null for every
 * other type. Kind 0 returns the delegate as a NumberAdapter for Number. Kind 1 builds a new
 * ObjectAdapter on each call from the context, using the delegate as its option. Any other kind
 * returns the delegate as a CalendarAdapter for Calendar or GregorianCalendar. Matching uses == on
 * rawType, so subclasses of these types get null.
 */
package com.samsung.android.pentastic.internal;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * An {@code AdapterFactory} whose {@code kind} selects the handled type: {@link Number} (0),
 * {@link Object} (1) or {@link Calendar}/{@link GregorianCalendar} (any other value).
 */
public final class ExactTypeAdapterFactory implements AdapterFactory {
  public final int kind;
  public final Object delegate;

  public ExactTypeAdapterFactory(Object delegate, int kind) {
    this.kind = kind;
    this.delegate = delegate;
  }

  @Override
  public final ValueAdapter create(final AdapterContext context, TypeDescriptor type) {
    Object obj = this.delegate;
    switch (this.kind) {
      case 0:
        return type.rawType == Number.class ? (NumberAdapter) obj : null;
      case 1:
        return type.rawType == Object.class ? new ObjectAdapter(context, (ObjectAdapterOption) obj) : null;
      default:
        Class cls = type.rawType;
        if (cls != Calendar.class && cls != GregorianCalendar.class) {
          return null;
        }
        return (CalendarAdapter) obj;
    }
  }

  @Override
  public String toString() {
    switch (this.kind) {
      case 2:
        return "Factory[type="
            + Calendar.class.getName()
            + "+"
            + GregorianCalendar.class.getName()
            + ",adapter="
            + ((CalendarAdapter) this.delegate)
            + "]";
      // Only kind 2 gets the descriptive form; every other kind uses the inherited toString.
      default:
        return super.toString();
    }
  }
}
