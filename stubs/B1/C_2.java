// Stand-in for media3's EditedMediaItem (a_3 its media item) with the media item's clipping and builders.
package B1;

public class C_2 {
    public Item a_3;

    public C_2(Builder builder) { a_3 = builder.a; }

    public Builder a() { Builder builder = new Builder(); builder.a = a_3; return builder; }

    public static class Builder { public Item a; }

    public static class Item {
        public Clipping e = new Clipping();

        public ItemBuilder a() { ItemBuilder builder = new ItemBuilder(); builder.d = e; return builder; }
    }

    public static class ItemBuilder {
        public Object d;

        public Item a() { Item item = new Item(); item.e = (Clipping) d; return item; }
    }

    public static class Clipping {
        public long a;

        public ClippingBuilder a() { ClippingBuilder builder = new ClippingBuilder(); builder.a = a; return builder; }
    }

    public static class ClippingBuilder { public long a; }
}
