// Stand-in for Tika's Metadata: names with their values.
package org.apache.tika.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public class Metadata {
    public final Map<String, String> values = new LinkedHashMap<>();

    /**
     * A null value is stored here; Tika's set removes the name instead.
     */
    public void set(String name, String value) { values.put(name, value); }
}
