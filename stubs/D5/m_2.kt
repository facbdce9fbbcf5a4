// Stand-in for a DataStore file-producer lambda (R8-merged): the (context, owner) form and the (source, kind) form.
package D5

import android.content.Context

class m_2 {
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(context: Context, owner: Any?) { first = context; second = owner }

    constructor(source: Any?, kind: Int) { first = source; second = kind }
}
