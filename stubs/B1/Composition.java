// Stand-in for media3's Composition: its sequences (b) and the builder (b(), c(sequences), a()).
package B1;

import java.util.ArrayList;
import java.util.List;

public class Composition {
    public List<Object> b;

    public Composition(List<Object> sequences) { b = sequences; }

    public Builder b() { return new Builder(b); }

    public static class Builder {
        private List<Object> sequences;

        Builder(List<Object> sequences) { this.sequences = sequences; }

        public Builder c(List<?> sequences) { this.sequences = new ArrayList<>(sequences); return this; }

        public Composition a() { return new Composition(sequences); }
    }
}
