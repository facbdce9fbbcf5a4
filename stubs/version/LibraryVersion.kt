// Stand-in for Firebase's LibraryVersion: the version text of a library.
package version

class LibraryVersion(libraryName: String?, val version: String)
