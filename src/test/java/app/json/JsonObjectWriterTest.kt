/*
 * Tests JsonObjectWriter on a mixed object graph. encode builds a small registry: an ObjectEncoder
 * for Point that writes field x, and ValueEncoders for String and Boolean. It adds MapEntryEncoder
 * with a chosen fallback kind and the null-skipping flag, writes one value, flushes the writer's
 * buffer and returns the text. Numbers, primitive arrays, byte arrays, maps, enums and map entries
 * need no registered encoder, while non-string map keys and unencodable objects raise
 * EncodingException.
 */
package app.json

import app.encoding.EncodingException
import app.encoding.FieldDescriptor
import app.encoding.ObjectEncoder
import app.encoding.ObjectEncoderContext
import app.encoding.ValueEncoder
import app.encoding.ValueEncoderContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.BufferedWriter
import java.io.StringWriter
import java.util.AbstractMap

@RunWith(RobolectricTestRunner::class)
class JsonObjectWriterTest {
    private enum class Tone { LOW }
    private class Point(val x: Int)

    private fun encode(value: Any?, ignoreNullValues: Boolean = false, fallbackKind: Int = 1): String {
        val out = StringWriter()
        /**
         * Registries are keyed by Class. Boolean uses javaObjectType because a boxed value's class
         * is java.lang.Boolean, not the primitive type.
         */
        val objectEncoders = hashMapOf<Any, Any>(Point::class.java to ObjectEncoder { v, c -> (c as ObjectEncoderContext).addInt(FieldDescriptor("x"), (v as Point).x) })
        val valueEncoders = hashMapOf<Any, Any>(
            String::class.java to ValueEncoder { v, c -> (c as ValueEncoderContext).writeString(v as String) },
            Boolean::class.javaObjectType to ValueEncoder { v, c -> (c as ValueEncoderContext).writeBoolean(v as Boolean) },
        )
        val writer = JsonObjectWriter(BufferedWriter(out), objectEncoders, valueEncoders, MapEntryEncoder(fallbackKind), ignoreNullValues)
        writer.writeValue(value)
        /**
         * Without this flush the BufferedWriter may still hold the output, and the returned string
         * would be incomplete.
         */
        writer.jsonWriter.flush()
        return out.toString()
    }

    @Test
    fun encodesObjectGraph() {
        val graph = listOf(
            1, 2.5, intArrayOf(3), longArrayOf(4), doubleArrayOf(0.5), booleanArrayOf(true), arrayOf<Number?>(null, 7),
            byteArrayOf(1, 2, 3), mapOf("k" to "v"), Point(9), Tone.LOW, AbstractMap.SimpleEntry("a", 1),
        )
        // Bytes 1, 2, 3 are written as the Base64 string "AQID", an enum is written as its name,
        // and a map entry is written as an object with "key" and "value".
        assertEquals("""[1,2.5,[3],[4],[0.5],[true],[null,7],"AQID",{"k":"v"},{"x":9},"LOW",{"key":"a","value":1}]""", encode(graph))
        assertEquals("""{"a":null,"b":true}""", encode(mapOf("a" to null, "b" to true)))
        // With ignoreNullValues set, the entry whose value is null is dropped entirely rather than
        // written as null.
        assertEquals("""{"b":true}""", encode(mapOf("a" to null, "b" to true), ignoreNullValues = true))
    }

    @Test
    fun rejectsNonStringKeysAndUnknownTypes() {
        // A map with an Int key can't be written as JSON field names and fails.
        assertThrows(EncodingException::class.java) { encode(mapOf(1 to "x")) }
        // With fallback kind 0, an object that has no registered encoder is rejected.
        assertThrows(EncodingException::class.java) { encode(Any(), fallbackKind = 0) }
    }
}
