// Stand-ins for Firebase encoders' API: field descriptors, object/value encoders and their contexts.
package app.encoding

import java.io.IOException

/**
 * Holds only a name, whereas Firebase's FieldDescriptor also carries properties and is built with
 * FieldDescriptor.of.
 */
class FieldDescriptor(@JvmField val name: String)

fun interface ObjectEncoder {
    @Throws(IOException::class) fun encode(value: Any?, context: Any?)
}

fun interface ValueEncoder {
    @Throws(IOException::class) fun encode(value: Any?, context: Any?)
}

interface ObjectEncoderContext {
    @Throws(IOException::class) fun addField(descriptor: FieldDescriptor, value: Any?): ObjectEncoderContext
    @Throws(IOException::class) fun addLong(descriptor: FieldDescriptor, value: Long): ObjectEncoderContext
    @Throws(IOException::class) fun addInt(descriptor: FieldDescriptor, value: Int): ObjectEncoderContext
}

interface ValueEncoderContext {
    @Throws(IOException::class) fun writeBoolean(value: Boolean): ValueEncoderContext
    @Throws(IOException::class) fun writeString(value: String?): ValueEncoderContext
}

class EncodingException @JvmOverloads constructor(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
