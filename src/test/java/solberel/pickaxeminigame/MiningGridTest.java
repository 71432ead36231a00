/*
 * Checks MiningGrid's rules directly, with no screen: tool footprints and costs, the bedrock
 * penalty, TNT's reach, winning and losing, next levels and forced sizes on the server
 * constructor. Client-style grids come from grid(), with every tile set to the same layer healths.
 * layers() renders both layers as digits for comparison. Static settings are reset before each
 * test, because some tests change them.
 */
package solberel.pickaxeminigame;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules the minigame screen rests on, on MiningGrid directly. */
class MiningGridTest {
    /**
     * These are passed to the grid constructor, so stability checks can be written in terms of the
     * configured costs.
     */
    private static final int BRUSH_COST = 4, TNT_COST = 35;

    @BeforeEach
    void defaults() {
        // Tests below change SETTINGS fields, so each test starts from fresh defaults.
        Pickaxeminigame.SETTINGS = MiningSettingsConfig.createDefault();
        Pickaxeminigame.LOOT = MiningLootConfig.createDefault();
        Pickaxeminigame.BLOCKS = MiningBlockConfig.createDefault();
    }

    /** A square grid as the client builds it: every tile with the same layers, 1x1 treasures, max stability 100. */
    private static MiningGrid grid(int size, int stone, int dirt, int stability, int[][] bedrock, int[][] treasures) {
        int[][] s = new int[size][size], d = new int[size][size];
        boolean[][] b = new boolean[size][size];
        for (int y = 0; y < size; y++) {
            Arrays.fill(s[y], stone);
            Arrays.fill(d[y], dirt);
        }
        // Points are {x, y}, but the arrays are indexed [y][x].
        for (int[] p : bedrock) b[p[1]][p[0]] = true;
        List<MiningGrid.HiddenTreasure> t = new ArrayList<>();
        for (int[] p : treasures) {
            t.add(new MiningGrid.HiddenTreasure(class_1802.field_8626, new class_1799(class_1802.field_8626), p[0], p[1], 1, 1, 1, 1));
        }
        // Stability starts at the given value against a maximum of 100. The 2 after TNT_COST is
        // the bedrock penalty used below.
        return new MiningGrid(MiningType.STONE, size, size, s, d, b, stability, 100, MiningGrid.GridSize.NORMAL, false, 0, 1, t,
                false, 1.1f, 1f, 1f, true, true, false, false, BRUSH_COST, TNT_COST, 2, false, false, 0, false, 0, 1f, 1f,
                "", "", "", 3, 2);
    }

    /** The stone layer row by row, and the dirt layer after a |. */
    private static String layers(MiningGrid g) {
        StringBuilder stone = new StringBuilder(), dirt = new StringBuilder();
        for (int y = 0; y < g.getHeight(); y++) {
            for (int x = 0; x < g.getWidth(); x++) {
                stone.append(g.getStoneHealth(x, y));
                dirt.append(g.getDirtHealth(x, y));
            }
            stone.append(' ');
            dirt.append(' ');
        }
        // trim drops the trailing space left after the last row.
        return stone.toString().trim() + " | " + dirt.toString().trim();
    }

    @Test
    void toolsHitTheirFootprintAndTakeTheirCost() {
        MiningGrid g = grid(5, 3, 2, 100, new int[0][], new int[][] {{4, 4}});
        // Pickaxe: 2 on the centre, 1 on the four neighbours; costs 1.
        assertTrue(g.hitTile(1, 1));
        assertEquals("32333 21233 32333 33333 33333 | 22222 22222 22222 22222 22222", layers(g));
        assertEquals(99, g.getStabilityRemaining());
        // Stone goes first, then dirt (the pickaxe centre takes 2 of it).
        g.hitTile(1, 1);
        g.hitTile(1, 1);
        assertEquals("30333 00033 30333 33333 33333 | 22222 20222 22222 22222 22222", layers(g));
        // Hammer: 1 on each tile of the 3x3 around it, the part off the grid ignored; costs 3.
        g.setTool(MiningGrid.Tool.DIAMOND_PICKAXE);
        assertTrue(g.hitTile(4, 0));
        // Around 4,0 only x 3 to 4 and y 0 to 1 lie on the grid, and each of those tiles drops by
        // 1. Stability goes from 97 after the pickaxe to 94.
        assertEquals("30322 00022 30333 33333 33333 | 22222 20222 22222 22222 22222", layers(g));
        assertEquals(94, g.getStabilityRemaining());
        // Brush: 1 on its own tile; costs brushStabilityCost.
        g.setTool(MiningGrid.Tool.BRUSH);
        assertTrue(g.hitTile(2, 4));
        assertEquals("30322 00022 30333 33333 33233 | 22222 20222 22222 22222 22222", layers(g));
        assertEquals(90, g.getStabilityRemaining());
        // Off the grid: nothing.
        assertFalse(g.hitTile(5, 0));
        assertEquals(90, g.getStabilityRemaining());
        assertFalse(g.isGameOver());
    }

