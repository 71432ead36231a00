package solberel.pickaxeminigame.client;

import solberel.pickaxeminigame.ModSounds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Handler for mining minigame background music
 * Plays the mining theme during mining sessions with fadeout support
 */
@Environment(EnvType.CLIENT)
public class MiningMusicHandler {
    /**
     * Lazily created and not synchronized; intended for the client thread only.
     */
    private static MiningMusicHandler instance;
    
    private MinigameMusicInstance currentMusic;
    private boolean isPlaying = false;
    private float fadeOutTime = 0;
    private float maxFadeOutTime = 0;
    private boolean isFadingOut = false;
    
    public static MiningMusicHandler getInstance() {
        if (instance == null) {
            instance = new MiningMusicHandler();
        }
        return instance;
    }
    
    /**
     * Start playing the mining music
     */
    public void startMusic() {
        class_310 client = class_310.method_1551();
        if (client == null) return;
        
        // Stop any existing music first
        client.method_1538().method_4859();
        
        // Clears any previous mining track and fade state so a restart never leaves two instances
        // playing.
        stopImmediately();
        
        currentMusic = new MinigameMusicInstance();
        client.method_1483().method_4873(currentMusic);
        isPlaying = true;
        isFadingOut = false;
    }
    
    /**
     * Start fading out the music
     * @param durationSeconds Duration of fade out in seconds
     */
    public void startFadeOut(float durationSeconds) {
        if (!isPlaying || currentMusic == null) return;
        
        isFadingOut = true;
        // One second maps to 20 units because tick() is fed 1.0 per client tick, so 2.5 seconds
        // gives 50 ticks of fade.
        maxFadeOutTime = durationSeconds * 20f; // Convert to ticks
        fadeOutTime = maxFadeOutTime;
    }
    
    /**
     * Update fade out (call this every client tick)
     */
    public void tick(float delta) {
        // Does nothing until startFadeOut has run, so calling it every tick costs nothing while
        // music plays at full volume.
        if (!isFadingOut || currentMusic == null) return;
        
        fadeOutTime -= delta;
        if (fadeOutTime <= 0) {
            // Once the remaining time reaches zero the sound is stopped and all fade state resets,
            // ending the fade.
            stopImmediately();
        } else {
            // Volume falls linearly from 1 to 0; with 40 ticks total and 10 left, the multiplier
            // is 0.25.
            float fadeVolume = fadeOutTime / maxFadeOutTime;
            currentMusic.setFadeVolume(fadeVolume);
        }
    }
    
    /**
     * Stop the music immediately
     */
    public void stopImmediately() {
        // Safe to call repeatedly; flags are reset even when no track exists.
        if (currentMusic != null) {
            class_310 client = class_310.method_1551();
            if (client != null) {
                client.method_1483().method_4870(currentMusic);
            }
            currentMusic = null;
        }
        isPlaying = false;
        isFadingOut = false;
        fadeOutTime = 0;
    }
    
    /**
     * Check if music is currently playing
     */
    public boolean isPlaying() {
        // A track that is fading out counts as not playing, so callers can start fresh music over
        // it.
        return isPlaying && !isFadingOut;
    }
    
    /**
     * Check if music is fading out
     */
    public boolean isFadingOut() {
        return isFadingOut;
    }
    
    /**
     * Internal music instance for the mining minigame. It is tickable, so the sound system reads its
     * volume again each tick and the fade is heard.
     */
    @Environment(EnvType.CLIENT)
    private static class MinigameMusicInstance extends class_1101 {
        private float fadeVolume = 1.0f;
        
        protected MinigameMusicInstance() {
            super(ModSounds.SINNOH_UNDERGROUND, class_3419.field_15253, class_5819.method_43047());
            this.field_5446 = true;  // Loop the music
            this.field_5451 = 0;
            this.field_5442 = 0.3f;
            this.field_5441 = 1.0f;
            this.field_18936 = true;  // Non-positional sound
        }
        
        /**
         * Clamped to 0..1 so an overshooting fade progress can neither amplify nor invert volume.
         */
        public void setFadeVolume(float volume) {
            this.fadeVolume = Math.max(0f, Math.min(1f, volume));
        }
        
        @Override
        public float method_4781() {
            // The fade multiplies the base volume set in the constructor, so the audible level is
            // 0.3 times the fade value.
            return super.method_4781() * fadeVolume;
        }
        
        @Override
        public void method_16896() {
            // The fade is set from MiningMusicHandler.tick.
        }

        @Override
        public boolean method_4785() {
            // Always true, so the sound manager keeps this instance even while its volume is near
            // zero.
            return true;
        }
    }
}
