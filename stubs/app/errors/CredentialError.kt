// Stand-in for the credential manager's error: a message and its type.
package app.errors

class CredentialError(message: String, @JvmField val type: Int) : Exception(message)
