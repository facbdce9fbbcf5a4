/*
 * Standalone helpers: applying a visibility code to a view, mixing values into an Int hash,
 * building strings from mixed pieces, releasing a resource according to its runtime type, and
 * turning small codes into names. None of the functions share state; each reads only its
 * arguments, and some also change a passed-in view, builder or resource. The three close functions
 * run the same chain of type checks in the same order, so they release a given object the same
 * way. The JvmName annotation makes Java callers see these top-level functions as static methods
 * of FragmentViewUtils.
 */
@file:JvmName("FragmentViewUtils")

package app.callbacks

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup
import io.sentry.ISentryLifecycleToken
import state.VisibilityState
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

/**
 * Acts on the value returned by VisibilityState.fromInt; any result outside 0..3 leaves the view
 * untouched.
 */
public fun applyVisibility(state: Int, view: View, container: ViewGroup) {
    // Each branch logs only when FragmentManager verbose logging is on, so the message string is
    // built only in that case.
    when (VisibilityState.fromInt(state)) {
        0 -> {
            // If the view has no ViewGroup parent, case 0 does nothing.
            val parent: ViewGroup? = view.parent as? ViewGroup
            if (parent != null) {
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(android.util.Log.VERBOSE)) {
                    android.util.Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + parent)
                }
                parent.removeView(view)
            }
        }
        1 -> {
            if (androidx.fragment.app.FragmentManager.isLoggingEnabled(android.util.Log.VERBOSE)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE")
            }
            // The view is added to the container only if it has no ViewGroup parent. A view
            // already under another parent stays where it is and is only made visible.
            if (view.parent !is ViewGroup) {
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(android.util.Log.VERBOSE)) {
                    android.util.Log.v("FragmentManager", "SpecialEffectsController: Adding view " + view + " to Container " + container)
                }
                container.addView(view)
            }
            view.setVisibility(View.VISIBLE)
        }
        2 -> {
            if (androidx.fragment.app.FragmentManager.isLoggingEnabled(android.util.Log.VERBOSE)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE")
            }
            view.setVisibility(View.GONE)
        }
        3 -> {
            if (androidx.fragment.app.FragmentManager.isLoggingEnabled(android.util.Log.VERBOSE)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE")
            }
            view.setVisibility(View.INVISIBLE)
        }
        else -> {}
    }
}

/**
 * Int.hashCode() is the value itself. For example, value 5, seed 3 and factor 31 give (5 + 3) * 31
 * = 248. Overflow wraps silently in Int arithmetic.
 */
public fun combineHash(value: Int, seed: Int, factor: Int): Int {
    return ((value.hashCode() + seed) * factor)
}

public fun sumSizes(i1: Int, i2: Int, i3: Int, i4: Int): Int {
    // The first term is whatever k_2.b0 returns for i1, and the other sizes are added to it
    // unchanged. Int overflow wraps.
    val sum = com.google.crypto.tink.shaded.protobuf.k_2.b0(i1) + i2
    return sum + i3 + i4
}

/**
 * A Boolean hashes to 1231 for true and 1237 for false. So true with seed 0 and factor 2 gives
 * 2462.
 */
public fun combineHash(seed: Int, factor: Int, value: Boolean): Int {
    return ((value.hashCode() + seed) * factor)
}

/**
 * A Long hashes to its upper and lower 32 bits XORed together. Small non-negative values therefore
 * hash to themselves: 7L with seed 1 and factor 10 gives 80.
 */
public fun combineHash(seed: Int, value: Long, factor: Int): Int {
    return ((value.hashCode() + seed) * factor)
}

/**
 * The exception is returned, not thrown. An index out of range fails earlier, inside list.get.
 */
public fun castFailure(index: Int, list: ArrayList<*>): ClassCastException {
    // Touches the element so that a null entry fails with NullPointerException
    list.get(index)!!.javaClass
    return ClassCastException()
}

/**
 * Pieces go in the order s, i1, s1, i2. For example, (4, 7, "a", "-") gives "a4-7". A null s1 is
 * written as the text "null".
 */
public fun concatWithInts(i1: Int, i2: Int, s: String, s1: String?): String {
    return StringBuilder(s).append(i1).append(s1).append(i2).toString()
}

public fun concatWithInt(i1: Int, s: String, s1: String?): String {
    return StringBuilder(s).append(i1).append(s1).toString()
}

public fun concatWithLong(l: Long, s: String): String {
    return StringBuilder(s).append(l).toString()
}

/**
 * The fragment is appended through its toString. A null fragment is written as "null".
 */
public fun concatWithFragment(s: String, fragment: androidx.fragment.app.G_2?, s1: String?): String {
    return StringBuilder(s).append(fragment).append(s1).toString()
}

public fun concat(s: String, s1: String?): String {
    return StringBuilder(s).append(s1).toString()
}

/**
 * This appends to the caller's builder, so the returned string includes everything the builder
 * held before.
 */
public fun appendIntAndString(builder: StringBuilder, i1: Int, s: String?): String {
    builder.append(i1)
    builder.append(s)
    return builder.toString()
}

public fun appendLongAndString(builder: StringBuilder, l: Long, s: String?): String {
    builder.append(l)
    builder.append(s)
    return builder.toString()
}

/**
 * canonicalName is null for anonymous and local classes. In that case the text "null" is appended.
 */
public fun appendClassName(builder: StringBuilder, c: Class<*>): String {
    builder.append(c.canonicalName)
    return builder.toString()
}

