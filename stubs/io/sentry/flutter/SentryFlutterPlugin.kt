// Stand-in for Sentry Flutter's plug-in: a(integration) filters integrations (none is removed here).
package io.sentry.flutter

import io.sentry.Integration

class SentryFlutterPlugin {
    companion object { fun a(integration: Integration): Boolean = false }
}
