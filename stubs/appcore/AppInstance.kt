// Stand-in for Firebase's FirebaseApp: the app instance by name.
package appcore

class AppInstance(@JvmField val name: String)
