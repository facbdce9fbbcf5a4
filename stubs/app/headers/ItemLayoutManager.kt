// Stand-in for RecyclerView's LayoutManager.
package app.headers

class ItemLayoutManager