    @Test
    void bedrockCostsThePenaltyOnTop() {
        // Stone 1 and no dirt: one brush stroke bares whatever lies under a tile.
        MiningGrid g = grid(5, 1, 0, 100, new int[][] {{2, 2}}, new int[][] {{4, 4}});
        g.setTool(MiningGrid.Tool.BRUSH);
        g.hitTile(0, 0);
        assertEquals(100 - BRUSH_COST, g.getStabilityRemaining());
        // Covered bedrock: the layer above breaks, at the cost alone.
        g.hitTile(2, 2);
        assertEquals(100 - 2 * BRUSH_COST, g.getStabilityRemaining());
        // Bare bedrock still counts as a hit, and the penalty (2) comes on top of the cost.
        assertTrue(g.hitTile(2, 2));
        assertEquals(MiningGrid.HitFeedback.BEDROCK, g.lastHitFeedback);
        assertEquals(100 - 3 * BRUSH_COST - 2, g.getStabilityRemaining());
        // A pickaxe whose cross reaches the bedrock pays it too.
        g.setTool(MiningGrid.Tool.STONE_PICKAXE);
        g.hitTile(2, 1);
        // The cross from 2,1 includes the bedrock at 2,2, so the hit costs the pickaxe's 1 plus
        // the 2 penalty.
        assertEquals(100 - 3 * BRUSH_COST - 2 - 1 - 2, g.getStabilityRemaining());
    }

    @Test
    void tntClearsTheMiddleAndReachesThreeTiles() {
        // The bedrock at 5,3 is two tiles above the blast centre, inside the ring where stone is
        // otherwise cleared.
        MiningGrid g = grid(11, 3, 2, 100, new int[][] {{5, 3}}, new int[][] {{0, 0}});
        assertTrue(g.explodeTnt(5, 5));
        assertEquals(100 - TNT_COST, g.getStabilityRemaining());
        for (int y = 1; y <= 9; y++) {
            for (int x = 1; x <= 9; x++) {
                // Reach is the larger of the x and y distances, so the rings are squares.
                int reach = Math.max(Math.abs(x - 5), Math.abs(y - 5));
                int stone = g.getStoneHealth(x, y), dirt = g.getDirtHealth(x, y);
                String at = x + "," + y;
                if (x == 5 && y == 3) {
                    assertEquals(3, stone, "bedrock is skipped");
                } else if (reach <= 1) {
                    assertEquals(0, stone + dirt, at);
                } else if (reach == 2) {
                    assertEquals(0, stone, at);
                    assertEquals(2, dirt, at);
                } else if (reach == 3) {
                    // At reach 3 at least some stone comes off, but the dirt is never touched.
                    assertTrue(stone < 3 && dirt == 2, at);
                } else {
                    assertEquals(3, stone, at);
                }
            }
        }
        assertFalse(g.isGameOver());
        // x 11 is off the 11-wide grid, so no explosion happens.
        assertFalse(g.explodeTnt(11, 5));
    }

