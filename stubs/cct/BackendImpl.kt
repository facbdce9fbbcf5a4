// Stand-in for Firebase transport's CCT backend: decorate adds the device metadata to an event.
package cct

import android.os.Build
import eventstore.EventInternal

class BackendImpl {
    /**
     * Only two keys; the CCT backend adds many more device and network fields.
     */
    fun decorate(event: EventInternal): EventInternal =
        event.toBuilder().addMetadata("sdk-version", Build.VERSION.SDK_INT.toString()).addMetadata("model", Build.MODEL).build()
}
