// Stand-in for Firebase encoders' map-entry field descriptors.
package app.descriptors

import app.encoding.FieldDescriptor

object MapEntryFields {
    @JvmField val KEY = FieldDescriptor("key")
    @JvmField val VALUE = FieldDescriptor("value")
}
