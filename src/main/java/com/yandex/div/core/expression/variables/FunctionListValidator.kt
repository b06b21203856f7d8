/*
 * Adapts a plain Kotlin function into a ListValidator; isValid calls the function, and equality
 * and hashing use that function, so two wrappers of the same function compare equal.
 */
package com.yandex.div.core.expression.variables

import com.yandex.div.internal.parser.ListValidator
import kotlin.jvm.internal.FunctionAdapter

private class FunctionListValidator(
    private val function: (List<*>) -> Boolean
) : ListValidator, FunctionAdapter {

    override fun isValid(list: List<*>): Boolean {
        return function(list)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // The other object must be both a ListValidator and a FunctionAdapter; any other validator
        // type is never equal.
        return other is ListValidator && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
