// Stand-in for RecyclerView's LayoutManager: its size, paddings and the decorated edges of a child
// (no item decorations here, so the child's own edges).
package app.headers

import android.view.View

class ItemLayoutManager(
    @JvmField val width: Int, @JvmField val height: Int, @JvmField val paddingLeft: Int,
    @JvmField val paddingTop: Int, @JvmField val paddingRight: Int, @JvmField val paddingBottom: Int,
) {
    fun getDecoratedLeft(child: View) = child.left
    fun getDecoratedTop(child: View) = child.top
    fun getDecoratedRight(child: View) = child.right
    fun getDecoratedBottom(child: View) = child.bottom
}
