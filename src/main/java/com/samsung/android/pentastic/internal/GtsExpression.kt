/*
 * Holds one item's key, titles, disabled flag, main value and sub-values.
 */
package com.samsung.android.pentastic.internal

data class GtsExpression(
    val itemKey: String?,
    val title: String?,
    val subTitle: String?,
    val disabled: Boolean,
    val expressionValue: GtsExpressionValue?,
    val expressionSubValues: ArrayList<*>
)
