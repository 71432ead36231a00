/*
 * Grants this mod's advancements and keeps per-player counters that decide when the counted ones
 * are earned. Game code reports events through the on* methods, and each one updates a
 * PlayerMiningStats held in a static map keyed by player UUID, then calls grant. grant awards
 * every criterion of an advancement that is not yet done and returns early for completed ones, so
 * the event methods can request the same threshold advancements on every call without changing
 * anything.
 */
package solberel.pickaxeminigame;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_167;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

public class ModAdvancements {
    public static final String MOD_ID = "pickaxeminigame";

    /**
     * Every id is in the "pickaxeminigame" namespace, and each path must match an advancement the
     * server lookup in grant can find, or grant and has only log "not found".
     */
    public static final class_2960 ROOT =
            class_2960.method_60655(MOD_ID, "root");

    public static final class_2960 FIRST_COMPLETE =
            class_2960.method_60655(MOD_ID, "first_complete");

    public static final class_2960 DOUBLE_CLEAR =
            class_2960.method_60655(MOD_ID, "double_clear");

    public static final class_2960 RARE_DISCOVERY =
            class_2960.method_60655(MOD_ID, "rare_discovery");

    public static final class_2960 DEDICATED_MINER =
            class_2960.method_60655(MOD_ID, "dedicated_miner");

    public static final class_2960 MASTER_MINER =
            class_2960.method_60655(MOD_ID, "master_miner");

    public static final class_2960 LARGE_SPOT_1 =
            class_2960.method_60655(MOD_ID, "large_spot_1");

    public static final class_2960 LARGE_SPOT_5 =
            class_2960.method_60655(MOD_ID, "large_spot_5");

    public static final class_2960 LARGE_SPOT_10 =
            class_2960.method_60655(MOD_ID, "large_spot_10");

    public static final class_2960 VERY_LARGE_SPOT_1 =
            class_2960.method_60655(MOD_ID, "very_large_spot_1");

    public static final class_2960 VERY_LARGE_SPOT_5 =
            class_2960.method_60655(MOD_ID, "very_large_spot_5");

    public static final class_2960 VERY_LARGE_SPOT_10 =
            class_2960.method_60655(MOD_ID, "very_large_spot_10");

    public static final class_2960 HUGE_SPOT_1 =
            class_2960.method_60655(MOD_ID, "huge_spot_1");

    public static final class_2960 HUGE_SPOT_5 =
            class_2960.method_60655(MOD_ID, "huge_spot_5");

    public static final class_2960 HUGE_SPOT_10 =
            class_2960.method_60655(MOD_ID, "huge_spot_10");

    public static final class_2960 TRIPLE_CLEAR =
            class_2960.method_60655(MOD_ID, "triple_clear");

    public static final class_2960 QUAD_CLEAR =
            class_2960.method_60655(MOD_ID, "quad_clear");

    public static final class_2960 PENTA_CLEAR =
            class_2960.method_60655(MOD_ID, "penta_clear");

    public static final class_2960 HAMMER_ONLY =
            class_2960.method_60655(MOD_ID, "hammer_only");

    public static final class_2960 PICKAXE_ONLY =
            class_2960.method_60655(MOD_ID, "pickaxe_only");

    public static final class_2960 SPOT_COMPLETED =
            class_2960.method_60655(MOD_ID, "spot_completed");

    // === Игровые метрики ===
    private static final Map<UUID, PlayerMiningStats> playerStats =
            new ConcurrentHashMap<>();

    /**
     * screensCleared counts clears since the last spot opening and is reset by onSpotOpened; the
     * other counters only ever grow in this class.
     */
    public static class PlayerMiningStats {
        public int spotsCompleted = 0;
        public int screensCleared = 0; // за текущее открытие спота
        public int largeSpotsFound = 0;
        public int veryLargeSpotsFound = 0;
        public int hugeSpotsFound = 0;

        public void resetScreensCleared() {
            screensCleared = 0;
        }
    }

    public static PlayerMiningStats getStats(UUID playerId) {
        // computeIfAbsent stores a zeroed record on first access, so this never returns null and
        // later calls for the same UUID get the same object.
        return playerStats.computeIfAbsent(playerId, k -> new PlayerMiningStats());
    }

    // === ВЫДАЧА ДОСТИЖЕНИЙ ===
    public static void grant(class_3222 player, class_2960 advancementId) {
        // Every failure path logs to standard output and returns without throwing; grant returns
        // nothing, so callers cannot tell a skipped grant from a successful one.
        if (player == null || player.method_5682() == null) {
            System.out.println("[UndergroundMining] Grant failed: player or server is null");
            return;
        }

        class_8779 advancementEntry = player.method_5682().method_3851().method_12896(advancementId);
        if (advancementEntry == null) {
            System.out.println("[UndergroundMining] Grant failed: advancement not found: " + advancementId);
            return;
        }

        class_167 progress = player.method_14236().method_12882(advancementEntry);

        // An advancement that is already done stops here after a log line, which makes repeated
        // requests for the same id leave state unchanged.
        if (progress.method_740()) {
            System.out.println("[UndergroundMining] Advancement already completed: " + advancementId);
            return;
        }

        // Выдаём все критерии достижения
        for (String criterion : progress.method_731()) {
            boolean granted = player.method_14236().method_12878(advancementEntry, criterion);
            System.out.println("[UndergroundMining] Granting criterion " + criterion + " for " + advancementId + ": " + (granted ? "SUCCESS" : "FAILED"));
        }

        // Проверяем, что достижение теперь выполнено
        boolean isDone = player.method_14236().method_12882(advancementEntry).method_740();
        System.out.println("[UndergroundMining] Advancement " + advancementId + " is now done: " + isDone);
    }

