// Stand-in for Firebase's ComponentContainer: hands out the instances registered by type.
package registry

open class ComponentRegistry(private val instances: Map<Class<*>, Any>) {
    fun <T> get(type: Class<T>): T = type.cast(instances[type])
}
