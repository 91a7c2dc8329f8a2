/*
 * Wraps a non-null Boolean, Number or String as a JSON value, with conversions and value-based
 * equality. Constructors reject null with NullPointerException. Integral types compare by long
 * value, other numbers compare by double value, and non-numbers use the wrapped object's own
 * equals.
 */
package com.samsung.android.pentastic.internal;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends JsonElement {
    public final Serializable value;

    public JsonPrimitive(Boolean bool) {
        Objects.requireNonNull(bool);
        this.value = bool;
    }

    /**
     * Returns true for BigInteger, Long, Integer, Short or Byte. Any other Number, such as Double
     * or Float, returns false.
     */
    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Serializable serializable = jsonPrimitive.value;
        if (serializable instanceof Number) {
            Number number = (Number) serializable;
            if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strings come back wrapped in LazyNumber rather than parsed here. Booleans throw
     * UnsupportedOperationException.
     */
    public final Number getAsNumber() {
        Serializable serializable = this.value;
        if (serializable instanceof Number) {
            return (Number) serializable;
        }
        if (serializable instanceof String) {
            return new LazyNumber((String) serializable);
        }
        throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }

    public final String getAsString() {
        Serializable serializable = this.value;
        if (serializable instanceof String) {
            return (String) serializable;
        }
        if (serializable instanceof Number) {
            // Numbers use their own toString, so Integer 7 gives "7" and Double 1.0 gives "1.0".
            return getAsNumber().toString();
        }
        if (serializable instanceof Boolean) {
            return ((Boolean) serializable).toString();
        }
        throw new AssertionError("Unexpected value type: " + serializable.getClass());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
            Serializable serializable = jsonPrimitive.value;
            Serializable serializable2 = this.value;
            if (serializable2 == null) {
                if (serializable == null) {
                    return true;
                }
                return false;
            } else {
                // With both sides integral, Integer 5 and Long 5 are equal because both give
                // longValue 5.
                if (isIntegral(this) && isIntegral(jsonPrimitive)) {
                    if (getAsNumber().longValue() == jsonPrimitive.getAsNumber().longValue()) {
                        return true;
                    }
                    return false;
                }
                // A string and a number never match: String "5" and Integer 5 are unequal because
                // String.equals rejects the Integer.
                if (!(serializable2 instanceof Number) || !(serializable instanceof Number)) {
                    return serializable2.equals(serializable);
                }
                double doubleValue = getAsNumber().doubleValue();
                double doubleValue2 = jsonPrimitive.getAsNumber().doubleValue();
                // Integer 1 and Double 1.0 both give 1.0 and are equal. Two NaN values are treated
                // as equal even though NaN != NaN.
                if (doubleValue != doubleValue2 && (!Double.isNaN(doubleValue) || !Double.isNaN(doubleValue2))) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long doubleToLongBits;
        Serializable serializable = this.value;
        if (serializable == null) {
            return 31;
        }
        // Integral values hash their long value, so Long 5 hashes to 5. Other numbers fold the
        // bits of their double value.
        if (isIntegral(this)) {
            doubleToLongBits = getAsNumber().longValue();
        } else {
            if (!(serializable instanceof Number)) {
                return serializable.hashCode();
            }
            doubleToLongBits = Double.doubleToLongBits(getAsNumber().doubleValue());
        }
        return (int) ((doubleToLongBits >>> 32) ^ doubleToLongBits);
    }

    public JsonPrimitive(Number number) {
        Objects.requireNonNull(number);
        this.value = number;
    }

    public JsonPrimitive(String str) {
        Objects.requireNonNull(str);
        this.value = str;
    }
}