    // === ПРОВЕРКА ДОСТИЖЕНИЙ ===
    public static boolean has(class_3222 player, class_2960 advancementId) {
        // Same lookup as grant: a null player or server and an unknown id give false instead of
        // throwing.
        if (player == null || player.method_5682() == null) {
            System.out.println("[UndergroundMining] Has check failed: player or server is null for " + advancementId);
            return false;
        }

        class_8779 advancementEntry = player.method_5682().method_3851().method_12896(advancementId);
        if (advancementEntry == null) {
            System.out.println("[UndergroundMining] Has check failed: advancement not found: " + advancementId);
            return false;
        }

        boolean isDone = player.method_14236().method_12882(advancementEntry).method_740();
        System.out.println("[UndergroundMining] Checking advancement " + advancementId + " for " + player.method_5477().getString() + ": " + isDone);
        return isDone;
    }

    // === СОБЫТИЯ ===
    public static void onSpotOpened(class_3222 player, MiningGrid.GridSize gridSize) {
        // ROOT is requested on every opening and returns at the completed check after the first
        // time.
        grant(player, ROOT);

        PlayerMiningStats stats = getStats(player.method_5667());

        // Only LARGE, VERY_LARGE and HUGE have counters; any other grid size gets only ROOT and
        // the reset below. Example: the fifth LARGE opening raises largeSpotsFound to 5, so
        // LARGE_SPOT_1 and LARGE_SPOT_5 are requested; the first is already done and returns
        // early, and the second is awarded.
        switch (gridSize) {
            case LARGE:
                stats.largeSpotsFound++;
                grant(player, LARGE_SPOT_1);
                if (stats.largeSpotsFound >= 5) grant(player, LARGE_SPOT_5);
                if (stats.largeSpotsFound >= 10) grant(player, LARGE_SPOT_10);
                break;
            case VERY_LARGE:
                stats.veryLargeSpotsFound++;
                grant(player, VERY_LARGE_SPOT_1);
                if (stats.veryLargeSpotsFound >= 5) grant(player, VERY_LARGE_SPOT_5);
                if (stats.veryLargeSpotsFound >= 10) grant(player, VERY_LARGE_SPOT_10);
                break;
            case HUGE:
                stats.hugeSpotsFound++;
                grant(player, HUGE_SPOT_1);
                if (stats.hugeSpotsFound >= 5) grant(player, HUGE_SPOT_5);
                if (stats.hugeSpotsFound >= 10) grant(player, HUGE_SPOT_10);
                break;
        }

        // Сбрасываем счётчик очищенных экранов при новом споте
        stats.resetScreensCleared();
    }

    public static void onScreenCleared(class_3222 player) {
        PlayerMiningStats stats = getStats(player.method_5667());

        // Both counters rise on every cleared screen, so spotsCompleted counts screens rather than
        // spot openings: clearing three screens in one spot adds 3 to it.
        stats.screensCleared++;
        stats.spotsCompleted++;

        // Базовые
        grant(player, FIRST_COMPLETE);

        // Двойная/тройная/четырёх- и пятикратная очистка
        if (stats.screensCleared >= 2) grant(player, DOUBLE_CLEAR);
        // Example: the third clear after an opening has screensCleared at 3, so DOUBLE_CLEAR and
        // TRIPLE_CLEAR are requested; DOUBLE_CLEAR was awarded on the second clear and returns
        // early.
        if (stats.screensCleared >= 3) grant(player, TRIPLE_CLEAR);
        if (stats.screensCleared >= 4) grant(player, QUAD_CLEAR);
        if (stats.screensCleared >= 5) grant(player, PENTA_CLEAR);

        // Долгосрочные
        if (stats.spotsCompleted >= 50) grant(player, DEDICATED_MINER);
        // These thresholds use the lifetime count, so the 50th cleared screen across all spots
        // grants DEDICATED_MINER and the 100th grants MASTER_MINER.
        if (stats.spotsCompleted >= 100) grant(player, MASTER_MINER);
    }

    /**
     * The remaining event methods grant without any check of their own; the caller decides when a
     * clear counts as hammer-only, pickaxe-only, fully completed or a rare find.
     */
    public static void onHammerOnlyClear(class_3222 player) {
        grant(player, HAMMER_ONLY);
    }

    public static void onPickaxeOnlyClear(class_3222 player) {
        grant(player, PICKAXE_ONLY);
    }

    public static void onSpotFullyCompleted(class_3222 player) {
        grant(player, SPOT_COMPLETED);
    }

    public static void onRareItemFound(class_3222 player) {
        grant(player, RARE_DISCOVERY);
    }
}
