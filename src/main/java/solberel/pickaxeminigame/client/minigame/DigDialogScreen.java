/*
 * Shows a yes/no prompt for a dig spot, built with a mining type and a block position. It plays a
 * sound when it is set up and draws a dark strip with two text lines along the bottom. Choosing
 * yes plays a higher-pitched sound, sends an OpenMinigamePayload with the type's name() and the
 * position to the server, then closes. Choosing no plays a sound and only closes. All texts come
 * from the client's shared language config.
 */
package solberel.pickaxeminigame.client.minigame;

import solberel.pickaxeminigame.MiningLanguageConfig;
import solberel.pickaxeminigame.MiningType;
import solberel.pickaxeminigame.Pickaxeminigame;
import solberel.pickaxeminigame.client.PickaxeminigameClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * "Do you want to dig at this spot?" простое окно (Да/Нет) для разовых выборов.
 */
@Environment(EnvType.CLIENT)
public class DigDialogScreen extends class_437 {
    private final MiningType miningType;
    private final class_2338 blockPos;

    public DigDialogScreen(MiningType miningType, class_2338 blockPos) {
        // The title is read from the language config once, at construction. The button texts are
        // read when the buttons are built, and the strip's lines are read on every frame.
        super(class_2561.method_43470(lang().digDialogTitle));
        this.miningType = miningType;
        this.blockPos = blockPos;
    }

    private static MiningLanguageConfig lang() {
        return PickaxeminigameClient.LANGUAGE;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        playSound(class_3417.field_26980, 1.0f);

        int yesW = 60; // ширина для "Да"
        int buttonHeight = 20;
        // With field_22789 at 400, xYes is 320 and the no button starts at 255, leaving a 5-pixel
        // gap before yes. Both buttons span field_22790 - 70 to - 50, so they end exactly where
        // the strip drawn in method_25394 begins.
        int xYes = this.field_22789 - yesW - 20;
        int yStart = this.field_22790 - 70;

        // "Нет"
        int noW = 60;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(lang().buttonNo),
                button -> {
                    // This sound is held as a reference entry, so it is unwrapped. The other two
                    // sounds are passed directly.
                    playSound(class_3417.field_15015.comp_349(), 1.0f);
                    this.method_25419();
                }
        ).method_46434(xYes - noW - 5, yStart, noW, buttonHeight).method_46431());

        // "Да"
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(lang().buttonYes),
                button -> {
                    playSound(class_3417.field_15119, 1.2f);
                    // The send comes before closing, and the mining type travels only as its
                    // name() string next to the position.
                    ClientPlayNetworking.send(new Pickaxeminigame.OpenMinigamePayload(miningType.name(), blockPos));
                    this.method_25419();
                }
        ).method_46434(xYes, yStart, yesW, buttonHeight).method_46431());
    }

    private void playSound(class_3414 sound, float pitch) {
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(sound, pitch));
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Отключаем рендер стандартного фона
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int panelHeight = 50;
        int yStart = this.field_22790 - panelHeight;

        // Затемнение только внизу
        context.method_25294(0, yStart, this.field_22789, this.field_22790, 0xCC000000);
        // A 2-pixel white line marks the strip's top edge. The two text lines sit 15 and 28 pixels
        // below it.
        context.method_25294(0, yStart, this.field_22789, yStart + 2, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470(lang().digDialogLine1), 20, yStart + 15, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470(lang().digDialogLine2), 20, yStart + 28, 0xAAAAAA);
        // The super call comes after the strip and text, so anything it draws lands on top of
        // them.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