public fun concatToBuilder(s: String, s1: String?, s2: String?): StringBuilder {
    return StringBuilder(s).append(s1).append(s2)
}

@Throws(Exception::class)
public fun closeToken(token: ISentryLifecycleToken?) {
    // The checks run in a fixed order, so an object matching several types is handled by the first
    // one that fits. A null token matches none of them and ends in IllegalArgumentException.
    if (token is AutoCloseable) {
        token.close()
    } else if (token is ExecutorService) {
        // The shared common pool is never shut down. Passing it in returns without doing anything.
        if (token !== ForkJoinPool.commonPool()) {
            var terminated: Boolean = token.isTerminated
            if (!terminated) {
                token.shutdown()
                // Wait for termination; the first interrupt forces a shutdown and is restored afterwards
                var interrupted = false
                while (!terminated) {
                    try {
                        // The wait repeats until the executor reports termination. Only the first
                        // interrupt triggers shutdownNow; later interrupts just keep waiting.
                        terminated = token.awaitTermination(1, TimeUnit.DAYS)
                    } catch (e: InterruptedException) {
                        if (!interrupted) {
                            token.shutdownNow()
                            interrupted = true
                        }
                    }
                }
                if (interrupted) {
                    // The swallowed interrupt is set again on the thread, so callers can still see
                    // it.
                    Thread.currentThread().interrupt()
                }
            }
        }
    } else if (token is TypedArray) {
        token.recycle()
    } else if (token is MediaMetadataRetriever) {
        token.release()
    } else if ((token as Any?) is MediaDrm) {
        (token as Any? as MediaDrm).release()
    } else {
        throw IllegalArgumentException()
    }
}

@Throws(Exception::class)
public fun closeAutoCloseable(closeable: AutoCloseable?) {
    // A null argument fails every check and ends in IllegalArgumentException.
    if (closeable is AutoCloseable) {
        closeable.close()
    } else if (closeable is ExecutorService) {
        if (closeable !== ForkJoinPool.commonPool()) {
            var terminated: Boolean = closeable.isTerminated
            if (!terminated) {
                closeable.shutdown()
                // Wait for termination; the first interrupt forces a shutdown and is restored afterwards
                var interrupted = false
                while (!terminated) {
                    try {
                        terminated = closeable.awaitTermination(1, TimeUnit.DAYS)
                    } catch (e: InterruptedException) {
                        if (!interrupted) {
                            closeable.shutdownNow()
                            interrupted = true
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    } else if (closeable is TypedArray) {
        closeable.recycle()
    } else if (closeable is MediaMetadataRetriever) {
        closeable.release()
    } else if (closeable is MediaDrm) {
        closeable.release()
    } else {
        throw IllegalArgumentException()
    }
}

@Throws(Exception::class)
public fun closeObject(o: Any?) {
    // Same dispatch as closeToken, but it accepts any object. A type not listed, or null, throws
    // IllegalArgumentException.
    if (o is AutoCloseable) {
        o.close()
    } else if (o is ExecutorService) {
        if (o !== ForkJoinPool.commonPool()) {
            var terminated: Boolean = o.isTerminated
            if (!terminated) {
                o.shutdown()
                // Wait for termination; the first interrupt forces a shutdown and is restored afterwards
                var interrupted = false
                while (!terminated) {
                    try {
                        terminated = o.awaitTermination(1, TimeUnit.DAYS)
                    } catch (e: InterruptedException) {
                        if (!interrupted) {
                            o.shutdownNow()
                            interrupted = true
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    } else if (o is TypedArray) {
        o.recycle()
    } else if (o is MediaMetadataRetriever) {
        o.release()
    } else if (o is MediaDrm) {
        o.release()
    } else {
        throw IllegalArgumentException()
    }
}

/**
 * Null strings are each appended as "null". Nothing is returned; the caller reads the builder.
 */
public fun appendAll(builder: StringBuilder, s: String?, s1: String?, s2: String?, s3: String?) {
    builder.append(s)
    builder.append(s1)
    builder.append(s2)
    builder.append(s3)
}

public fun sumSizes(i1: Int, i2: Int, i3: Int): Int {
    // The first term is whatever k_2.a0 returns for i1, plus i2 and i3, with Int overflow
    // wrapping.
    val sum = com.google.crypto.tink.shaded.protobuf.k_2.a0(i1) + i2
    return sum + i3
}

public fun requireNull(x: Any?) {
    // Any non-null argument throws ClassCastException; only null passes.
    if (x != null) {
        throw ClassCastException()
    }
}

/**
 * Codes 1 to 3 map to names. Any other code, including 0, gives the four-letter string "null", not
 * a null reference.
 */
public fun describeOperationType(i1: Int): String {
    when (i1) {
        1 -> {
            return "NONE"
        }
        2 -> {
            return "ADDING"
        }
        3 -> {
            return "REMOVING"
        }
        else -> {
            return "null"
        }
    }
}

/**
 * Codes 1 to 4 map to names, and anything else gives the string "null". These codes start at 1,
 * while applyVisibility switches on 0 to 3 after VisibilityState.fromInt.
 */
public fun describeVisibilityState(i1: Int): String {
    return when (i1) {
        1 -> "REMOVED"
        2 -> "VISIBLE"
        3 -> "GONE"
        4 -> "INVISIBLE"
        else -> "null"
    }
}
