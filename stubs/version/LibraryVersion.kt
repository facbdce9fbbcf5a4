// Stand-in for Firebase's LibraryVersion: a library name with its version text.
package version

data class LibraryVersion(val libraryName: String?, val version: String)
