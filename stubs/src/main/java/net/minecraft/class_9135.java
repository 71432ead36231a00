// Stand-in for Minecraft's PacketCodecs (class_9135): the basic codecs (strings, booleans, varints) and list codecs.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9135 {
    public static final class_9139<class_2540, Boolean> field_48547 = new class_9139<class_2540, Boolean>() {
        @Override
        public Boolean decode(class_2540 buf) {
            return buf.readBoolean();
        }

        @Override
        public void encode(class_2540 buf, Boolean value) {
            buf.method_52964(value);
        }
    };

    /**
     * This codec sets no length limit of its own, whereas Minecraft's STRING codec caps strings at
     * 32767 characters.
     */
    public static final class_9139<class_2540, String> field_48554 = new class_9139<class_2540, String>() {
        @Override
        public String decode(class_2540 buf) {
            return buf.method_19772();
        }

        @Override
        public void encode(class_2540 buf, String value) {
            buf.method_10814(value);
        }
    };

    /** INTEGER: four bytes. */
    public static final class_9139<class_2540, Integer> field_49675 = new class_9139<class_2540, Integer>() {
        @Override
        public Integer decode(class_2540 buf) {
            return buf.readInt();
        }

        @Override
        public void encode(class_2540 buf, Integer value) {
            buf.method_53002(value);
        }
    };

    private class_9135() {
    }

    /** toList: a list as its size (varint) followed by each element. */
    public static <B extends class_2540, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return element -> new class_9139<B, List<V>>() {
            @Override
            public List<V> decode(B buf) {
                int size = buf.method_10816();
                List<V> list = new ArrayList<>(Math.min(size, 65536));
                for (int i = 0; i < size; i++) {
                    list.add(element.decode(buf));
                }
                return list;
            }

            @Override
            public void encode(B buf, List<V> value) {
                buf.method_10804(value.size());
                for (V v : value) {
                    element.encode(buf, v);
                }
            }
        };
    }
}