    @Test
    void revealingTheLastTreasureWinsEvenWhenStabilityRunsOut() {
        // The single pickaxe hit costs the only point of stability and reveals the only treasure.
        // The win still counts.
        MiningGrid win = grid(5, 1, 0, 1, new int[0][], new int[][] {{2, 2}});
        win.hitTile(2, 2);
        assertEquals(0, win.getStabilityRemaining());
        assertTrue(win.isGameOver() && win.hasWon());

        MiningGrid loss = grid(5, 1, 0, 1, new int[0][], new int[][] {{0, 0}, {4, 4}});
        // This reveals one of two treasures and spends the last point, a loss.
        loss.hitTile(0, 0);
        assertTrue(loss.isGameOver());
        assertFalse(loss.hasWon());
        assertFalse(loss.hitTile(2, 2), "no hits after the end");
        // A lost game still hands over what was revealed, but only on the first call.
        assertTrue(loss.checkAndCollectTreasures());
        assertEquals(1, loss.getFoundTreasureCount());
        assertFalse(loss.checkAndCollectTreasures(), "each treasure is collected once");

        // Stability equals exactly the TNT cost, so the blast spends it all. The centre treasure
        // is uncovered by the same blast.
        MiningGrid tnt = grid(9, 3, 2, TNT_COST, new int[0][], new int[][] {{4, 4}});
        tnt.explodeTnt(4, 4);
        assertTrue(tnt.isGameOver() && tnt.hasWon());
        MiningGrid tntLoss = grid(9, 3, 2, TNT_COST, new int[0][], new int[][] {{0, 0}});
        // The blast at the far corner never reaches the treasure at 0,0.
        tntLoss.explodeTnt(8, 8);
        assertTrue(tntLoss.isGameOver());
        assertFalse(tntLoss.hasWon());
    }

    @Test
    void nextLevelsUpToTheLimitWithStabilityToppedUp() {
        MiningGrid g = grid(5, 3, 2, 10, new int[0][], new int[][] {{0, 0}});
        assertTrue(g.canStartNextLevel());
        g.startNextLevel();
        assertEquals(1, g.getCurrentLevel());
        // Stability rises from 10 to 55. The grid built by grid() allows only this one next level.
        assertEquals(55, g.getStabilityRemaining());
        assertFalse(g.isGameOver());
        assertFalse(g.canStartNextLevel());

        MiningGrid full = grid(5, 3, 2, 90, new int[0][], new int[][] {{0, 0}});
        full.startNextLevel();
        // From 90 the top-up stops at the maximum of 100, so it is capped rather than averaged; a
        // midpoint would give 95.
        assertEquals(100, full.getStabilityRemaining());

        // On the server the limit comes from the settings for the grid size.
        Pickaxeminigame.SETTINGS.maxNextLevelLarge = 2;
        // The server constructor takes its level limit from maxNextLevelLarge, so two next levels
        // are allowed.
        MiningGrid large = new MiningGrid(MiningType.STONE, new class_2338(0, 30, 0), "large", false);
        large.startNextLevel();
        assertTrue(large.canStartNextLevel());
        large.startNextLevel();
        assertFalse(large.canStartNextLevel());
    }

    @Test
    void forcedSizeAndSuperStable() {
        MiningSettingsConfig settings = Pickaxeminigame.SETTINGS;
        // Both chances are certain, so only forcing can produce a non-huge or non-super-stable
        // grid.
        settings.superStableBonus = 10f;
        settings.superStableChance = 1f;
        settings.hugeGridChance = 1f;
        class_2338 pos = new class_2338(0, 30, 0);

        // A forced "large" with false overrides both the huge chance and the super-stable chance.
        MiningGrid large = new MiningGrid(MiningType.STONE, pos, "large", false);
        assertEquals(MiningGrid.GridSize.LARGE, large.getGridSize());
        assertTrue(large.getWidth() >= 14 && large.getWidth() <= 16 && large.getHeight() >= 9 && large.getHeight() <= 10);
        assertFalse(large.isSuperStable());
        assertTrue(large.getMaxStability() <= 84 * 2, "no super-stable bonus: " + large.getMaxStability());

        // The size name matches regardless of case, and true forces super-stable.
        MiningGrid normal = new MiningGrid(MiningType.STONE, pos, "NORMAL", true);
        assertEquals(MiningGrid.GridSize.NORMAL, normal.getGridSize());
        assertTrue(normal.getWidth() >= 10 && normal.getWidth() <= 13 && normal.getHeight() >= 6 && normal.getHeight() <= 8);
        assertTrue(normal.isSuperStable());
        assertTrue(normal.getMaxStability() >= 600, "super-stable bonus: " + normal.getMaxStability());

        // No forcing, or an unknown size: the chances decide.
        MiningGrid rolled = new MiningGrid(MiningType.STONE, pos, "bogus", null);
        assertEquals(MiningGrid.GridSize.HUGE, rolled.getGridSize());
        assertTrue(rolled.isSuperStable());
    }
}
