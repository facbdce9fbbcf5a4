/*
 * Declares an abstract Playback base that holds one untyped payload and leaves validation,
 * parsing, item and offset setting, and layout measures to subclasses. Its concrete methods assume
 * the object is also a PlayerCore. updateOffset passes the core's current index to setOffset.
 * submit builds sources for a single entry through the core's source factory and hands them to
 * setSources. isSettled checks the core's state, running flag and hold reason. The companion
 * returns an AxisOrientationHelper for orientation 0 or 1.
 */
package app.headers

import android.os.Bundle
import android.view.View
import com.google.common.collect.ImmutableList
import com.google.crypto.tink.shaded.protobuf.B_2
import com.google.crypto.tink.shaded.protobuf.a_2
import com.google.crypto.tink.shaded.protobuf.h_2
import media.MediaEntry
import media.Playback
import player.PlayerCore
import java.security.GeneralSecurityException
import java.util.Collections

public abstract class OrientationHelper public constructor() : Playback {
    @JvmField
    public var payload: Any? = null

    public constructor(payload: Any?) : this() {
        this.payload = payload
    }

    /**
     * The Bundle is never read; only payload is stored.
     */
    public constructor(data: Bundle, payload: String?) : this() {
        this.payload = payload
    }

    @Throws(GeneralSecurityException::class)
    public abstract fun validate(value: a_2)

    public abstract fun setItems(items: java.util.ArrayList<Any?>)

    public abstract fun setOffset(position: Int, offset: Long)

    public abstract fun wrap(value: a_2): a_2

    @Throws(B_2::class)
    public abstract fun parseFrom(input: h_2): a_2

    public abstract fun getStartAfterPadding(): Int

    public abstract fun getEndAfterPadding(): Int

    public abstract fun getTotalSpace(): Int

    public abstract fun getDecoratedStart(view: View): Int

    public abstract fun getDecoratedEnd(view: View): Int

    public fun getExtras(): Map<out Any?, Any?> {
        return Collections.emptyMap<Any?, Any?>()
    }

    public fun updateOffset(offset: Long) {
        // Throws ClassCastException if the subclass is not also a PlayerCore.
        setOffset((this as PlayerCore).currentIndex(), offset)
    }

    public fun submit(manga: MediaEntry) {
        val items = ImmutableList.of(manga)
        val owner: PlayerCore = this as PlayerCore
        // Access is verified once, before any source is created or set.
        owner.verifyAccess()
        val mediaSources: java.util.ArrayList<Any?> = java.util.ArrayList<Any?>()
        var index: Int = 0
        // The list holds only manga, so exactly one source is built.
        while (index < items.size) {
            val item: MediaEntry = items.get(index) as MediaEntry
            mediaSources.add(owner.sourceFactory.create(item))
            ++index
        }
        owner.setSources(mediaSources, true)
    }

    public fun isSettled(): Boolean {
        val owner: PlayerCore = this as PlayerCore
        // State 3 with a pending start; settled only when nothing holds playback back.
        if (owner.getState() == 3 && owner.isRunning()) {
            owner.verifyAccess()
            // Example: state 3, running and holdReason 0 give true; holdReason 2 gives false.
            if (owner.info.holdReason == 0) {
                return true
            }
        }
        return false
    }

    public companion object {
        @JvmStatic
        fun forOrientation(source: ItemLayoutManager, orientation: Int): OrientationHelper {
            return when (orientation) {
                0 -> AxisOrientationHelper(source, 0)
                1 -> AxisOrientationHelper(source, 1)
                else -> throw IllegalArgumentException("invalid orientation")
            }
        }
    }
}
