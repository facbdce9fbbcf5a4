// Stand-in for media3's HTTP data source factory; k sets the default request properties.
package U3

class b_2 {
    @JvmField var requestProperties: Map<String, String> = emptyMap()

    fun k(properties: Map<String, String>) = apply { requestProperties = properties }

    companion object { @JvmStatic fun d(target: Any?, value: Any?) {} }
}
