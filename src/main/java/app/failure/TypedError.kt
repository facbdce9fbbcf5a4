/*
 * Base for exceptions carrying a type string beside their message.
 */
package app.failure

abstract class TypedError(open val type: String, message: CharSequence?) : Exception(message?.toString())
