/*
 * Drives the "app/store" channel through ChannelHarness with WebAuthn-style options. It checks
 * that create and get return credential JSON with matching client data, and that bad calls return
 * error codes.
 */
package app.channel

import app.player.ChannelHarness
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class StoreChannelTest : ChannelHarness() {
    private fun store(method: String, options: String?) = call(method, mapOf("options" to options), "app/store")

    /**
     * clientDataJSON is base64url text holding a JSON object whose type and challenge are read
     * here.
     */
    private fun clientData(response: JSONObject) =
        JSONObject(String(Base64.getUrlDecoder().decode(response.getJSONObject("response").getString("clientDataJSON"))))

    @Test fun createAndGetAnswerTheServiceResponse() {
        val created = JSONObject(store("create", """{"challenge":"c1","rp":{"id":"example.test"},"user":{"id":"dTE"}}""").value as String)
        assertEquals("webauthn.create", clientData(created).getString("type"))
        assertEquals("c1", clientData(created).getString("challenge"))
        // The new credential's id is passed back in allowCredentials, so get can find it.
        val id = created.getString("id")
        val got = JSONObject(store("get", """{"challenge":"c2","rpId":"example.test","allowCredentials":[{"id":"$id"}]}""").value as String)
        // get answers with that same id and echoes its own challenge, not the one from create.
        assertEquals(id, got.getString("id"))
        assertEquals("webauthn.get", clientData(got).getString("type"))
        assertEquals("c2", clientData(got).getString("challenge"))
    }

    @Test fun badCallsAnswerErrors() {
        // Missing or empty options give INVALID_ARGS.
        assertEquals("INVALID_ARGS", store("create", null).code)
        assertEquals("INVALID_ARGS", store("get", "").code)
        // Malformed JSON, or a get lacking rpId and allowCredentials, gives JSONException.
        assertEquals("JSONException", store("create", "{").code)
        assertEquals("JSONException", store("get", """{"challenge":"c"}""").code)
        // An unknown method answers notImplemented.
        assertEquals("notImplemented", store("delete", "{}").code)
    }
}
