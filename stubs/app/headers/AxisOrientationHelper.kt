// Stand-in for RecyclerView's horizontal (0) and vertical (1) OrientationHelper over the layout manager held in
// payload; nothing calls its members.
package app.headers

import android.view.View
import com.google.crypto.tink.shaded.protobuf.a_2
import com.google.crypto.tink.shaded.protobuf.h_2

class AxisOrientationHelper(layoutManager: ItemLayoutManager, orientation: Int) : OrientationHelper(layoutManager) {
    override fun getStartAfterPadding(): Int = throw UnsupportedOperationException()
    override fun getEndAfterPadding(): Int = throw UnsupportedOperationException()
    override fun getTotalSpace(): Int = throw UnsupportedOperationException()
    override fun getDecoratedStart(view: View): Int = throw UnsupportedOperationException()
    override fun getDecoratedEnd(view: View): Int = throw UnsupportedOperationException()
    override fun validate(value: a_2) { throw UnsupportedOperationException() }
    override fun setItems(items: java.util.ArrayList<Any?>) { throw UnsupportedOperationException() }
    override fun setOffset(position: Int, offset: Long) { throw UnsupportedOperationException() }
    override fun wrap(value: a_2): a_2 = throw UnsupportedOperationException()
    override fun parseFrom(input: h_2): a_2 = throw UnsupportedOperationException()
}
