// Stand-in for a DataStore file-producer lambda (R8-merged): the (context, owner) form and the (source, kind) form.
package D5

import android.content.Context

class m_2 {
    constructor(context: Context, owner: Any?)

    constructor(source: Any?, kind: Int)
}
