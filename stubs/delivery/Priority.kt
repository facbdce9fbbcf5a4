// Stand-in for Firebase transport's Priority, in the library's order.
package delivery

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }
