/*
 * Reads required arguments out of a Flutter method call. Numeric reads accept any Number and
 * convert it, so an integer argument serves getDouble, and 2.7 read by getLong becomes 2.
 */
package app.channel

import io.flutter.plugin.common.MethodCall

/** Typed reads of method call arguments; a missing one throws IllegalArgumentException. */
object CallArgs {
    fun MethodCall.getLong(key: String): Long = number(key).toLong()

    fun MethodCall.getDouble(key: String): Double = number(key).toDouble()

    fun MethodCall.getString(key: String): String = argument<String>(key) ?: throw missing(key)

    fun singleIndex(index: Int): List<Int> = listOf(index)

    private fun MethodCall.number(key: String): Number = argument<Number>(key) ?: throw missing(key)

    private fun missing(key: String) = IllegalArgumentException("Missing '$key' argument")
}
