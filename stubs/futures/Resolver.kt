// Stand-ins for AndroidX concurrent-futures' CallbackToFutureAdapter.Resolver and Completer.
package futures

fun interface Resolver { fun attachCompleter(completer: Completer): Any? }

open class Completer {
    @JvmField var value: Any? = null
    @JvmField var error: Throwable? = null

    /**
     * Always true and overwrites; the real Completer returns false once its future is already
     * done.
     */
    fun set(value: Any?): Boolean { this.value = value; return true }
    fun setException(error: Throwable): Boolean { this.error = error; return true }
}
