/*
 * Runs a client-side excavation minigame on a tile grid held by a MiningGrid: the player clears
 * dirt and stone with selectable tools or a TNT charge to uncover hidden treasures until the grid
 * reports the game over, won or lost, with an optional time limit forcing that end. The mouse
 * handler method_25402 and key handler method_25404 pick tools, arm TNT and pass tile hits to the
 * grid. Each method_25394 call advances timers and particle lists by delta, draws the HUD, buttons
 * and grid, and checks for a loss or a win. Outcomes go to the server as payloads: revealed
 * treasure indices are claimed once per round, advancement triggers are sent as events occur, a
 * cleared layer requests the next level, and method_25419 ends the session. Tile geometry from
 * recalcGridGeometry is shared by drawing and hit-testing, so it is recomputed when
 * applyNewLevelData swaps in a new grid.
 */
package solberel.pickaxeminigame.client.minigame;

import com.mojang.blaze3d.systems.RenderSystem;

import solberel.pickaxeminigame.MiningGrid;
import solberel.pickaxeminigame.MiningLanguageConfig;
import solberel.pickaxeminigame.MiningSettingsConfig;
import solberel.pickaxeminigame.MiningType;
import solberel.pickaxeminigame.Pickaxeminigame;
import solberel.pickaxeminigame.client.MiningMusicHandler;
import solberel.pickaxeminigame.client.PickaxeminigameClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

/**
 * Mining minigame screen with pixel-styled UI.
 */
@Environment(EnvType.CLIENT)
public class MiningMinigameScreen extends class_437 {

    /**
     * Drawn on tiles where grid.hasBedrock is true, in place of the darkened background texture.
     */
    private static final class_2960 BEDROCK_TEXTURE = class_2960.method_60655("minecraft", "textures/block/bedrock.png");
    /**
     * Filled by the static block with stages 0 to 9; drawBreakAnimation indexes it with a stage
     * clamped to 0..9, so its length must stay 10.
     */
    private static final class_2960[] DESTROY_STAGES = new class_2960[10];
    /**
     * Each tool has a selected and an unselected button texture; the brush and TNT also have a
     * locked variant, shown while their unlock flag is false.
     */
    private static final class_2960 PICKAXE_BUTTON_SELECTED = class_2960.method_60655("pickaxeminigame", "textures/pickaxe_button_selected.png");
    private static final class_2960 PICKAXE_BUTTON_UNSELECTED = class_2960.method_60655("pickaxeminigame", "textures/pickaxe_button_unselected.png");
    private static final class_2960 HAMMER_BUTTON_SELECTED = class_2960.method_60655("pickaxeminigame", "textures/hammer_button_selected.png");
    private static final class_2960 HAMMER_BUTTON_UNSELECTED = class_2960.method_60655("pickaxeminigame", "textures/hammer_button_unselected.png");
    private static final class_2960 BRUSH_BUTTON_SELECTED = class_2960.method_60655("pickaxeminigame", "textures/brush_button_selected.png");
    private static final class_2960 BRUSH_BUTTON_UNSELECTED = class_2960.method_60655("pickaxeminigame", "textures/brush_button_unselected.png");
    private static final class_2960 BRUSH_BUTTON_LOCKED = class_2960.method_60655("pickaxeminigame", "textures/brush_button_locked.png");
    private static final class_2960 TNT_BUTTON_SELECTED = class_2960.method_60655("pickaxeminigame", "textures/tnt_button_selected.png");
    private static final class_2960 TNT_BUTTON_UNSELECTED = class_2960.method_60655("pickaxeminigame", "textures/tnt_button_unselected.png");
    private static final class_2960 TNT_BUTTON_LOCKED = class_2960.method_60655("pickaxeminigame", "textures/tnt_button_locked.png");
    /**
     * Drawn both as the placed charge on the grid and, scaled by 1.5, as the cursor while TNT
     * placement mode is on.
     */
    private static final class_2960 TNT_TEXTURE = class_2960.method_60655("minecraft", "textures/block/tnt_side.png");
    /**
     * 16x16 cursor sprites chosen from the current tool in drawToolCursor; the hammer sprite
     * stands for Tool.DIAMOND_PICKAXE.
     */
    private static final class_2960 PICKAXE_SPRITE = class_2960.method_60655("pickaxeminigame", "textures/pickaxe_16_16.png");
    private static final class_2960 HAMMER_SPRITE = class_2960.method_60655("pickaxeminigame", "textures/hammer_16_16.png");
    private static final class_2960 BRUSH_SPRITE = class_2960.method_60655("minecraft", "textures/item/brush.png");


    /**
     * Side in pixels used both for drawing and for hit-testing in isInButton; tool buttons are
     * stacked 40 pixels apart, leaving 8 pixels between them.
     */
    private static final int TOOL_BUTTON_SIZE = 32;
    private static final int TNT_BUTTON_SIZE = 32;

    // Pixel-styled colors
    private static final int COLOR_GRID_BORDER = 0xFF1A1A1A;      // Darkest for pixel border
    private static final int COLOR_BACKGROUND = 0xFF1A1A1A;       // Background
    /**
     * ARGB with alpha 0x40, a faint yellow laid over the tiles the current tool would reach.
     */
    private static final int COLOR_HIT_PREVIEW = 0x40FFFF00;

    /**
     * Not final because applyNewLevelData replaces it; geometry, drawing and input all read the
     * current grid through this field.
     */
    private MiningGrid grid;
    private final MiningType type;
    /**
     * Sent with the next-level, claim and close payloads; replaced by applyNewLevelData so later
     * payloads refer to the new session.
     */
    private int sessionId;
    /**
     * Set when a next-level request goes out after a win so it is sent only once; cleared when new
     * level data arrives.
     */
    private boolean awaitingNextLevel = false;

    /**
     * Shared source for particle spawns, sound pitch jitter and shake offsets.
     */
    private final Random random = new Random();
    private final List<Sparkle> sparkles = new ArrayList<>();
    private final List<Debris> debrisList = new ArrayList<>();
    /**
     * Maps each treasure to the globalTime at which it was first seen fully revealed; a present
     * key means its pop effects have already run.
     */
    private final Map<MiningGrid.HiddenTreasure, Float> popAnimationTimers = new HashMap<>();

    /**
     * Side of one grid tile in pixels, kept between 8 and 32 by recalcGridGeometry; 32 until the
     * layout is first computed.
     */
    private int currentTileSize = 32;
    /**
     * Screen position of the grid's top-left corner before the shake offset is added.
     */
    private int gridStartX, gridStartY;
    private int totalPixelWidth, totalPixelHeight;

    /**
     * Top-left corners of the tool button column and of the TNT button, set in recalcGridGeometry
     * and read by both drawing and click tests.
     */
    private int toolButtonX, toolButtonY;
    private int tntButtonX, tntButtonY;
    /**
     * While true, the next button 0 click on a tile places a charge instead of hitting; picking a
     * tool, ESC, button 1 on the grid and placing the charge turn it off.
     */
    private boolean tntPlacementMode = false;
    /**
     * Tile of the burning charge, or -1 on both axes when none; executeTntExplosion resets both to
     * -1 after the blast.
     */
    private int placedTntX = -1, placedTntY = -1;
    /**
     * Delta units since the charge was placed, driving the flash in drawTntOnGrid and the fuse in
     * updateTntAnimation.
     */
    private float tntAnimationTime = 0;
    private boolean tntExploding = false;
    private final List<TntParticle> tntParticles = new ArrayList<>();
    /**
     * Set in method_25426 from achievement state and config, plus inventory for the brush; a
     * locked tool cannot be picked by click or key, and cycling skips a locked brush.
     */
    private boolean brushUnlocked = false;
    private boolean tntUnlocked = false;

    /**
     * Seconds left on a time-limited grid, counted down in method_25394 and clamped to 0 when it
     * runs out.
     */
    private float timeRemaining = 0;
    private float lastTickSoundTime = 0;
    /**
     * Latches once the timer reaches zero so forceGameOver is called once and the countdown stops.
     */
    private boolean timeExpired = false;

    /**
     * Tile under the mouse, or -1 on both axes when the pointer is off the grid; refreshed near
     * the end of each method_25394 call.
     */
    private int hoveredTileX = -1, hoveredTileY = -1;
    /**
     * Guards giveItemsToPlayer so the loss path, the win path and closing the screen send at most
     * one claim per round.
     */
    private boolean itemsGiven = false;
    /**
     * Latches the loss handling so its sound, claim, SPOT_COLLAPSED payload and close run once.
     */
    private boolean closedDueToLoss = false;
    private boolean endSoundPlayed = false;
    /**
     * Delta units since the win was first seen; past 40 the next level is requested or the screen
     * closes.
     */
    private float winTimer = 0;
    private boolean winTransitionStarted = false;

    /**
     * Pixel amplitude of the random grid offset; hits, timer ticks and blasts raise it and
     * updateShake drains it by 25 per delta unit.
     */
    private float shakeIntensity = 0;
    private float shakeOffsetX = 0, shakeOffsetY = 0;
    /**
     * Per-tile effect levels indexed [y][x], each set to 1 on a hit and fading to 0; their size
     * must match the grid's height and width because every loop takes its bounds from the grid.
     */
    private float[][] hitFlash, tileWobble;
    /**
     * Delta units into the tool swing; the swing lasts 8 units while isDigging is true.
     */
    private float toolAnimationTime = 0;
    private boolean isDigging = false;
    
    // Global time for animations
    private float globalTime = 0;

    /**
     * Created in method_25426 and moved by recalcGridGeometry when the layout changes.
     */
    private class_4185 closeButton;
    /**
     * Records that method_25426 started the music handler, so method_25419 fades it out only in
     * that case.
     */
    private boolean specialMusicStarted = false;
    /**
     * Keeps the opening sounds, music start and SPOT_OPENED payload to the first method_25426 call
     * even if it runs again.
     */
    private boolean initSoundsPlayed = false;
    private boolean advancementSpotOpenedSent = false;
    private boolean advancementScreenClearedSent = false;
    /**
     * Treasures for which RARE_ITEM_FOUND has been sent, so each very rare find reports once.
     */
    private final Set<MiningGrid.HiddenTreasure> rareItemsNotified = new HashSet<>();
    /**
     * Incremented once for each win this screen sees.
     */
    private int screensCleared = 0;
    /**
     * Cleared in applyNewLevelData and set by effective hits; the win handler sends
     * PICKAXE_ONLY_CLEAR or HAMMER_ONLY_CLEAR when exactly one of these two is set.
     */
    private boolean usedPickaxeThisLevel = false;
    private boolean usedHammerThisLevel = false;
    private boolean usedBrushThisLevel = false;
    private boolean usedTntThisLevel = false;
    /**
     * Block position of the spot, sent as x,y,z in the collapse, layer-cleared and completion
     * payloads.
     */
    private final class_2338 spotPos;

    static {
        // Builds the ten crack overlay identifiers destroy_stage_0 to destroy_stage_9 once for all
        // instances.
        for (int i = 0; i < 10; i++) {
            DESTROY_STAGES[i] = class_2960.method_60655("minecraft", "textures/block/destroy_stage_" + i + ".png");
        }
    }

