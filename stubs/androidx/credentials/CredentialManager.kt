// Stand-in for androidx.credentials (a sign-in service): no account or authenticator; each reply is
// built from the request it answers (its challenge, relying party and credential ids).
package androidx.credentials

import android.content.Context
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64

class CredentialManager private constructor(private val origin: String) {
    suspend fun createCredential(context: Context, request: CreatePublicKeyCredentialRequest): CreatePublicKeyCredentialResponse {
        val options = JSONObject(request.requestJson)
        val user = options.getJSONObject("user").getString("id")
        return CreatePublicKeyCredentialResponse(reply("webauthn.create", options, encode(sha256(options.getJSONObject("rp").getString("id") + user))))
    }

    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val options = JSONObject(request.credentialOptions.first().requestJson)
        // Without allowCredentials the id comes from rpId, while the real manager asks providers
        // and throws if none has a credential.
        val id = options.optJSONArray("allowCredentials")?.optJSONObject(0)?.getString("id") ?: encode(sha256(options.getString("rpId")))
        return GetCredentialResponse(PublicKeyCredential(reply("webauthn.get", options, id)))
    }

    /**
     * The reply carries only clientDataJSON, without the attestation, authenticator data or
     * signature a real provider returns.
     */
    private fun reply(type: String, options: JSONObject, id: String): String {
        val clientData = JSONObject().put("type", type).put("challenge", options.getString("challenge")).put("origin", origin)
        val response = JSONObject().put("clientDataJSON", encode(clientData.toString().toByteArray()))
        return JSONObject().put("id", id).put("rawId", id).put("type", "public-key").put("response", response).toString()
    }

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

    private fun encode(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    companion object {
        @JvmStatic
        fun create(context: Context) = CredentialManager("android:apk:" + context.packageName)
    }
}

class CreatePublicKeyCredentialRequest(val requestJson: String)

class CreatePublicKeyCredentialResponse(val registrationResponseJson: String)

class GetPublicKeyCredentialOption(val requestJson: String)

class GetCredentialRequest(val credentialOptions: List<GetPublicKeyCredentialOption>)

class GetCredentialResponse(val credential: PublicKeyCredential)

class PublicKeyCredential(val authenticationResponseJson: String)
