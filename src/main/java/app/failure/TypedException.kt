/*
 * Base exception pairing a type string with an optional message.
 */
package app.failure

abstract class TypedException(open val type: String, string: CharSequence?) : Exception(string?.toString())
