// Stand-in for Minecraft's HitResult (class_239): what a raycast reached.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public abstract class_240 method_17783();

    /** HitResult.Type. */
    public enum class_240 {
        MISS,
        field_1332,
        ENTITY
    }
}
