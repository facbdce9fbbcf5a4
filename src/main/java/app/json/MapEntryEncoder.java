/*
 * Encodes Map.Entry objects as key and value fields, or rejects any object with EncodingException,
 * depending on the kind fixed at construction. JsonObjectWriter calls it as its last-resort
 * encoder, opening an object before encode and closing it after.
 */
package app.json;

import app.descriptors.MapEntryFields;
import app.encoding.EncodingException;
import app.encoding.ObjectEncoder;
import app.encoding.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder {

    public final int kind;

    public MapEntryEncoder(int kind) {
        this.kind = kind;
    }

    // Kind 1 writes a map entry as its key and value fields; every other kind rejects the object.
    @Override
    public final void encode(Object value, Object context) throws IOException {
        switch (kind) {
            case 0:
                // The message uses the canonical class name, which is null for anonymous and local
                // classes.
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            case 1:
                // value must be a Map.Entry and context an ObjectEncoderContext, or these casts
                // throw ClassCastException.
                Map.Entry entry = (Map.Entry) value;
                ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
                objectEncoderContext.addField(MapEntryFields.KEY, entry.getKey());
                objectEncoderContext.addField(MapEntryFields.VALUE, entry.getValue());
                return;
            default:
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
    }
}