    /**
     * Effect arrays are sized from the grid here; the timer starts full only for time-limited
     * grids and stays 0 otherwise.
     */
    public MiningMinigameScreen(MiningType type, int sessionId, MiningGrid grid, class_2338 spotPos) {
        // The title text comes from the client language config, read through lang().
        super(class_2561.method_43470(lang().minigameTitle));
        this.sessionId = sessionId;
        this.grid = grid;
        this.type = type;
        this.spotPos = spotPos;

        // Rows first, so the arrays are indexed [y][x] like every loop over them.
        hitFlash = new float[grid.getHeight()][grid.getWidth()];
        tileWobble = new float[grid.getHeight()][grid.getWidth()];

        if (grid.isTimeLimited()) {
            this.timeRemaining = grid.getTimeLimitSeconds();
        }
    }

    /**
     * Most HUD, title and button strings come from this config; a few labels are literals in the
     * drawing code.
     */
    private static MiningLanguageConfig lang() {
        return PickaxeminigameClient.LANGUAGE;
    }

    /**
     * Swaps in the next level's grid and session without reopening the screen: layout and effect
     * arrays are rebuilt for the new size, per-round flags reset and the timer refilled. When the
     * new grid is not time-limited, timeRemaining and timeExpired keep their old values; the
     * countdown and the timer display both check isTimeLimited first and so ignore them.
     */
    public void applyNewLevelData(int newSessionId, MiningGrid newGrid) {
        this.sessionId = newSessionId;
        this.grid = newGrid;
        this.awaitingNextLevel = false;

        // Runs before resetStateForNewRound; that reset reallocates hitFlash and tileWobble
        // unconditionally, so the arrays always match the new grid whatever recalcGridGeometry
        // did.
        recalcGridGeometry();
        resetStateForNewRound();
        // The win handler's single-tool checks read only these two flags, so they must start false
        // on each level.
        usedPickaxeThisLevel = false;
        usedHammerThisLevel = false;

        if (newGrid.isTimeLimited()) {
            this.timeRemaining = newGrid.getTimeLimitSeconds();
            this.timeExpired = false;
        }
    }

    /**
     * Fits the grid on screen, leaving 20 pixels each side and 140 pixels of height for the HUD
     * and close button. Example with a 400x300 screen and a 10x8 grid: availW 360, availH 160,
     * fits 36 and 20, tile 20, grid 200x160 at x 100, y 80; tool column at x 310, y 104; TNT
     * button at x 58, y 144.
     */
    private void recalcGridGeometry() {
        // Returns early while either extent is zero or negative, leaving the previous layout in
        // place.
        if (this.field_22789 <= 0 || this.field_22790 <= 0) return;

        int availW = this.field_22789 - 40;
        int availH = this.field_22790 - 140;

        int sizeX = availW / grid.getWidth();
        int sizeY = availH / grid.getHeight();
        // The smaller fit keeps tiles square; the clamp holds them at 8 to 32 pixels, so a grid
        // with many tiles can extend past the screen at the 8-pixel floor.
        this.currentTileSize = Math.max(8, Math.min(32, Math.min(sizeX, sizeY)));

        this.totalPixelWidth = grid.getWidth() * currentTileSize;
        this.totalPixelHeight = grid.getHeight() * currentTileSize;

        this.gridStartX = (this.field_22789 - totalPixelWidth) / 2;
        // The grid's top sits at a fixed 80 pixels, below the title at 10, the tool name at 22 and
        // the stability bar at 35.
        this.gridStartY = 80;

        // Reallocates the effect arrays only when the grid dimensions differ, so a layout change
        // with the same grid keeps running flashes.
        if (hitFlash == null || hitFlash.length != grid.getHeight() || hitFlash[0].length != grid.getWidth()) {
            hitFlash = new float[grid.getHeight()][grid.getWidth()];
            tileWobble = new float[grid.getHeight()][grid.getWidth()];
        }

        toolButtonX = gridStartX + totalPixelWidth + 10;
        // Centres a block 4 * 28 = 112 pixels tall against the grid height; drawToolButtons stacks
        // its buttons at 40-pixel steps from this top.
        int totalButtonsHeight = 4 * 28;
        toolButtonY = gridStartY + (totalPixelHeight - totalButtonsHeight) / 2;
        
        // The TNT button sits 10 pixels left of the grid, vertically centred on it.
        tntButtonX = gridStartX - TNT_BUTTON_SIZE - 10;
        tntButtonY = gridStartY + (totalPixelHeight - TNT_BUTTON_SIZE) / 2;

        // 35 pixels above the bottom edge, the same place method_25426 uses when it builds the
        // button.
        int buttonY = this.field_22790 - 35;
        // closeButton is still null on the first call from method_25426, which then builds it at
        // the same spot.
        if (closeButton != null) {
            closeButton.method_46421(this.field_22789 / 2 - 50);
            closeButton.method_46419(buttonY);
        }
    }

    /**
     * Computes the layout, decides which tools are unlocked, plays the opening cues once and adds
     * the close button. With requireToolAchievements off both brush and TNT are open; otherwise
     * each follows the client's achievement state, and a brush that passes that check is locked
     * again when requiresBrushItem is set and no brush is in the inventory.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        recalcGridGeometry();
        
        MiningSettingsConfig.EffectiveSettings settings = grid.getEffectiveSettings();
        if (settings.requireToolAchievements) {
            brushUnlocked = PickaxeminigameClient.isBrushUnlocked();
            tntUnlocked = PickaxeminigameClient.isTntUnlocked();
        } else {
            brushUnlocked = true;
            tntUnlocked = true;
        }
        
        if (brushUnlocked && settings.requiresBrushItem) {
            brushUnlocked = hasItemInInventory("minecraft:brush");
        }

        if (!initSoundsPlayed) {
            // The opening cue depends on deposit size, and NORMAL plays none; a super-stable grid
            // adds a further cue on top.
            if (grid.getGridSize() == MiningGrid.GridSize.HUGE) {
                playSound(class_3417.field_15195, 1.2f);
            } else if (grid.getGridSize() == MiningGrid.GridSize.VERY_LARGE) {
                playSound(class_3417.field_14709, 1.0f);
            } else if (grid.getGridSize() == MiningGrid.GridSize.LARGE) {
                playSound(class_3417.field_14627, 1.2f);
            }
            if (grid.isSuperStable()) {
                playSound(class_3417.field_14703, 1.5f);
            }
            
            // Special music for huge and very large deposits
            // (the grid payload carries no music setting, so it is read for the current dimension)
            if (Pickaxeminigame.SETTINGS.getEffective(PickaxeminigameClient.getCurrentDimension()).enableUndergroundMusic && 
                (grid.getGridSize() == MiningGrid.GridSize.HUGE || 
                 grid.getGridSize() == MiningGrid.GridSize.VERY_LARGE)) {
                MiningMusicHandler.getInstance().startMusic();
                specialMusicStarted = true;
            }
            
            initSoundsPlayed = true;

            // The flag keeps SPOT_OPENED to one send per screen; the payload carries the grid size
            // name.
            if (!advancementSpotOpenedSent) {
                advancementSpotOpenedSent = true;
                ClientPlayNetworking.send(new Pickaxeminigame.AdvancementPayload(
                        Pickaxeminigame.AdvancementTrigger.SPOT_OPENED, grid.getGridSize().name()));
            }
        }

        int buttonY = this.field_22790 - 35;
        // The handler clicks and closes through method_25419, so closing by button also claims
        // revealed items and ends the session.
        closeButton = class_4185.method_46430(class_2561.method_43470(lang().buttonClose), b -> {
            playSound(class_3417.field_15015.comp_349());
            this.method_25419();
        }).method_46434(this.field_22789 / 2 - 50, buttonY, 100, 20).method_46431();
        this.method_37063(closeButton);
    }

    /**
     * Clears the per-round latches and effect lists so the next win or loss is handled afresh, and
     * reallocates the effect arrays for the current grid. Tool-usage flags, the timer and TNT
     * state are left to the caller.
     */
    private void resetStateForNewRound() {
        itemsGiven = false;
        closedDueToLoss = false;
        endSoundPlayed = false;
        winTransitionStarted = false;
        winTimer = 0;
        sparkles.clear();
        debrisList.clear();
        popAnimationTimers.clear();

        hitFlash = new float[grid.getHeight()][grid.getWidth()];
        tileWobble = new float[grid.getHeight()][grid.getWidth()];
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Don't call super here - we'll draw our tiled background in render()
    }

