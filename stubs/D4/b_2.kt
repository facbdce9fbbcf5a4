// Stand-in for a plug-in's pending request: k is the result the found items go to.
package D4

import io.flutter.plugin.common.MethodChannel

class b_2(@JvmField val k: MethodChannel.Result)
