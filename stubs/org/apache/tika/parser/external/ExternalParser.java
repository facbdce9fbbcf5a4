// Stand-in for Tika's ExternalParser: c reads "name: value" lines of the tool's output into the metadata.
package org.apache.tika.parser.external;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.apache.tika.metadata.Metadata;

public class ExternalParser {
    public static void c(ExternalParser parser, InputStream stream, Metadata metadata) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits at the first colon, unlike Tika, which matches the parser's configured
                // regex patterns.
                int colon = line.indexOf(':');
                if (colon > 0) metadata.set(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        } catch (IOException ignored) {
        }
    }
}
