/*
 * Injected at the start of method_5643 on class_3222, this makes that method return false without
 * running its body. It does so only when Pickaxeminigame.SETTINGS is loaded, its
 * invincibleDuringMinigame flag is set, and the player's method_5667 value is registered as in a
 * minigame.
 */
package solberel.pickaxeminigame.mixin;

import solberel.pickaxeminigame.Pickaxeminigame;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin {
    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void pickaxeminigame$preventDamageInMinigame(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_3222 player = (class_3222) (Object) this;
        if (Pickaxeminigame.SETTINGS != null && Pickaxeminigame.SETTINGS.invincibleDuringMinigame && Pickaxeminigame.isPlayerInMinigame(player.method_5667())) {
            cir.setReturnValue(false);
        }
    }
}
