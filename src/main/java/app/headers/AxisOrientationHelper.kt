// The horizontal (0) and vertical (1) OrientationHelper that forOrientation creates: layout space and
// child edges along one axis of the layout manager held in payload.
package app.headers

import android.view.View
import android.view.ViewGroup
import com.google.crypto.tink.shaded.protobuf.a_2
import com.google.crypto.tink.shaded.protobuf.h_2

/**
 * Any orientation other than 0 is treated as vertical.
 */
class AxisOrientationHelper(layoutManager: ItemLayoutManager, private val orientation: Int) :
    OrientationHelper(layoutManager) {
    /**
     * The cast is redone on each access, and a payload of another type throws ClassCastException.
     */
    private val manager get() = payload as ItemLayoutManager

    /**
     * Every child must carry MarginLayoutParams, or measuring it throws ClassCastException.
     */
    private fun margins(view: View) = view.layoutParams as ViewGroup.MarginLayoutParams

    override fun getStartAfterPadding() = if (orientation == 0) manager.paddingLeft else manager.paddingTop

    override fun getEndAfterPadding() =
        if (orientation == 0) manager.width - manager.paddingRight else manager.height - manager.paddingBottom

    /**
     * Horizontally, width 1080 with paddingLeft 16 and paddingRight 24 gives start 16, end 1056
     * and total space 1040.
     */
    override fun getTotalSpace() = getEndAfterPadding() - getStartAfterPadding()

    /**
     * Margins are subtracted at the start and added at the end, so a child's extent covers its
     * margins as well as its decorations.
     */
    override fun getDecoratedStart(view: View) =
        if (orientation == 0) manager.getDecoratedLeft(view) - margins(view).leftMargin
        else manager.getDecoratedTop(view) - margins(view).topMargin

    override fun getDecoratedEnd(view: View) =
        if (orientation == 0) manager.getDecoratedRight(view) + margins(view).rightMargin
        else manager.getDecoratedBottom(view) + margins(view).bottomMargin

    /**
     * The remaining inherited operations all throw UnsupportedOperationException; only the
     * measurements above work.
     */
    override fun validate(value: a_2) { throw UnsupportedOperationException() }
    override fun setItems(items: java.util.ArrayList<Any?>) { throw UnsupportedOperationException() }
    override fun setOffset(position: Int, offset: Long) { throw UnsupportedOperationException() }
    override fun wrap(value: a_2): a_2 = throw UnsupportedOperationException()
    override fun parseFrom(input: h_2): a_2 = throw UnsupportedOperationException()
}
