/*
 * Wraps the Android Credential Manager for one activity: create registers a public-key credential
 * and get authenticates with a single public-key option. Each suspends until the system UI
 * finishes and then returns the response JSON.
 */
package app.channel

import android.app.Activity
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption

/** Creates and gets passkey-style credentials for the store: JSON options in, the response JSON out. */
class StoreOpener(private val activity: Activity) {
    private val manager = CredentialManager.create(activity)

    suspend fun create(json: String): String =
        manager.createCredential(activity, CreatePublicKeyCredentialRequest(json)).registrationResponseJson

    suspend fun get(json: String): String =
        manager.getCredential(activity, GetCredentialRequest(listOf(GetPublicKeyCredentialOption(json))))
            .credential.authenticationResponseJson
}
