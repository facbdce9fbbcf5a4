// Stand-in for the credential manager's selector launcher: its result callback receives the launch error.
package app.credentials

import app.errors.CredentialError

class SelectorLauncher {
    @JvmField val callback = ResultCallback()
    fun resultCallback() = callback
    open class ResultCallback { @JvmField var error: CredentialError? = null; open fun onError(e: CredentialError) { error = e } }
}
