// Stand-ins for Firebase's Component and ComponentFactory: a component is built by its factory.
package components

import registry.ComponentRegistry

fun interface ComponentFactory { fun create(container: ComponentRegistry): Any? }

open class Component(@JvmField val factory: ComponentFactory)