    /**
     * Covers the screen with 32-pixel tiles of the grid's background texture, running past the
     * right and bottom edges when a size is not a multiple of 32, then dims it with black at alpha
     * 0xD9, about 85 percent.
     */
    private void drawTiledBackground(class_332 context) {
        int texSize = 32; // Base texture size
        for (int x = 0; x < this.field_22789; x += texSize) {
            for (int y = 0; y < this.field_22790; y += texSize) {
                context.method_25290(grid.getBackgroundTexture(), x, y, 0, 0, texSize, texSize, texSize, texSize);
            }
        }
        // Dark semi-transparent overlay for better contrast
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xD9000000);
    }

    /**
     * Each call first handles a loss, then advances the countdown and every animation by delta,
     * draws background, HUD, buttons and the shaken grid, and handles a win. The hovered tile is
     * updated after drawing, so the hit preview drawn here uses the tile found on the previous
     * call.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // A loss is detected here rather than at the hit, so it also catches a game over forced by
        // the timer when the grid reports no win; closedDueToLoss makes the block run once.
        if (grid.isGameOver() && !grid.hasWon() && !closedDueToLoss) {
            if (!endSoundPlayed) {
                playSound(class_3417.field_15081, 0.8f);
                endSoundPlayed = true;
            }
            closedDueToLoss = true;
            // Claims whatever treasures were fully revealed before the collapse, unless a claim
            // was already sent this round.
            this.giveItemsToPlayer();

            // SPOT_COLLAPSED carries x,y,z,GRIDSIZE, the same prefix as the layer-cleared payload.
            ClientPlayNetworking.send(new Pickaxeminigame.AdvancementPayload(
                    Pickaxeminigame.AdvancementTrigger.SPOT_COLLAPSED,
                    spotPos.method_10263() + "," + spotPos.method_10264() + "," + spotPos.method_10260() + "," + grid.getGridSize().name()));

            // field_1724 is checked for null, and the wallCollapsed message is skipped when it is
            // null.
            if (field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43470(lang().wallCollapsed), true);
            }
            // Returns right after closing, so nothing else in this call runs.
            this.method_25419();
            return;
        }

        // Update timer for time-limited levels
        if (grid.isTimeLimited() && !grid.isGameOver() && !timeExpired) {
            // Ticks fire whenever the remaining time crosses a multiple of the interval: every 2
            // seconds above 10, every 0.5 at or below 10. Example with interval 2: 12.02 to 11.97
            // gives floors 6 and 5, so a tick plays; 12.10 to 12.05 gives 6 and 6, so none does.
            float prevTime = timeRemaining;
            timeRemaining -= delta / 20f; // Convert ticks to seconds

            // Tick sound effects
            if (timeRemaining > 0) {
                float tickInterval = timeRemaining <= 10 ? 0.5f : 2.0f;
                if (Math.floor(prevTime / tickInterval) != Math.floor(timeRemaining / tickInterval)) {
                    if (timeRemaining <= 10) {
                        // Under ten seconds each tick raises the shake to at least 2 without
                        // weakening a stronger shake already running.
                        playSound(class_3417.field_15204.comp_349(), 1.0f);
                        shakeIntensity = Math.max(shakeIntensity, 2.0f);
                    } else {
                        playSound(class_3417.field_14962, 0.3f);
                    }
                }
            }

            // Clamping to 0 makes the HUD show 0:00 and the latch stops the countdown; the win
            // check later in this call and the loss check on the next call both read the forced
            // result.
            if (timeRemaining <= 0 && !timeExpired) {
                timeExpired = true;
                timeRemaining = 0;
                grid.forceGameOver();
                shakeIntensity = 15.0f;
            }
        }

        // globalTime sums delta and drives every pulse, twinkle and the pop timing, so their rates
        // are per delta unit.
        globalTime += delta;
        // Updates run before drawing so what is drawn reflects the state after this delta.
        updateShake(delta);
        updateHitFlash(delta);
        updateToolAnimation(delta);
        updateSparkles(delta);
        updateTntAnimation(delta);

        // Tiled background
        drawTiledBackground(context);

        // UI elements
        drawUI(context);
        // Buttons are drawn outside the grid transform; their hover tests use the raw mouse
        // position without shake.
        drawToolButtons(context, mouseX, mouseY);
        drawTntButton(context, mouseX, mouseY);

        // Grid
        context.method_51448().method_22903();
        // The grid is drawn in its own pushed transform offset by the start position plus the
        // whole-pixel shake, so drawGrid works in grid-local pixels from 0,0.
        context.method_51448().method_46416(gridStartX + (int) shakeOffsetX, gridStartY + (int) shakeOffsetY, 0.0f);
        drawGrid(context);
        context.method_51448().method_22909();

        // Win texts and the collected item row are placed relative to the grid's bottom edge.
        int gridBottom = gridStartY + totalPixelHeight;

        // The first block runs once per round behind winTransitionStarted; the texts and the win
        // timer advance on every call until the screen moves on.
        if (grid.isGameOver() && grid.hasWon()) {
            if (!winTransitionStarted) {
                winTransitionStarted = true;
                this.giveItemsToPlayer();

                if (!endSoundPlayed) {
                    playSound(class_3417.field_15195, 1.0f);
                    endSoundPlayed = true;
                }

                // The SCREEN_CLEARED payload carries no data, unlike the layer-cleared one that
                // follows.
                screensCleared++;
                ClientPlayNetworking.send(new Pickaxeminigame.AdvancementPayload(Pickaxeminigame.AdvancementTrigger.SCREEN_CLEARED));
                // The payload for a cleared layer is "x,y,z,GRIDSIZE,layer". It carries the number
                // (from 1) of the layer that was just cleared.
                ClientPlayNetworking.send(new Pickaxeminigame.AdvancementPayload(
                        Pickaxeminigame.AdvancementTrigger.LAYER_CLEARED,
                        spotPos.method_10263() + "," + spotPos.method_10264() + "," + spotPos.method_10260() + "," + grid.getGridSize().name() + "," + (grid.getCurrentLevel() + 1)
                ));

                // Exactly one of pickaxe or hammer used this level earns its single-tool trigger;
                // using both, or neither, sends none.
                if (usedPickaxeThisLevel && !usedHammerThisLevel) {
                    ClientPlayNetworking.send(new Pickaxeminigame.AdvancementPayload(Pickaxeminigame.AdvancementTrigger.PICKAXE_ONLY_CLEAR));
                }
                if (usedHammerThisLevel && !usedPickaxeThisLevel) {
                    ClientPlayNetworking.send(new Pickaxeminigame.AdvancementPayload(Pickaxeminigame.AdvancementTrigger.HAMMER_ONLY_CLEAR));
                }
            }

            // The cleared text sits 10 pixels below the grid, in green.
            context.method_27534(this.field_22793, class_2561.method_43470(lang().levelCleared),
                    this.field_22789 / 2, gridBottom + 10, 0x00FF00);

            // Show bonus text only if next level is available
            if (grid.canStartNextLevel()) {
                // The bonus shown is the one the next level will have, layerClearRarityBonus
                // raised to the next level index. Example: bonus 1.1 at level 1 gives 1.1^2 =
                // 1.21, shown as 21 percent through rarityBonusFormat.
                int nextLevel = grid.getCurrentLevel() + 1;
                float nextLayerBonus = (float) Math.pow(grid.getEffectiveSettings().layerClearRarityBonus, nextLevel);
                int bonusPercent = Math.round((nextLayerBonus - 1.0f) * 100);
                String bonusMsg = String.format(lang().rarityBonusFormat, bonusPercent);
                // Alpha pulses between 0.4 and 1.0 of 255, about 102 to 255, as globalTime
                // advances.
                float pulse = (float) Math.sin(globalTime * 4.0f) * 0.3f + 0.7f;
                int alpha = (int) (pulse * 255);
                int bonusColor = (alpha << 24) | 0xFFD700;
                context.method_27534(this.field_22793, class_2561.method_43470(bonusMsg),
                        this.field_22789 / 2, gridBottom - 5, bonusColor);
            }

            // 40 delta units hold the win display before moving on, twice the TNT fuse.
            winTimer += delta;
            if (winTimer > 40f) {
                if (grid.canStartNextLevel()) {
                    // awaitingNextLevel stops a request going out on every call while the reply is
                    // pending; applyNewLevelData clears it.
                    if (!awaitingNextLevel) {
                        awaitingNextLevel = true;
                        ClientPlayNetworking.send(new Pickaxeminigame.NextLevelRequestPayload(sessionId));
                    }
                } else {
                    // All layers cleared!
                    ClientPlayNetworking.send(new Pickaxeminigame.AdvancementPayload(
                            Pickaxeminigame.AdvancementTrigger.SPOT_FULLY_COMPLETED,
                            spotPos.method_10263() + "," + spotPos.method_10264() + "," + spotPos.method_10260() + "," + grid.getGridSize().name()));
                    // With no further level the spot is reported complete and the screen closes,
                    // which also claims items and sends the close payload.
                    this.method_25419();
                }
            }

            // Collected items sit 25 pixels below the grid, under the cleared text.
            drawCollectedItems(context, gridBottom + 25);
        }

        // Recomputed after drawing; clicks and the next call's hit preview read the result.
        updateHoveredTile(mouseX, mouseY);
        drawToolCursor(context, mouseX, mouseY);

        // The superclass call runs last, after all custom drawing.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Draws the HUD: centred title, tool name and stability bar; a left column with treasures
     * remaining, status lines and the rarity bonus; and in debug mode a right-aligned rarity
     * breakdown. statusY steps 12 pixels per shown status line so the left column packs without
     * gaps.
     */
    private void drawUI(class_332 context) {
        String titleStr = lang().minigameTitle;
        // NORMAL grids keep the plain title; other sizes show their size name plus the deposit
        // suffix, and each size has its own title colour.
        if (grid.getGridSize() != MiningGrid.GridSize.NORMAL) {
            String sizeName = switch (grid.getGridSize()) {
                case LARGE -> lang().largeDeposit;
                case VERY_LARGE -> lang().veryLargeDeposit;
                case HUGE -> lang().hugeDeposit;
                default -> "";
            };
            titleStr = sizeName + " " + lang().depositSuffix;
        }
        // Title
        int titleColor = switch (grid.getGridSize()) {
            case LARGE -> 0x55FF55;
            case VERY_LARGE -> 0x55FFFF;
            case HUGE -> 0xFFAA00;
            default -> 0xFFFFFF;
        };
        context.method_27534(this.field_22793, class_2561.method_43470(titleStr), this.field_22789 / 2, 10, titleColor);
        
        // Tool.DIAMOND_PICKAXE is labelled as the hammer, BRUSH uses a literal label and any other
        // tool the pickaxe label.
        String toolName = switch (grid.getCurrentTool()) {
            case DIAMOND_PICKAXE -> lang().toolHammer;
            case BRUSH -> "Brush";
            default -> lang().toolPickaxe;
        };
        // TNT mode overrides display name
        if (tntPlacementMode) toolName = "TNT";
        context.method_27534(this.field_22793, class_2561.method_43470(toolName), this.field_22789 / 2, 22, 0xCD853F);

        // Remaining is the grid's total treasure count minus those found.
        int remaining = grid.getTotalTreasureCount() - grid.getFoundTreasureCount();
        class_2561 treasureText = class_2561.method_43470(lang().itemsRemaining + " " + remaining);
        context.method_27535(this.field_22793, treasureText, 10, 10, 0xFFCC00);

        int statusY = 22;
        
        if (grid.isSuperStable()) {
            context.method_27535(this.field_22793, class_2561.method_43470(lang().superStable), 10, statusY, 0x00FFFF);
            statusY += 12;
        }

        // Timer for time-limited levels
        if (grid.isTimeLimited()) {
            // Rounds up so 0:00 appears only once time is gone. Example: 65.3 seconds gives 66,
            // shown as 1:06.
            int seconds = (int) Math.ceil(timeRemaining);
            int minutes = seconds / 60;
            int secs = seconds % 60;
            String timeStr = String.format("%d:%02d", minutes, secs);
            // Colour steps with remaining time: pale red above 30 seconds, orange from 30 down to
            // just above 10, red at 10 or less.
            int timerColor = timeRemaining <= 10 ? 0xFF0000 : (timeRemaining <= 30 ? 0xFFAA00 : 0xFF6666);
            // Pulsing effect for low time
            if (timeRemaining <= 10) {
                // At 10 seconds or less the alpha pulses between 0.4 and 1.0, twice as fast as the
                // win bonus text.
                float pulse = (float) Math.sin(globalTime * 8.0f) * 0.3f + 0.7f;
                timerColor = 0xFF0000 | ((int)(pulse * 255) << 24);
            }
            context.method_27535(this.field_22793, class_2561.method_43470("⏱ " + timeStr), 10, statusY, timerColor);
            statusY += 12;
        }

        // Deep deposit indicator
        if (grid.isDeep()) {
            // The layer count shown is the extra dirt layers plus one.
            String deepText = "Deep (" + (grid.getExtraDirtLayers() + 1) + " layers)";
            context.method_27535(this.field_22793, class_2561.method_43470(deepText), 10, statusY, 0x8B4513);
            statusY += 12;
        }

        // Rarity bonus indicator
        int currentLevel = grid.getCurrentLevel();
        // Level 0 has no bonus and shows nothing; from level 1 the bonus is layerClearRarityBonus
        // raised to the level. Colours: gold for levels 1 and 2, orange for 3 and 4, pink from 5.
        if (currentLevel > 0) {
            float layerBonus = (float) Math.pow(grid.getEffectiveSettings().layerClearRarityBonus, currentLevel);
            int bonusPercent = Math.round((layerBonus - 1.0f) * 100);
            String bonusText = "+" + bonusPercent + "%";
            // Color scales with level: gold -> orange -> pink
            int bonusColor = 0xFFD700; // Gold
            if (currentLevel >= 3) bonusColor = 0xFF6600; // Orange
            if (currentLevel >= 5) bonusColor = 0xFF0066; // Pink
            context.method_27535(this.field_22793, class_2561.method_43470(lang().rarityLabel), 10, statusY, 0x888888);
            context.method_27535(this.field_22793, class_2561.method_43470(bonusText), 10, statusY + 10, bonusColor);
        }

        // Stability bar
        int barW = 200;
        int barH = 10;
        int barX = (this.field_22789 - barW) / 2;
        int barY = 35;
        // Float division of remaining over maximum stability; fill is that share of 200 pixels.
        // Example: 30 of 100 gives 0.3 and 60 pixels, yellow on a normal grid since 0.3 lies
        // between 0.25 and 0.5, dark cyan on a super-stable one.
        float pct = (float) grid.getStabilityRemaining() / grid.getMaxStability();
        int fill = (int) (barW * pct);

        int barColor;
        if (grid.isSuperStable()) {
            barColor = pct > 0.5f ? 0xFF00FFFF :
                    pct > 0.25f ? 0xFF00AAAA : 0xFFFF0000;
        } else {
            barColor = pct > 0.5f ? 0xFF00FF00 :
                    pct > 0.25f ? 0xFFFFFF00 : 0xFFFF0000;
        }

        // Pixel border
        context.method_25294(barX - 2, barY - 2, barX + barW + 2, barY + barH + 2, 0xFF000000);
        // Track
        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF444444);
        // Fill
        if (fill > 0) context.method_25294(barX, barY, barX + fill, barY + barH, barColor);

        // Nine 1-pixel marks split the bar into tenths, one every 20 pixels.
        for (int i = 1; i < 10; i++) {
            int lx = barX + (i * barW / 10);
            context.method_25294(lx, barY, lx + 1, barY + barH, 0x80000000);
        }

        // Debug info
        if (grid.getEffectiveSettings().debugMode) {
            // Debug lines are right-aligned 5 pixels from the right edge using the font's text
            // width.
            String debugLabel = lang().debugLabel;
            int debugLabelWidth = this.field_22793.method_1727(debugLabel);
            context.method_27535(this.field_22793, class_2561.method_43470(debugLabel), this.field_22789 - debugLabelWidth - 5, 5, 0xFF5555);
            float layerBonus = (float) Math.pow(grid.getEffectiveSettings().layerClearRarityBonus, currentLevel);
            float gridBonus = grid.getGridSize().getRarityBonus(grid.getEffectiveSettings());
            // Total rarity multiplier is base times grid-size bonus times layer bonus; e.g. 1.0 x
            // 1.5 x 1.21 gives 1.815.
            float totalMod = grid.getEffectiveSettings().baseRarityMultiplier * gridBonus * layerBonus;
            String rarityInfo = String.format(lang().debugRarityFormat, totalMod, gridBonus, layerBonus);
            context.method_27535(this.field_22793, class_2561.method_43470(rarityInfo), this.field_22789 - this.field_22793.method_1727(rarityInfo) - 5, 17, 0xAAAAAA);
            // Layers are shown counting from 1: current level plus one, out of the maximum further
            // levels plus one.
            String levelInfo = String.format(lang().debugLayerFormat, currentLevel + 1, grid.getMaxNextLevels() + 1);
            context.method_27535(this.field_22793, class_2561.method_43470(levelInfo), this.field_22789 - this.field_22793.method_1727(levelInfo) - 5, 29, 0xAAAAAA);
        }
    }

    /**
     * Stacks the brush button (only when enableBrush is on), then pickaxe and hammer downward from
     * toolButtonY at 40-pixel steps, with number labels above. The click test in method_25402 and
     * the digit keys in method_25404 follow the same order, so the three must change together.
     */
    private void drawToolButtons(class_332 context, int mouseX, int mouseY) {
        MiningGrid.Tool currentTool = grid.getCurrentTool();
        MiningSettingsConfig.EffectiveSettings settings = grid.getEffectiveSettings();
        int buttonIndex = 0;
        
        // Brush button (position depends on enableBrush)
        if (settings.enableBrush) {
            int brushY = toolButtonY + buttonIndex * 40;
            class_2960 brushTex;
            // A locked brush shows the locked texture and gets no hover highlight.
            if (!brushUnlocked) {
                brushTex = BRUSH_BUTTON_LOCKED;
            } else {
                brushTex = (currentTool == MiningGrid.Tool.BRUSH) ? BRUSH_BUTTON_SELECTED : BRUSH_BUTTON_UNSELECTED;
            }
            context.method_25290(brushTex, toolButtonX, brushY, 0, 0, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE);
            
            if (brushUnlocked && isInButton(mouseX, mouseY, toolButtonX, brushY)) {
                context.method_25294(toolButtonX, brushY, toolButtonX + TOOL_BUTTON_SIZE, brushY + TOOL_BUTTON_SIZE, 0x30FFFFFF);
            }
            buttonIndex++;
        }
        
        // Pickaxe button
        int pickaxeY = toolButtonY + buttonIndex * 40;
        // Tool.STONE_PICKAXE is the pickaxe button's tool.
        class_2960 pickaxeTex = currentTool == MiningGrid.Tool.STONE_PICKAXE ? PICKAXE_BUTTON_SELECTED : PICKAXE_BUTTON_UNSELECTED;
        context.method_25290(pickaxeTex, toolButtonX, pickaxeY, 0, 0, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE);
        
        if (isInButton(mouseX, mouseY, toolButtonX, pickaxeY)) {
            context.method_25294(toolButtonX, pickaxeY, toolButtonX + TOOL_BUTTON_SIZE, pickaxeY + TOOL_BUTTON_SIZE, 0x30FFFFFF);
        }
        buttonIndex++;

        // Hammer button
        int hammerY = toolButtonY + buttonIndex * 40;
        class_2960 hammerTex = currentTool == MiningGrid.Tool.DIAMOND_PICKAXE ? HAMMER_BUTTON_SELECTED : HAMMER_BUTTON_UNSELECTED;
        context.method_25290(hammerTex, toolButtonX, hammerY, 0, 0, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE, TOOL_BUTTON_SIZE);
        
        if (isInButton(mouseX, mouseY, toolButtonX, hammerY)) {
            context.method_25294(toolButtonX, hammerY, toolButtonX + TOOL_BUTTON_SIZE, hammerY + TOOL_BUTTON_SIZE, 0x30FFFFFF);
        }

        // Draw "1", "2", "3" above buttons (only for available tools)
        int keyIndex = 1;
        // Labels follow the shown buttons: with the brush enabled it is 1, pickaxe 2 and hammer 3;
        // without it pickaxe is 1 and hammer 2. A locked brush gets a greyer label.
        if (settings.enableBrush) {
            int brushY = toolButtonY;
            context.method_27534(this.field_22793, class_2561.method_43470(String.valueOf(keyIndex)), toolButtonX + (TOOL_BUTTON_SIZE / 2), brushY - 10, brushUnlocked ? 0xCCCCCC : 0x888888);
            keyIndex++;
        }
        context.method_27534(this.field_22793, class_2561.method_43470(String.valueOf(keyIndex)), toolButtonX + (TOOL_BUTTON_SIZE / 2), pickaxeY - 10, 0xCCCCCC);
        keyIndex++;
        context.method_27534(this.field_22793, class_2561.method_43470(String.valueOf(keyIndex)), toolButtonX + (TOOL_BUTTON_SIZE / 2), hammerY - 10, 0xCCCCCC);
    }

    /**
     * Draws the TNT button left of the grid with its T label and, when TNT must come from the
     * inventory, the total TNT count above it; does nothing when enableTnt is off.
     */
    private void drawTntButton(class_332 context, int mouseX, int mouseY) {
        MiningSettingsConfig.EffectiveSettings settings = grid.getEffectiveSettings();
        if (!settings.enableTnt) return;
        
        // Check whether the player has TNT
        boolean hasTnt = true;
        // Without the inventory requirement, or when the client or field_1724 is null, TNT counts
        // as available.
        if (settings.requiresTntFromInventory && this.field_22787 != null && this.field_22787.field_1724 != null) {
            hasTnt = this.field_22787.field_1724.method_31548().method_7379(new class_1799(class_1802.field_8626));
        }
        // The highlight needs both the unlock and TNT in hand, while the texture reflects only the
        // unlock.
        boolean canUseTnt = hasTnt && tntUnlocked;
        
        class_2960 tntTex;
        if (!tntUnlocked) {
            tntTex = TNT_BUTTON_LOCKED;
        } else {
            tntTex = tntPlacementMode ? TNT_BUTTON_SELECTED : TNT_BUTTON_UNSELECTED;
        }
        context.method_25290(tntTex, tntButtonX, tntButtonY, 0, 0, TNT_BUTTON_SIZE, TNT_BUTTON_SIZE, TNT_BUTTON_SIZE, TNT_BUTTON_SIZE);
        
        // Draw "T" above button
        int tntKeyY = tntButtonY - 10;
        context.method_27534(this.field_22793, class_2561.method_43470("T"), tntButtonX + (TNT_BUTTON_SIZE / 2), tntKeyY, tntUnlocked ? 0xCCCCCC : 0x888888);
        
        // Draw TNT count
        if (settings.requiresTntFromInventory && this.field_22787 != null && this.field_22787.field_1724 != null) {
            int tntCount = 0;
            // Sums the counts of every matching stack across all inventory slots; a count of zero
            // is drawn red.
            for (int i = 0; i < this.field_22787.field_1724.method_31548().method_5439(); i++) {
                class_1799 stack = this.field_22787.field_1724.method_31548().method_5438(i);
                if (stack.method_31574(class_1802.field_8626)) {
                    tntCount += stack.method_7947();
                }
            }
            String countText = String.valueOf(tntCount);
            int textWidth = this.field_22793.method_1727(countText);
            // Centres the count over the button, 12 pixels above the T label.
            int textX = tntButtonX + (TNT_BUTTON_SIZE - textWidth) / 2;
            int textY = tntKeyY - 12;
            context.method_27535(this.field_22793, class_2561.method_43470(countText), textX, textY, tntCount > 0 ? 0xFFFFFF : 0xFF5555);
        }
        
        if (canUseTnt && isInButton(mouseX, mouseY, tntButtonX, tntButtonY, TNT_BUTTON_SIZE)) {
            context.method_25294(tntButtonX, tntButtonY, tntButtonX + TNT_BUTTON_SIZE, tntButtonY + TNT_BUTTON_SIZE, 0x30FFFFFF);
        }
    }

    /**
     * Overload for the 32-pixel tool buttons.
     */
    private boolean isInButton(int mouseX, int mouseY, int buttonX, int buttonY) {
        return isInButton(mouseX, mouseY, buttonX, buttonY, TOOL_BUTTON_SIZE);
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not,
     * so touching buttons never both match.
     */
    private boolean isInButton(int mouseX, int mouseY, int buttonX, int buttonY, int size) {
        return mouseX >= buttonX && mouseX < buttonX + size && mouseY >= buttonY && mouseY < buttonY + size;
    }

    /**
     * Draws in grid-local pixels in layers: background or bedrock per tile, partially exposed
     * items, sparkles and debris, then blocks raised to z 200 so they cover the items, followed by
     * flashes, outlines, hit preview, debug overlays and TNT. Each tile sits at its index times
     * currentTileSize.
     */
    private void drawGrid(class_332 context) {
        int w = grid.getWidth();
        int h = grid.getHeight();

        // Background with fog of war effect
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int tx = x * currentTileSize;
                int ty = y * currentTileSize;

                // Bedrock replaces the background on its tile; other tiles get the background
                // darkened by 0.4 alpha.
                if (grid.hasBedrock(x, y)) {
                    context.method_25290(BEDROCK_TEXTURE, tx, ty, 0, 0, currentTileSize, currentTileSize, currentTileSize, currentTileSize);
                } else {
                    // Fog of war - darkened background
                    drawDarkenedTexture(context, grid.getBackgroundTexture(), tx, ty, currentTileSize, currentTileSize, 0.4f);
                }
            }
        }

        // Items under blocks
        drawItemsBelow(context);

        // Sparkles and debris
        drawSparkles(context);
        drawDebris(context);

        // Blocks with wobble animation
        context.method_51448().method_22903();
        // Z 200 lifts the block layer above the items drawn earlier, so treasure stays covered
        // while its tiles still have health.
        context.method_51448().method_46416(0.0f, 0.0f, 200.0f);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int tx = x * currentTileSize;
                int ty = y * currentTileSize;

                // A wobbling tile's blocks shift by up to 3 pixels across and 2 down, oscillating
                // and shrinking as wobble fades from 1 to 0.
                float wobble = tileWobble[y][x];
                int wobbleOffsetX = 0, wobbleOffsetY = 0;
                if (wobble > 0) {
                    wobbleOffsetX = (int) (Math.sin(wobble * 20) * wobble * 3);
                    wobbleOffsetY = (int) (Math.cos(wobble * 25) * wobble * 2);
                }

                // Dirt is drawn first and stone over it, so a tile with both shows stone; each
                // layer gets cracks only when damaged below its maximum.
                int dHp = grid.getDirtHealth(x, y);
                int maxSecondaryHealth = grid.getMaxSecondaryHealth();
                if (dHp > 0) {
                    context.method_25290(grid.getSoftTexture(), tx + wobbleOffsetX, ty + wobbleOffsetY, 0, 0, currentTileSize, currentTileSize, currentTileSize, currentTileSize);
                    if (dHp < maxSecondaryHealth) {
                        drawBreakAnimation(context, tx + wobbleOffsetX, ty + wobbleOffsetY, dHp, maxSecondaryHealth);
                    }
                }

                int sHp = grid.getStoneHealth(x, y);
                int maxPrimaryHealth = grid.getMaxPrimaryHealth();
                // Stone above the base maximum counts as a doubled layer: cracks use twice the
                // maximum and the texture darkens by 0.2. Example: base 4 and health 6 give a
                // scale of 8 and crack stage 2.
                if (sHp > 0) {
                    // Use doubled health for determining max when primary is still above base max
                    int tileMaxHealth = sHp > maxPrimaryHealth ? maxPrimaryHealth * 2 : maxPrimaryHealth;
                    // Darken the hard texture when health is doubled to indicate extra layer
                    float darkenAmount = sHp > maxPrimaryHealth ? 0.2f : 0.0f;
                    drawDarkenedTexture(context, grid.getHardTexture(), tx + wobbleOffsetX, ty + wobbleOffsetY, currentTileSize, currentTileSize, darkenAmount);
                    if (sHp < tileMaxHealth) {
                        drawBreakAnimation(context, tx + wobbleOffsetX, ty + wobbleOffsetY, sHp, tileMaxHealth);
                    }
                }

                // The flash is white with alpha up to 200 and ignores the wobble offset.
                if (hitFlash[y][x] > 0) {
                    int alpha = (int) (hitFlash[y][x] * 200);
                    context.method_25294(tx, ty, tx + currentTileSize, ty + currentTileSize, (alpha << 24) | 0xFFFFFF);
                }

                // Pixel border
                context.method_49601(tx, ty, currentTileSize, currentTileSize, COLOR_GRID_BORDER);

                // Debug health numbers
                if (grid.getEffectiveSettings().debugMode && (sHp > 0 || dHp > 0)) {
                    // Debug numbers show stone health when any remains, otherwise dirt health, in
                    // white or tan.
                    String durText = sHp > 0 ? String.valueOf(sHp) : String.valueOf(dHp);
                    int durColor = sHp > 0 ? 0xFFFFFF : 0xFFCC88;
                    int textX = tx + (currentTileSize - this.field_22793.method_1727(durText)) / 2;
                    int textY = ty + (currentTileSize - 8) / 2;
                    context.method_27535(this.field_22793, class_2561.method_43470(durText), textX, textY, durColor);
                }
            }
        }

        // Hit preview
        if (hoveredTileX >= 0 && hoveredTileY >= 0 && !grid.isGameOver()) {
            // Skipped once the grid is over or while the mouse is off the grid.
            drawHitPreview(context);
        }

        // Debug: Draw pixel outlines for hidden treasures
        if (grid.getEffectiveSettings().debugMode) {
            // Outlines each treasure's whole footprint with 2-pixel red bars.
            for (MiningGrid.HiddenTreasure tr : grid.getTreasures()) {
                int tx = tr.x * currentTileSize;
                int ty = tr.y * currentTileSize;
                int tw = tr.width * currentTileSize;
                int th = tr.height * currentTileSize;
                int borderColor = 0xFFFF0000; // Red outline for debug
                context.method_25294(tx, ty, tx + tw, ty + 2, borderColor);
                context.method_25294(tx, ty + th - 2, tx + tw, ty + th, borderColor);
                context.method_25294(tx, ty, tx + 2, ty + th, borderColor);
                context.method_25294(tx + tw - 2, ty, tx + tw, ty + th, borderColor);
            }
        }

        // TNT visualization
        drawTntOnGrid(context);
        // TNT particles are drawn last, each in its own transform at z 500.
        drawTntParticles(context);

        // Pops the z 200 transform pushed before the block layer.
        context.method_51448().method_22909();
    }

    /**
     * Draws each treasure with at least one fully cleared tile, centred on its footprint: a dark
     * silhouette until fully revealed, then full colour with a pop. The first call that sees a
     * treasure fully revealed records the time, spawns eight sparkles, plays the rare cue and may
     * send RARE_ITEM_FOUND.
     */
    private void drawItemsBelow(class_332 context) {
        for (MiningGrid.HiddenTreasure tr : grid.getTreasures()) {
            boolean fullyRevealed = grid.isTreasureFullyRevealed(tr);

            // A treasure with every tile still covered is skipped entirely.
            if (!isPartiallyExposed(tr)) continue;

            float cx = tr.x * currentTileSize + tr.width * currentTileSize / 2f;
            float cy = tr.y * currentTileSize + tr.height * currentTileSize / 2f;

            context.method_51448().method_22903();
            context.method_51448().method_46416(cx, cy, 0.0f);

            // Scales the 16-pixel item by the tile size over 32 times twice the smaller footprint
            // side; e.g. a 2x1 treasure on 32-pixel tiles gets scale 2 and is drawn 32 pixels
            // wide.
            float baseScale = (currentTileSize / 32f) * Math.min(tr.width, tr.height) * 2f;
            float animationScale = 1.0f;

            if (fullyRevealed) {
                if (!popAnimationTimers.containsKey(tr)) {
                    popAnimationTimers.put(tr, globalTime);
                    for (int i = 0; i < 8; i++) {
                        sparkles.add(new Sparkle(cx, cy, random));
                    }
                    if (isRare(tr)) {
                        playSound(class_3417.field_14709, 1.0f);
                    }
                    if (isVeryRare(tr) && !rareItemsNotified.contains(tr)) {
                        rareItemsNotified.add(tr);
                        ClientPlayNetworking.send(new Pickaxeminigame.AdvancementPayload(Pickaxeminigame.AdvancementTrigger.RARE_ITEM_FOUND));
                    }
                }

                // For half a delta unit after the pop the scale rises along a sine arch, peaking
                // at 1.3 a quarter unit in.
                float tSincePop = globalTime - popAnimationTimers.get(tr);
                if (tSincePop < 0.5f) {
                    animationScale = 1.0f + (float) Math.sin(tSincePop * Math.PI / 0.5f) * 0.3f;
                }

                // A revealed rare item keeps spawning a sparkle somewhere over its footprint with
                // a 20 percent chance per call.
                if (isRare(tr) && random.nextFloat() < 0.2f) {
                    float ox = (random.nextFloat() - 0.5f) * tr.width * currentTileSize;
                    float oy = (random.nextFloat() - 0.5f) * tr.height * currentTileSize;
                    sparkles.add(new Sparkle(cx + ox, cy + oy, random));
                }
            } else {
                // The shader colour tints the item black at 0.6 alpha; it is reset to white after
                // the draw so later draws are not tinted.
                RenderSystem.setShaderColor(0, 0, 0, 0.6f);
            }

            context.method_51448().method_22905(baseScale * animationScale, baseScale * animationScale, 1.0f);
            // Drawn at -8,-8 so the 16-pixel item is centred on the translated origin before
            // scaling.
            context.method_51427(new class_1799(tr.item), -8, -8);
            RenderSystem.setShaderColor(1, 1, 1, 1);

            context.method_51448().method_22909();
        }
    }

    /**
     * Returns true as soon as one tile of the footprint has zero stone and zero dirt health.
     */
    private boolean isPartiallyExposed(MiningGrid.HiddenTreasure tr) {
        for (int dy = 0; dy < tr.height; dy++) {
            for (int dx = 0; dx < tr.width; dx++) {
                if (grid.getStoneHealth(tr.x + dx, tr.y + dy) == 0 &&
                        grid.getDirtHealth(tr.x + dx, tr.y + dy) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rarity 10 or more counts as rare (sound and ongoing sparkles); 100 or more as very rare
     * (advancement).
     */
    private boolean isRare(MiningGrid.HiddenTreasure tr) {
        return tr.rarity >= 10;
    }

    private boolean isVeryRare(MiningGrid.HiddenTreasure tr) {
        return tr.rarity >= 100;
    }

    /**
     * Scans inventory slots for a non-empty stack whose item is the one registered under itemId. A
     * null or empty id, or one that fails to parse, counts as present; a null field_1724 counts as
     * absent.
     */
    private boolean hasItemInInventory(String itemId) {
        if (itemId == null || itemId.isEmpty()) return true;
        
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return false;
        
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) return true;
        
        class_1792 targetItem = class_7923.field_41178.method_10223(id);
        for (int i = 0; i < client.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == targetItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills a gold square of half-side size times 6 around the current origin, its alpha pulsing
     * between 40 and 100.
     */
    private void drawRareGlow(class_332 context, float size) {
        int alpha = (int) ((Math.sin(globalTime * 2.0) * 0.5 + 0.5) * 60) + 40;
        int argb = (alpha << 24) | 0xFFD700;
        int s = (int) (size * 6);
        context.method_25294(-s, -s, s, s, argb);
    }

    /**
     * Draws the texture, then black with alpha darkness times 255; a darkness of 0 skips the fill.
     */
    private void drawDarkenedTexture(class_332 context, class_2960 tex, int x, int y, int w, int h, float darkness) {
        context.method_25290(tex, x, y, 0, 0, w, h, w, h);
        if (darkness > 0) context.method_25294(x, y, x + w, y + h, ((int) (darkness * 255) << 24));
    }

    /**
     * Crack stage is the lost share of health in tenths, clamped to 0..9. Example: 3 of 10 left
     * gives 0.7, stage 7. Blending is enabled only for this draw.
     */
    private void drawBreakAnimation(class_332 context, int x, int y, int cur, int max) {
        int stage = class_3532.method_15340((int) ((1.0f - (float) cur / max) * 10), 0, 9);
        RenderSystem.enableBlend();
        context.method_25290(DESTROY_STAGES[stage], x, y, 0, 0, currentTileSize, currentTileSize, currentTileSize, currentTileSize);
        RenderSystem.disableBlend();
    }

    /**
     * Highlights, inset by one pixel, each in-bounds tile reached by the current tool's offsets
     * from the hovered tile that still has stone or dirt.
     */
    private void drawHitPreview(class_332 context) {
        for (int[] off : grid.getToolOffsets()) {
            int x = hoveredTileX + off[0];
            int y = hoveredTileY + off[1];
            if (grid.isValidTile(x, y) && (grid.getStoneHealth(x, y) > 0 || grid.getDirtHealth(x, y) > 0)) {
                context.method_25294(x * currentTileSize + 1, y * currentTileSize + 1,
                        x * currentTileSize + currentTileSize - 1, y * currentTileSize + currentTileSize - 1, COLOR_HIT_PREVIEW);
            }
        }
    }

    /**
     * Draws the cursor at the mouse at z 300 and scale 1.5: the TNT block in placement mode,
     * otherwise the current tool sprite tilted -45 degrees.
     */
    private void drawToolCursor(class_332 context, int mx, int my) {
        // TNT cursor when in placement mode
        if (tntPlacementMode) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(mx, my, 300.0f);
            context.method_51448().method_22905(1.5f, 1.5f, 1.5f);
            // TNT texture from the block
            context.method_25290(TNT_TEXTURE, -8, -8, 0, 0, 16, 16, 16, 16);
            context.method_51448().method_22909();
            return;
        }
        
        // Tool sprite
        class_2960 selectedSprite = switch (grid.getCurrentTool()) {
            case DIAMOND_PICKAXE -> HAMMER_SPRITE;
            case BRUSH -> BRUSH_SPRITE;
            default -> PICKAXE_SPRITE;
        };
        
        context.method_51448().method_22903();
        context.method_51448().method_46416(mx, my, 300.0f);

        float baseRot = -45f;
        if (isDigging) {
            // The 8-unit swing spends its first 30 percent rotating to -60 degrees, then eases
            // back. Example: at 1.2 units progress is 0.15 and the angle -30; at 5.2 progress is
            // 0.65, recovery 0.5 and the angle -30 again.
            float progress = toolAnimationTime / 8f;
            float swingAngle;
            if (progress < 0.3f) {
                swingAngle = -60f * (progress / 0.3f);
            } else {
                float recoveryT = (progress - 0.3f) / 0.7f;
                swingAngle = -60f * (1f - recoveryT);
            }
            context.method_51448().method_22907(class_7833.field_40718.rotationDegrees(baseRot + swingAngle));
        } else {
            context.method_51448().method_22907(class_7833.field_40718.rotationDegrees(baseRot));
        }

        context.method_51448().method_22905(1.5f, 1.5f, 1.5f);
        context.method_25290(selectedSprite, -8, -8, 0, 0, 16, 16, 16, 16);
        context.method_51448().method_22909();
    }

    /**
     * Lays collected items out in a row centred on the screen, 20 pixels apart, each stack with
     * its count; e.g. three items start 30 pixels left of centre.
     */
    private void drawCollectedItems(class_332 context, int y) {
        Map<class_1792, Integer> collectedItems = grid.getCollectedItems();
        if (collectedItems.isEmpty()) return;
        int startX = this.field_22789 / 2 - collectedItems.size() * 20 / 2;
        int i = 0;
        for (Map.Entry<class_1792, Integer> e : collectedItems.entrySet()) {
            class_1799 stack = new class_1799(e.getKey(), e.getValue());
            context.method_51427(stack, startX + i * 20, y);
            context.method_51431(field_22793, stack, startX + i * 20, y);
            i++;
        }
    }

    /**
     * Plays at pitch 1.0.
     */
    private void playSound(class_3414 sound) { playSound(sound, 1.0f); }

    /**
     * Plays the sound at the given pitch through the client instance.
     */
    private void playSound(class_3414 sound, float pitch) {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(sound, pitch)
        );
    }

    /**
     * Each call picks a fresh random offset within plus or minus the intensity, then drains it by
     * 25 per delta unit; e.g. 20 reaches zero after 0.8 units.
     */
    private void updateShake(float delta) {
        if (shakeIntensity > 0) {
            shakeOffsetX = (random.nextFloat() - 0.5f) * 2 * shakeIntensity;
            shakeOffsetY = (random.nextFloat() - 0.5f) * 2 * shakeIntensity;
            shakeIntensity -= delta * 25f;
        } else {
            shakeOffsetX = shakeOffsetY = 0;
        }
    }

    /**
     * Fades flashes by 8 and wobble by 6 per delta unit, so a hit's flash lasts 0.125 units and
     * its wobble about 0.17.
     */
    private void updateHitFlash(float d) {
        if (hitFlash == null) return;
        for (int y = 0; y < grid.getHeight(); y++)
            for (int x = 0; x < grid.getWidth(); x++) {
                if (hitFlash[y][x] > 0)
                    hitFlash[y][x] = Math.max(0, hitFlash[y][x] - d * 8f);
                if (tileWobble[y][x] > 0)
                    tileWobble[y][x] = Math.max(0, tileWobble[y][x] - d * 6f);
            }
    }

    /**
     * Ends the swing after 8 delta units and rewinds it; an effective hit restarts it from 0.
     */
    private void updateToolAnimation(float d) {
        if (isDigging) {
            toolAnimationTime += d;
            if (toolAnimationTime > 8f) {
                isDigging = false;
                toolAnimationTime = 0;
            }
        }
    }

    /**
     * The blast goes off after 20 delta units, about a second when delta is in ticks.
     */
    private void updateTntAnimation(float d) {
        // Once the fuse passes 20 units the flag is cleared before the blast, so the blast runs
        // once; particles below update on every call whether or not a charge is burning.
        if (tntExploding) {
            tntAnimationTime += d;
            // TNT explosion animation duration (about 1 second)
            if (tntAnimationTime > 20f) {
                tntExploding = false;
                tntAnimationTime = 0;
                // Execute the actual explosion
                executeTntExplosion();
            }
        }
        
        // Update particles
        Iterator<TntParticle> it = tntParticles.iterator();
        while (it.hasNext()) {
            TntParticle p = it.next();
            p.update(d);
            if (!p.isAlive()) it.remove();
        }
    }
    
    /**
     * Plays the blast sound, shakes at 20, spawns 50 particles at the tile centre, lets the grid
     * apply the blast, takes one TNT, collects treasures and clears the placed tile. Does nothing
     * when no tile is set.
     */
    private void executeTntExplosion() {
        if (placedTntX >= 0 && placedTntY >= 0) {
            playSound(class_3417.field_15152.comp_349(), 1.0f);
            shakeIntensity = 20.0f;
            
            // Spawn big explosion particles
            float centerX = placedTntX * currentTileSize + currentTileSize / 2f;
            float centerY = placedTntY * currentTileSize + currentTileSize / 2f;
            for (int i = 0; i < 50; i++) {
                tntParticles.add(new TntParticle(centerX, centerY, random));
            }
            
            // Make the actual explosion
            grid.explodeTnt(placedTntX, placedTntY);
            usedTntThisLevel = true;
            
            // Remove TNT from inventory
            MiningSettingsConfig.EffectiveSettings settings = grid.getEffectiveSettings();
            if (settings.requiresTntFromInventory && this.field_22787 != null && this.field_22787.field_1724 != null) {
                for (int i = 0; i < this.field_22787.field_1724.method_31548().method_5439(); i++) {
                    class_1799 stack = this.field_22787.field_1724.method_31548().method_5438(i);
                    if (stack.method_31574(class_1802.field_8626)) {
                        // One item is taken from the first slot holding TNT, and the loop stops
                        // there.
                        stack.method_7934(1);
                        break;
                    }
                }
            }
            
            // Check for collected treasures
            if (grid.checkAndCollectTreasures()) {
                playSound(class_3417.field_14627, 1.2f);
            }
            
            // Back to -1, so drawTntOnGrid stops drawing the charge.
            placedTntX = -1;
            placedTntY = -1;
        }
    }

    /**
     * Draws the charge only while it burns. The white flash repeats every 4 units: over the first
     * 2 its alpha falls from 180 to 0, then the tile shows plain for 2. Example: at 5 units
     * progress is 0.25 and alpha 90.
     */
    private void drawTntOnGrid(class_332 context) {
        if (placedTntX >= 0 && placedTntY >= 0 && tntExploding) {
            int tx = placedTntX * currentTileSize;
            int ty = placedTntY * currentTileSize;
            float flashProgress = (tntAnimationTime % 4) / 4f;

            context.method_25290(TNT_TEXTURE, tx, ty, 0, 0, currentTileSize, currentTileSize, currentTileSize, currentTileSize);
            
            if (flashProgress < 0.5f) {
                int alpha = (int)((1 - flashProgress * 2) * 180);
                context.method_25294(tx, ty, tx + currentTileSize, ty + currentTileSize, (alpha << 24) | 0xFFFFFF);
            }
        }
    }
    
    /**
     * Alpha and size both shrink with remaining life; particles under alpha 10 are skipped.
     */
    private void drawTntParticles(class_332 context) {
        for (TntParticle p : tntParticles) {
            float ratio = p.life / p.maxLife;
            int alpha = (int)(ratio * 255);
            if (alpha < 10) continue;
            int color = (alpha << 24) | p.color;
            int sz = (int)(p.size * ratio);
            
            // Use matrix transform for positioning
            context.method_51448().method_22903();
            context.method_51448().method_46416(p.x, p.y, 500.0f);
            context.method_25294(-sz/2, -sz/2, sz/2 + 1, sz/2 + 1, color);
            context.method_51448().method_22909();
        }
    }

    /**
     * Advances sparkles and debris, removing expired ones through each iterator in the same pass.
     */
    private void updateSparkles(float d) {
        Iterator<Sparkle> it = sparkles.iterator();
        while (it.hasNext()) {
            Sparkle s = it.next();
            s.update(d);
            if (!s.isAlive()) it.remove();
        }
        
        Iterator<Debris> debrisIt = debrisList.iterator();
        while (debrisIt.hasNext()) {
            Debris debris = debrisIt.next();
            debris.update(d);
            if (!debris.isAlive()) debrisIt.remove();
        }
    }

    /**
     * Each sparkle is a plus shape with arms size pixels long; alpha is the life ratio times a
     * twinkle between 0.2 and 1.0, offset per sparkle by its phase.
     */
    private void drawSparkles(class_332 context) {
        for (Sparkle s : sparkles) {
            float ratio = s.life / s.maxLife;
            float twinkle = (float) Math.sin(globalTime * 3.5f + s.phase) * 0.4f + 0.6f;
            int alpha = (int) (ratio * twinkle * 255);
            if (alpha < 10) continue;
            
            int color = (alpha << 24) | 0xFFFFFF;
            int x = (int)s.x;
            int y = (int)s.y;
            int sz = (int)s.size;
            context.method_25294(x - sz, y, x + sz + 1, y + 1, color);
            context.method_25294(x, y - sz, x + 1, y + sz + 1, color);
        }
    }
    
    private void drawDebris(class_332 context) {
        // Use high Z offset for debris to ensure they render above GUI elements
        context.method_51448().method_22903();
        // Z 400 puts debris over the z 200 block layer even though drawGrid draws it before the
        // blocks.
        context.method_51448().method_46416(0.0f, 0.0f, 400.0f);
        
        for (Debris d : debrisList) {
            float ratio = d.life / d.maxLife;
            int alpha = (int) (ratio * 255);
            if (alpha < 10) continue;
            
            int color = (alpha << 24) | d.color;
            // Squares shrink from full size plus one toward half size plus one as life runs out;
            // e.g. size 3 at half life gives 3.25, drawn as 3.
            int sz = (int)(d.size * (0.5f + ratio * 0.5f) + 1);
            
            // Rotated square
            context.method_51448().method_22903();
            context.method_51448().method_46416(d.x, d.y, 0.0f);
            // Each piece turns about its own centre by its current rotation.
            context.method_51448().method_22907(class_7833.field_40718.rotationDegrees(d.rotation));
            context.method_25294(-sz/2, -sz/2, sz/2 + 1, sz/2 + 1, color);
            context.method_51448().method_22909();
        }
        
        context.method_51448().method_22909();
    }

    /**
     * Spawns 1 to 3 debris pieces at the tile centre, coloured from the mining type and whether
     * the hit was on stone.
     */
    private void spawnDebris(int tileX, int tileY, boolean isHardLayer) {
        float centerX = tileX * currentTileSize + currentTileSize / 2f;
        float centerY = tileY * currentTileSize + currentTileSize / 2f;
        int count = 1 + random.nextInt(3); // 1-3 particles per tile
        for (int i = 0; i < count; i++) {
            debrisList.add(new Debris(centerX, centerY, type, isHardLayer, random));
        }
    }

    /**
     * Starts flash and wobble on every in-bounds tile the tool reaches; it runs before the hit, so
     * a hit that does no damage still flashes.
     */
    private void triggerHitFlash(int cx, int cy) {
        for (int[] off : grid.getToolOffsets()) {
            int x = cx + off[0];
            int y = cy + off[1];
            if (grid.isValidTile(x, y)) {
                hitFlash[y][x] = 1.0f;
                tileWobble[y][x] = 1.0f;
            }
        }
    }

    /**
     * Subtracts the whole-pixel shake so the hovered tile matches the grid as drawn. Example: tile
     * 20, start 100,80, mouse 145,95 and no shake give tile 2,0.
     */
    private void updateHoveredTile(int mx, int my) {
        int rx = mx - (int) shakeOffsetX - gridStartX;
        int ry = my - (int) shakeOffsetY - gridStartY;
        if (rx >= 0 && rx < totalPixelWidth && ry >= 0 && ry < totalPixelHeight) {
            hoveredTileX = rx / currentTileSize;
            hoveredTileY = ry / currentTileSize;
        } else {
            hoveredTileX = hoveredTileY = -1;
        }
    }

    /**
     * Sends the indices into grid.getTreasures() of the treasures fully revealed, and nothing when
     * none are. The itemsGiven latch makes later calls no-ops until resetStateForNewRound.
     */
    private void giveItemsToPlayer() {
        if (itemsGiven) return;
        itemsGiven = true;

        List<Integer> revealedIndices = new ArrayList<>();
        List<MiningGrid.HiddenTreasure> treasures = grid.getTreasures();
        for (int i = 0; i < treasures.size(); i++) {
            if (grid.isTreasureFullyRevealed(treasures.get(i))) {
                revealedIndices.add(i);
            }
        }

        if (!revealedIndices.isEmpty()) {
            ClientPlayNetworking.send(new Pickaxeminigame.ClaimRewardPayload(sessionId, revealedIndices));
        }
    }

    /**
     * Button 0 first tests the tool and TNT buttons, then acts on the hovered tile: placing a
     * charge in placement mode, otherwise hitting it. Button 1 on the grid leaves placement mode
     * or cycles tools. Anything else goes to the superclass.
     */
    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Button clicks are ignored once the grid is over.
        if (btn == 0 && !grid.isGameOver()) {
            int mouseX = (int) mx;
            int mouseY = (int) my;

            MiningSettingsConfig.EffectiveSettings settings = grid.getEffectiveSettings();
            // Tool buttons
            int buttonIndex = 0;
            // The brush slot exists only with enableBrush; a click on a locked brush is not taken
            // here and falls through.
            if (settings.enableBrush) {
                int brushY = toolButtonY + buttonIndex * 40;
                if (isInButton(mouseX, mouseY, toolButtonX, brushY) && brushUnlocked) {
                    playSound(class_3417.field_15015.comp_349());
                    tntPlacementMode = false;
                    grid.setTool(MiningGrid.Tool.BRUSH);
                    return true;
                }
                buttonIndex++;
            }
            
            int pickaxeY = toolButtonY + buttonIndex * 40;
            if (isInButton(mouseX, mouseY, toolButtonX, pickaxeY)) {
                playSound(class_3417.field_15015.comp_349());
                tntPlacementMode = false;
                grid.setTool(MiningGrid.Tool.STONE_PICKAXE);
                return true;
            }
            buttonIndex++;
            
            int hammerY = toolButtonY + buttonIndex * 40;
            if (isInButton(mouseX, mouseY, toolButtonX, hammerY)) {
                playSound(class_3417.field_15015.comp_349());
                tntPlacementMode = false;
                grid.setTool(MiningGrid.Tool.DIAMOND_PICKAXE);
                return true;
            }

            // TNT button
            if (settings.enableTnt && tntUnlocked && isInButton(mouseX, mouseY, tntButtonX, tntButtonY, TNT_BUTTON_SIZE)) {
                // Check if player has TNT
                boolean hasTnt = true;
                // TNT is needed in the inventory only when requiresTntFromInventory is set; the
                // button toggles the mode.
                if (settings.requiresTntFromInventory && this.field_22787 != null && this.field_22787.field_1724 != null) {
                    hasTnt = this.field_22787.field_1724.method_31548().method_7379(new class_1799(class_1802.field_8626));
                }
                if (hasTnt) {
                    playSound(class_3417.field_15015.comp_349());
                    tntPlacementMode = !tntPlacementMode;
                    return true;
                }
            }

        }

        // The hovered tile comes from the last method_25394 call.
        if (hoveredTileX >= 0 && hoveredTileY >= 0 && !grid.isGameOver()) {
            if (btn == 0) {
                // While a charge is already burning no second one is placed; the click falls
                // through to a normal hit.
                if (tntPlacementMode && !tntExploding) {
                    // Place TNT
                    placedTntX = hoveredTileX;
                    placedTntY = hoveredTileY;
                    // The blast waits for updateTntAnimation to run the 20-unit fuse.
                    tntExploding = true;
                    tntAnimationTime = 0;
                    tntPlacementMode = false;
                    
                    playSound(class_3417.field_15079, 1.0f);
                    return true;
                }
                
                // hitTile reports whether the hit took effect; only then does the swing start and
                // tool use get recorded.
                triggerHitFlash(hoveredTileX, hoveredTileY);
                if (grid.hitTile(hoveredTileX, hoveredTileY)) {
                    isDigging = true;
                    toolAnimationTime = 0;
                    
                    // Track tool usage for advancements
                    switch (grid.getCurrentTool()) {
                        case BRUSH -> usedBrushThisLevel = true;
                        case DIAMOND_PICKAXE -> usedHammerThisLevel = true;
                        case STONE_PICKAXE -> usedPickaxeThisLevel = true;
                    }
                    // Check if any affected tile has bedrock
                    boolean hitBedrock = false;
                    // Any in-bounds bedrock tile in the tool's reach switches to the bedrock sound
                    // and a shake of 8, and no debris is spawned.
                    for (int[] off : grid.getToolOffsets()) {
                        int tx = hoveredTileX + off[0];
                        int ty = hoveredTileY + off[1];
                        if (grid.isValidTile(tx, ty) && grid.hasBedrock(tx, ty)) {
                            hitBedrock = true;
                            break;
                        }
                    }
                    
                    if (hitBedrock) {
                        // Bedrock sound
                        class_310.method_1551().method_1483().method_4873(
                            class_1109.method_4757(class_3417.field_14785, 1.2f + (random.nextFloat() - 0.5f) * 0.2f, 0.25f)
                        );
                        shakeIntensity = 8.0f; // Stronger shake on bedrock
                    } else {
                        // A tool of size 3 shakes at 4, the brush at 1, other tools at 2.
                        shakeIntensity = grid.getCurrentTool().size == 3 ? 4.0f : (grid.getCurrentTool() == MiningGrid.Tool.BRUSH ? 1.0f : 2.0f);



                        // The grid's feedback from this hit picks the debris palette and sound;
                        // STONE selects the hard layer colours.
                        boolean isStone = grid.lastHitFeedback == MiningGrid.HitFeedback.STONE;
                        for (int[] off : grid.getToolOffsets()) {
                            int tx = hoveredTileX + off[0];
                            int ty = hoveredTileY + off[1];
                            if (grid.isValidTile(tx, ty)) {
                                spawnDebris(tx, ty, isStone);
                            }
                        }

                        // The brush sound takes precedence over the feedback; REVEAL_ITEM has its
                        // own higher cue; anything else plays the dirt crunch. Pitches jitter by
                        // up to 0.1 either way.
                        if (grid.getCurrentTool() == MiningGrid.Tool.BRUSH) {
                            // Soft brushing sound for revealing dirt/sand
                            playSound(class_3417.field_43155, 0.8f + (random.nextFloat() - 0.5f) * 0.2f);
                        } else if (isStone) {
                            // Dull stone thud for primary strata
                            playSound(class_3417.field_15026, 1.0f + (random.nextFloat() - 0.5f) * 0.2f);
                        } else if (grid.lastHitFeedback == MiningGrid.HitFeedback.REVEAL_ITEM) {
                            playSound(class_3417.field_26942, 1.5f + (random.nextFloat() - 0.5f) * 0.2f);
                        } else {
                            // Crisp dirt/secondary strata crunch
                            playSound(class_3417.field_15211, 0.8f + (random.nextFloat() - 0.5f) * 0.2f);
                        }
                    }
                } else {
                    // An ineffective hit plays a low damped cue.
                    playSound(class_3417.field_28975, 0.5f); // Damped sound for no-damage
                }

                // Treasure collection is checked after every button 0 hit on a tile, effective or
                // not.
                if (grid.checkAndCollectTreasures()) {
                    playSound(class_3417.field_14627, 1.2f);
                }
                return true;
            } else if (btn == 1) {
                if (tntPlacementMode) {
                    tntPlacementMode = false;
                    playSound(class_3417.field_15015.comp_349(), 1.0f);
                } else {
                    playSound(class_3417.field_15015.comp_349(), 1.0f);
                    cycleToolSkipBrushIfLocked();
                }
                return true;
            }
        }

        return super.method_25402(mx, my, btn);
    }

    /**
     * Moves to the next Tool constant in declaration order, wrapping around, and skips BRUSH once
     * when it is disabled or locked.
     */
    private void cycleToolSkipBrushIfLocked() {
        MiningSettingsConfig.EffectiveSettings settings = grid.getEffectiveSettings();
        MiningGrid.Tool current = grid.getCurrentTool();
        MiningGrid.Tool[] tools = MiningGrid.Tool.values();
        int nextIndex = (current.ordinal() + 1) % tools.length;
        
        // Skip BRUSH if it's disabled or locked
        if (tools[nextIndex] == MiningGrid.Tool.BRUSH && (!settings.enableBrush || !brushUnlocked)) {
            nextIndex = (nextIndex + 1) % tools.length;
        }
        
        grid.setTool(tools[nextIndex]);
    }

    /**
     * 258 cycles tools, 256 leaves placement mode only when it is on, digits pick tools in button
     * order and 84 toggles placement mode. Other keys, and 256 outside placement mode, go to the
     * superclass.
     */
    @Override
    public boolean method_25404(int key, int scan, int mod) {
        MiningSettingsConfig.EffectiveSettings settings = grid.getEffectiveSettings();
        
        if (key == 258) { // TAB
            cycleToolSkipBrushIfLocked();
            playSound(class_3417.field_15015.comp_349(), 1.0f);
            return true;
        }

        if (key == 256 && tntPlacementMode) { // ESC
            tntPlacementMode = false;
            playSound(class_3417.field_15015.comp_349(), 1.0f);
            return true;
        }

        // Dynamic tool keys based on available tools
        int keyIndex = 1;
        if (settings.enableBrush) {
            // 48 plus keyIndex is the code of the digit key drawn over the button, so the codes
            // shift with whether the brush slot exists.
            if (key == 48 + keyIndex && brushUnlocked) {
                tntPlacementMode = false;
                grid.setTool(MiningGrid.Tool.BRUSH);
                playSound(class_3417.field_15015.comp_349(), 1.0f);
                return true;
            }
            keyIndex++;
        }
        if (key == 48 + keyIndex) {
            tntPlacementMode = false;
            grid.setTool(MiningGrid.Tool.STONE_PICKAXE);
            playSound(class_3417.field_15015.comp_349(), 1.0f);
            return true;
        }
        keyIndex++;
        if (key == 48 + keyIndex) {
            tntPlacementMode = false;
            grid.setTool(MiningGrid.Tool.DIAMOND_PICKAXE);
            playSound(class_3417.field_15015.comp_349(), 1.0f);
            return true;
        }

        // TNT
        if (key == 84 && settings.enableTnt && tntUnlocked) { // T key
            // Same availability rule as the TNT button click.
            boolean hasTnt = true;
            if (settings.requiresTntFromInventory && this.field_22787 != null && this.field_22787.field_1724 != null) {
                hasTnt = this.field_22787.field_1724.method_31548().method_7379(new class_1799(class_1802.field_8626));
            }
            if (hasTnt) {
                tntPlacementMode = !tntPlacementMode;
                playSound(class_3417.field_15015.comp_349(), 1.0f);
                return true;
            }
        }

        return super.method_25404(key, scan, mod);
    }

    /**
     * Claims any unclaimed revealed treasures, tells the server the session is closed, fades out
     * music this screen started, then closes.
     */
    @Override
    public void method_25419() {
        this.giveItemsToPlayer();
        ClientPlayNetworking.send(new Pickaxeminigame.CloseSessionPayload(sessionId));
        
        // Fade out special music if it was playing
        if (specialMusicStarted) {
            MiningMusicHandler.getInstance().startFadeOut(15.0f);
        }
        
        super.method_25419();
    }

    // Inner classes

    @Environment(EnvType.CLIENT)
    private static class Sparkle {
        /**
         * Position, remaining and starting life in delta units, velocity, arm length and twinkle
         * phase.
         */
        float x, y, life, maxLife, vx, vy, size, phase;

        Sparkle(float x, float y, Random r) {
            this.x = x;
            this.y = y;
            // Lives 1.5 to 2.5 delta units and drifts at up to 1.5 pixels per unit on each axis.
            this.maxLife = 1.5f + r.nextFloat() * 1.0f;
            this.life = maxLife;
            this.vx = (r.nextFloat() - 0.5f) * 3;
            this.vy = (r.nextFloat() - 0.5f) * 3;
            this.size = 0.8f + r.nextFloat() * 0.7f;
            this.phase = r.nextFloat() * 6.28f;
        }

        /**
         * Moves by velocity times d and damps velocity by 1 percent per call.
         */
        void update(float d) {
            life -= d;
            x += vx * d;
            y += vy * d;
            vx *= 0.99f;
            vy *= 0.99f;
        }

        boolean isAlive() { return life > 0; }
    }
    
    @Environment(EnvType.CLIENT)
    private static class TntParticle {
        /**
         * These particles lose d of life per call but move one whole velocity step per call.
         */
        float x, y, life, maxLife, vx, vy, size;
        int color;
        float gravity;
        private static final int[] EXPLOSION_COLORS = {
            0xFF6600, 0xFF3300, 0xFFAA00, 0xFFFF00, 0xFF0000, 0xFFFFFF
        };

        /**
         * Starts within 8 pixels of the centre, flies at 3 to 9 pixels per step in a random
         * direction, lives 20 to 50 units and takes a random colour from EXPLOSION_COLORS.
         */
        TntParticle(float x, float y, Random r) {
            this.x = x + (r.nextFloat() - 0.5f) * 16;
            this.y = y + (r.nextFloat() - 0.5f) * 16;
            this.maxLife = 20f + r.nextFloat() * 30f;
            this.life = maxLife;
            float angle = r.nextFloat() * (float) Math.PI * 2;
            float speed = 3f + r.nextFloat() * 6f;
            this.vx = (float) Math.cos(angle) * speed;
            this.vy = (float) Math.sin(angle) * speed;
            this.size = 3f + r.nextFloat() * 4f;
            this.gravity = 0.1f + r.nextFloat() * 0.05f;
            this.color = EXPLOSION_COLORS[r.nextInt(EXPLOSION_COLORS.length)];
        }

        /**
         * Gravity adds downward speed before both velocity components are damped by 4 percent.
         */
        void update(float d) {
            life -= d;
            x += vx;
            y += vy;
            vy += gravity;
            vx *= 0.96f;
            vy *= 0.96f;
        }
        
        boolean isAlive() { return life > 0; }
    }

    @Environment(EnvType.CLIENT)
    private static class Debris {
        float x, y, life, maxLife, vx, vy, size;
        int color;
        float gravity;
        float rotation;
        float rotationSpeed;

        /**
         * Per mining type, index 0 holds the hard layer colours and index 1 the soft layer
         * colours; a type not listed falls back to the STONE palette.
         */
        private static final Map<MiningType, int[][]> TYPE_COLORS = Map.of(
            MiningType.STONE, new int[][]{
                {0x8B8B8B, 0x6B6B6B, 0x5A5A5A, 0x7A7A7A},  // outer/hard layer
                {0x8B5A2B, 0x6B4423, 0x9B6B3D, 0x7A5A34}   // inner layer  
            },
            MiningType.DIRT, new int[][]{
                {0x6B4423, 0x5A3A1A, 0x7A5030, 0x4A3015},
                {0x8B6B4B, 0x7A5A3A, 0x9B7B5B, 0x6A4A2A}
            },
            MiningType.SAND, new int[][]{
                {0xD4BC8B, 0xC4AC7B, 0xE4CC9B, 0xB49C6B},
                {0xE8D5A3, 0xDBC892, 0xF0E0B5, 0xCFBB85}
            },
            MiningType.DEEPSLATE, new int[][]{
                {0x4A4A4A, 0x3A3A3A, 0x5A5A5A, 0x2A2A2A},
                {0x6B6B5B, 0x5B5B4B, 0x7B7B6B, 0x4B4B3B}
            },
            MiningType.NETHERRACK, new int[][]{
                {0x6B2020, 0x5B1515, 0x7B2A2A, 0x4B1010},
                {0x3B2B20, 0x2B1B10, 0x4B3B30, 0x1B0B00}
            },
            MiningType.END, new int[][]{
                {0xD8D8A0, 0xC8C890, 0xE8E8B0, 0xB8B880},
                {0xA080A0, 0x907090, 0xB090B0, 0x806080}
            }
        );

        /**
         * Starts within 4 pixels of the centre, thrown upward at 2 to 4 pixels per step with
         * sideways drift up to 1.5, spinning up to 7.5 degrees per step.
         */
        Debris(float x, float y, MiningType miningType, boolean isHardLayer, Random r) {
            this.x = x + (r.nextFloat() - 0.5f) * 8;
            this.y = y + (r.nextFloat() - 0.5f) * 8;
            this.maxLife = 30f + r.nextFloat() * 20f;
            this.life = maxLife;
            this.vx = (r.nextFloat() - 0.5f) * 3;
            this.vy = -2f - r.nextFloat() * 2f;
            this.size = 2f + r.nextFloat() * 1.5f;
            this.gravity = 0.15f + r.nextFloat() * 0.05f;
            this.rotation = r.nextFloat() * 360f;
            this.rotationSpeed = (r.nextFloat() - 0.5f) * 15f;
            int[][] typeColors = TYPE_COLORS.getOrDefault(miningType, TYPE_COLORS.get(MiningType.STONE));
            int[] colors = isHardLayer ? typeColors[0] : typeColors[1];
            this.color = colors[r.nextInt(colors.length)];
        }

        /**
         * Only horizontal speed is damped, by 2 percent per call, so gravity keeps pulling pieces
         * down.
         */
        void update(float d) {
            life -= d;
            x += vx;
            y += vy;
            vy += gravity;
            vx *= 0.98f;
            rotation += rotationSpeed;
        }

        boolean isAlive() { return life > 0; }
    }

}
