/*
 * Writes objects as JSON through an Android JsonWriter, serving as both the object and the value
 * context handed to encoders. writeValue picks a form by runtime type and recurses into arrays,
 * collections and maps, while writeField, addField, addInt and addLong emit a name then a value
 * inside an object an encoder has opened. Other classes go to a registered ObjectEncoder, then a
 * ValueEncoder, then enum names, then the fallback encoder, and those encoders call back into this
 * same writer.
 */
package app.json;

import app.encoding.FieldDescriptor;
import app.encoding.ObjectEncoder;
import app.encoding.ObjectEncoderContext;
import app.encoding.EncodingException;
import app.encoding.ValueEncoder;
import app.encoding.ValueEncoderContext;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JsonObjectWriter implements ObjectEncoderContext, ValueEncoderContext {

    /**
     * Wraps the given BufferedWriter; nothing in this class flushes or closes it.
     */
    public final JsonWriter jsonWriter;
    /**
     * Keyed by exact runtime class, since lookups use getClass(), so a subclass of a registered
     * type does not match.
     */
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public final boolean ignoreNullValues;
    /**
     * Fixed at true and final, so checkActive as shown always passes.
     */
    public final boolean active;

    public JsonObjectWriter(BufferedWriter bufferedWriter, HashMap objectEncoders, HashMap valueEncoders,
            MapEntryEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.active = true;
        this.jsonWriter = new JsonWriter(bufferedWriter);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public final JsonObjectWriter writeField(Object obj, String str) throws IOException {
        // With ignoreNullValues set, a null field is skipped entirely, name included; otherwise it
        // is written as an explicit null. Example: writeField(null, "id") writes nothing in the
        // first mode and "id":null in the second.
        boolean z = this.ignoreNullValues;
        JsonWriter jsonWriter = this.jsonWriter;
        if (z) {
            if (obj == null) {
                return this;
            }
            checkActive();
            jsonWriter.name(str);
            writeValue(obj);
            return this;
        }
        checkActive();
        jsonWriter.name(str);
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }
        writeValue(obj);
        return this;
    }

    public final void checkActive() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }

    @Override
    public final ObjectEncoderContext addField(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        // Uses the descriptor's name as the JSON key, with the same null handling as writeField.
        writeField(obj, fieldDescriptor.name);
        return this;
    }

    @Override
    public final ValueEncoderContext writeBoolean(boolean z) throws IOException {
        checkActive();
        this.jsonWriter.value(z);
        return this;
    }

    @Override
    public final ValueEncoderContext writeString(String str) throws IOException {
        checkActive();
        this.jsonWriter.value(str);
        return this;
    }

    public final JsonObjectWriter writeValue(Object obj) throws IOException {
        String str;
        Object obj2 = obj;
        JsonWriter jsonWriter = this.jsonWriter;
        if (obj2 == null) {
            jsonWriter.nullValue();
            return this;
        } else if (obj2 instanceof Number) {
            jsonWriter.value((Number) obj2);
            return this;
        } else {
            int i = 0;
            if (obj.getClass().isArray()) {
                // Byte arrays become one Base64 string with flag 2, the NO_WRAP setting, so no
                // line breaks enter the value; every other array becomes a JSON array.
                if (obj2 instanceof byte[]) {
                    byte[] bArr = (byte[]) obj2;
                    checkActive();
                    this.jsonWriter.value(Base64.encodeToString(bArr, 2));
                } else {
                    jsonWriter.beginArray();
                    if (obj2 instanceof int[]) {
                        int[] iArr = (int[]) obj2;
                        int length = iArr.length;
                        while (i < length) {
                            jsonWriter.value((long) iArr[i]);
                            i++;
                        }
                    } else if (obj2 instanceof long[]) {
                        long[] jArr = (long[]) obj2;
                        int length2 = jArr.length;
                        while (i < length2) {
                            long j = jArr[i];
                            checkActive();
                            jsonWriter.value(j);
                            i++;
                        }
                    } else if (obj2 instanceof double[]) {
                        double[] dArr = (double[]) obj2;
                        int length3 = dArr.length;
                        while (i < length3) {
                            jsonWriter.value(dArr[i]);
                            i++;
                        }
                    } else if (obj2 instanceof boolean[]) {
                        boolean[] zArr = (boolean[]) obj2;
                        int length4 = zArr.length;
                        while (i < length4) {
                            jsonWriter.value(zArr[i]);
                            i++;
                        }
                    } else if (obj2 instanceof Number[]) {
                        // Boxed numbers go back through writeValue, so a null element is written
                        // as null.
                        for (Number number : (Number[]) obj2) {
                            writeValue(number);
                        }
                    } else {
                        for (Object element : (Object[]) obj2) {
                            writeValue(element);
                        }
                    }
                    jsonWriter.endArray();
                }
            } else if (obj2 instanceof Collection) {
                jsonWriter.beginArray();
                for (Object element : (Collection) obj2) {
                    writeValue(element);
                }
                jsonWriter.endArray();
                return this;
            } else if (obj2 instanceof Map) {
                jsonWriter.beginObject();
                // Each entry becomes a field through writeField, so ignoreNullValues also drops
                // entries whose value is null.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj2).entrySet()) {
                    Object key = entry.getKey();
                    try {
                        // The catch spans the whole writeField call, so a ClassCastException
                        // raised while writing a nested value is also reported against this key.
                        // Example: an Integer key 7 fails the cast and the message names 7 and
                        // java.lang.Integer.
                        writeField(entry.getValue(), (String) key);
                    } catch (ClassCastException e2) {
                        throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", new Object[]{key, key.getClass()}), e2);
                    }
                }
                jsonWriter.endObject();
                return this;
            } else {
                // A registered ObjectEncoder wins and its output is wrapped in braces; a
                // ValueEncoder writes a bare value; an enum with neither is written as its name,
                // such as RED as "RED"; anything else goes to the fallback inside braces.
                ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(obj.getClass());
                if (objectEncoder != null) {
                    jsonWriter.beginObject();
                    objectEncoder.encode(obj2, this);
                    jsonWriter.endObject();
                    return this;
                }
                ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(obj.getClass());
                if (valueEncoder != null) {
                    valueEncoder.encode(obj2, this);
                    return this;
                }
                if (obj2 instanceof Enum) {
                    str = ((Enum) obj2).name();
                } else {
                    jsonWriter.beginObject();
                    this.fallbackEncoder.encode(obj2, this);
                    jsonWriter.endObject();
                    return this;
                }
                checkActive();
                this.jsonWriter.value(str);
                return this;
            }
            return this;
        }
    }

    @Override
    public final ObjectEncoderContext addLong(FieldDescriptor fieldDescriptor, long j) throws IOException {
        String str = fieldDescriptor.name;
        checkActive();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(str);
        checkActive();
        jsonWriter.value(j);
        return this;
    }

    @Override
    public final ObjectEncoderContext addInt(FieldDescriptor fieldDescriptor, int i) throws IOException {
        String str = fieldDescriptor.name;
        checkActive();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(str);
        checkActive();
        // The int is widened to long, as in the int[] branch of writeValue.
        jsonWriter.value((long) i);
        return this;
    }
}
