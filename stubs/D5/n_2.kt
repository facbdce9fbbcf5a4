// Stand-in for a stream writer: k is the stream TypedTask 7 writes to.
package D5

import java.io.OutputStream

class n_2(@JvmField val k: OutputStream)
