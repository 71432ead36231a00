/*
 * Checks that the mod's network payload records come back unchanged after encoding and decoding.
 * Each payload class's public static CODEC field is read by reflection. The payload is written
 * into a fresh buffer, read back, and the buffer must then be empty. Most payloads are compared
 * with their own equals. The grid payload holds primitive arrays, and a record compares array
 * components by reference, so it is checked component by component instead.
 */
package solberel.pickaxeminigame;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;
import solberel.pickaxeminigame.Pickaxeminigame.*;

import java.lang.reflect.RecordComponent;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PayloadTest {
    /** Encodes the payload with its CODEC into a fresh buffer and decodes it back; nothing may be left unread. */
    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T payload) throws Exception {
        // getField only finds a public field, and get(null) works only because CODEC is static.
        // The cast is unchecked, so a codec for the wrong type fails later, inside encode.
        class_9139<class_9129, T> codec = (class_9139<class_9129, T>) payload.getClass().getField("CODEC").get(null);
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        T back = codec.decode(buf);
        // Leftover bytes mean decode read less than encode wrote. The class's simple name in the
        // message shows which payload failed inside the loop.
        assertEquals(0, buf.readableBytes(), payload.getClass().getSimpleName());
        return back;
    }

    @Test
    void tupleAndListPayloadsSurviveTheirCodecs() throws Exception {
        // A negative x and a large z take the position beyond small positive values.
        class_2338 pos = new class_2338(-7, 70, 123456);
        for (Object payload : List.of(new OpenMinigamePayload("SAND", pos, "HUGE", true),
                new SpotUpdatePayload("minecraft:the_end", pos, true),
                new BulkSpotSyncPayload("minecraft:the_nether", List.of(pos, new class_2338(1, -60, -2))),
                new DimensionSyncRequestPayload("minecraft:the_end"),
                new AdvancementPayload("LAYER_CLEARED", "1,2,3,LARGE,2"),
                new ClaimRewardPayload(42, List.of(3, 0, 7)), new NextLevelRequestPayload(9), new CloseSessionPayload(11),
                new LanguageRequestPayload("de_de"), new LanguageDataPayload("{\"buttonYes\":\"Ja\"}"),
                new BlockConfigPayload("{\"blocks\":[]}"), new ClientSettingsPayload(true))) {
            // This relies on each payload's equals. Here the components are strings, integers,
            // booleans, positions and lists.
            assertEquals(payload, roundTrip(payload));
        }
    }

    private static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), count);
    }

    /** Compares two records component by component: arrays by content, lists of records element by element. */
    private static void assertSameRecord(Record expected, Record actual) throws Exception {
        // A list component is expected to hold records on both sides. A non-list y that meets a
        // list x fails with a ClassCastException rather than an assertion.
        for (RecordComponent c : expected.getClass().getRecordComponents()) {
            Object x = c.getAccessor().invoke(expected), y = c.getAccessor().invoke(actual);
            if (x instanceof List<?> list) {
                assertEquals(list.size(), ((List<?>) y).size(), c.getName());
                for (int i = 0; i < list.size(); i++) assertSameRecord((Record) list.get(i), (Record) ((List<?>) y).get(i));
            } else {
                // Wrapping each value in a one-element array lets deepToString print int and
                // boolean arrays by content and other values by toString. The item stacks are
                // therefore compared through their text.
                assertEquals(Arrays.deepToString(new Object[] {x}), Arrays.deepToString(new Object[] {y}), c.getName());
            }
        }
    }

    @Test
    void gridDataSurvivesItsCodec() throws Exception {
        List<TreasureDisplayData> treasures = List.of(
                new TreasureDisplayData(0, "minecraft:diamond", stack("minecraft:diamond", 3), 1, 0, 2, 1, 3, 40),
                new TreasureDisplayData(1, "minecraft:coal", stack("minecraft:coal", 1), 0, 1, 1, 2, 5, 1));
        GridDataPayload payload = new GridDataPayload(77, "DEEPSLATE", 3, 2, new int[] {0, 1, 2, 3, 200, 255},
                new int[] {5, 4, 3, 2, 1, 0}, new boolean[] {true, false, false, true, false, true}, 41, 99, "VERY_LARGE", true,
                2, 3, treasures, false, 1.1f, 0.7f, 1.5f, -12, 64, 300, true, false, true, false, 4, 35, 3, true, false, 90, true, 2,
                1.3f, 1.25f, false, true, "minecraft:block/deepslate", "minecraft:block/tuff", "minecraft:block/cobbled_deepslate",
                4, 6);
        // Plain assertEquals would fail here even on a correct codec, because the decoded arrays
        // are new objects.
        assertSameRecord(payload, roundTrip(payload));
    }
}
