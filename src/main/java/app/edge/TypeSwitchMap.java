/*
 * Builds a static int array with one slot per EventType constant for use by switch statements.
 * Slots 0 to 4 are set to 1 through 5, each in its own try that ignores NoSuchFieldError, and any
 * further slots stay 0.
 */
package app.edge;

// Switch table for EventType; each slot is filled on its own so a missing constant is skipped.
public abstract class TypeSwitchMap {
    public static final int[] $SwitchMap$app$edge$EventType;

    static {
        // The array needs at least five slots, since an out-of-range index below is not caught.
        int[] iArr = new int[EventType.values().length];
        try {
            EventType type = EventType.MASTER;
            iArr[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EventType type = EventType.MASTER;
            iArr[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EventType type = EventType.MASTER;
            iArr[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EventType type = EventType.MASTER;
            iArr[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EventType type = EventType.MASTER;
            iArr[4] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$edge$EventType = iArr;
    }
}
