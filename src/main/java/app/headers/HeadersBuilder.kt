/*
 * Keeps header pairs in one flat list, each name followed directly by its value. add appends a
 * pair and trims the value. removeAll deletes every pair whose name matches, ignoring case. build
 * copies the pairs in order into an OkHttp Headers builder through the lenient add.
 */
package app.headers

import okhttp3.Headers

public class HeadersBuilder {
    public lateinit var namesAndValues: java.util.ArrayList<String>

    public constructor() {
        namesAndValues = java.util.ArrayList<String>(20)
    }

    public constructor(capacity: Int) {
        namesAndValues = java.util.ArrayList<String>(capacity)
    }

    public fun removeAll(s: String) {
        var index: Int = 0
        while (index < namesAndValues.size) {
            if (s.equals(namesAndValues[index], ignoreCase = true)) {
                // Drop the name and its value, then look at the same index again.
                namesAndValues.removeAt(index)
                namesAndValues.removeAt(index)
                index -= 2
            }
            index += 2
        }
    }

    public fun add(name: String, value: String) {
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }

    public fun build(): Headers {
        val builder = Headers.Builder()
        // Reads index i+1 for each even i, so the list must have an even size.
        for (i in 0 until namesAndValues.size step 2) {
            okhttp3.internal.addHeaderLenient(builder, namesAndValues[i], namesAndValues[i + 1])
        }
        return builder.build()
    }
}
