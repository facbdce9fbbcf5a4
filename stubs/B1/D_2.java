// Stand-in for media3's EditedMediaItemSequence: its items (a), built from a sequence builder.
package B1;

import com.google.common.collect.ImmutableList;

public class D_2 {
    public ImmutableList<Object> a;

    public D_2(app.dispatch.H_2 builder) { a = builder.k.build(); }
}
