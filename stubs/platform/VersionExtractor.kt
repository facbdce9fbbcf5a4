// Stand-in for Firebase's LibraryVersionComponent.VersionExtractor; kind picks what is read.
package platform

open class VersionExtractor(@JvmField val kind: Int)
