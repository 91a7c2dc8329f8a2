/*
 * Holds stateless top-level helpers that work only on their arguments. Some check named parameters
 * against null before reading a length or an iterator. Others pass one element of a char or
 * unsigned array to a function, multiply as unsigned, build strings or look up a child name.
 */
package com.samsung.android.pentastic.internal

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

// Checks both arguments against null under the given parameter names, then returns the length.
fun lengthOf(seq: CharSequence?, seqName: String, function: Function1<*, *>?, functionName: String): Int {
    Intrinsics.checkNotNullParameter(seq, seqName)
    Intrinsics.checkNotNullParameter(function, functionName)
    // The check above throws on null, so the !! only sees a non-null value; function is checked
    // but never called.
    return seq!!.length
}

/**
 * Multiplication wraps modulo 2^64, so the result matches signed multiplication bit for bit; for
 * example, 2^32 times 2^32 gives 0.
 */
fun multiplyULong(a: Long, b: Long): Long = (a.toULong() * b.toULong()).toLong()

/**
 * An index out of range throws before function runs.
 */
fun invokeCharAt(seq: CharSequence, index: Int, function: (Char) -> Any?): Any? =
    function(seq[index])

fun invokeUByteAt(seq: UByteArray, index: Int, function: (UByte) -> Any?): Any? =
    function(seq[index])

fun invokeUIntAt(seq: UIntArray, index: Int, function: (UInt) -> Any?): Any? =
    function(seq[index])

fun invokeULongAt(seq: ULongArray, index: Int, function: (ULong) -> Any?): Any? =
    function(seq[index])

fun invokeUShortAt(seq: UShortArray, index: Int, function: (UShort) -> Any?): Any? =
    function(seq[index])

/**
 * The prefix comes first: concatWithInt(5, "id") yields "id5".
 */
fun concatWithInt(n: Int, prefix: String): String = StringBuilder(prefix).append(n).toString()

fun appendExceptionLabel(e: RecyclerView, sb: StringBuilder): String {
    sb.append(e.exceptionLabel())
    return sb.toString()
}

fun concatIntBetween(prefix: String, n: Int, suffix: String): String =
    StringBuilder(prefix).append(n).append(suffix).toString()

fun concatStrings(a: String, b: String): String = StringBuilder(a).append(b).toString()

/**
 * The number goes in before s: with sb holding "a", s "b" and n 3 the result is "a3b", and sb
 * keeps the appended text.
 */
fun appendIntAndString(sb: StringBuilder, s: String, n: Int): String {
    sb.append(n)
    sb.append(s)
    return sb.toString()
}

/**
 * Parts are appended in the order a, b, d, c, e: buildFiveParts("x", 1, 2, "-", "!") gives
 * "x1-2!".
 */
fun buildFiveParts(a: String, b: Int, c: Int, d: String, e: String): StringBuilder =
    StringBuilder(a).append(b).append(d).append(c).append(e)

// Checks both arguments against null under the given parameter names, then returns the iterator.
fun <T> iteratorOf(
    sequence: Sequence<T>?,
    sequenceName: String,
    function: Function1<*, *>?,
    functionName: String
): Iterator<T> {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.iterator()
}

fun childFqName(identifier: String, parent: FqName, expressionName: String): FqName {
    val child = parent.child(Name.identifier(identifier))
    // The new name is checked against null under expressionName before it is returned.
    Intrinsics.checkNotNullExpressionValue(child, expressionName)
    return child
}

// Throws when the value is present, as a failed cast would.
fun checkCastNull(obj: Any?) {
    if (obj != null) {
        throw ClassCastException()
    }
}
