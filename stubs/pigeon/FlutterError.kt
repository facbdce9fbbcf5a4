// Stand-in for a pigeon-generated FlutterError: an error code, message and details from Dart.
package pigeon

class FlutterError(val code: String, override val message: String?, val details: Any?) : Throwable(message)
