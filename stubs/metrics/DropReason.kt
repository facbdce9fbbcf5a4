// Stand-in for Firebase transport's LogEventDropped.Reason (library spelling kept).
package metrics

/**
 * Only this reason exists here; Firebase's enum has more.
 */
enum class DropReason(@JvmField val number: Int) { INVALID_PAYLOD(5) }
