// Stand-in for Minecraft's Entity (class_1297): something in a world with a position and a UUID.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    // The eye height of a standing player, for raycasts.
    public static final double PLAYER_EYE_HEIGHT = 1.62;

    protected class_1937 world;
    private double x;
    private double y;
    private double z;
    private final UUID uuid;
    private class_2338 lookedAt;

    public class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public class_243 method_19538() {
        return new class_243(method_23317(), method_23318(), method_23321());
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** Stand-in: moves the entity. */
    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2338 method_24515() {
        return class_2338.ofFloored(method_23317(), method_23318(), method_23321());
    }

    public class_1937 method_37908() {
        return world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return method_5667().toString();
    }

    /** getName. */
    public class_2561 method_5477() {
        // Every entity is named "Entity" here; Minecraft gives its custom name or its type's name.
        return class_2561.method_43470("Entity");
    }

    public MinecraftServer method_5682() {
        class_1937 w = method_37908();
        return w instanceof class_3218 serverWorld ? serverWorld.getServer() : null;
    }

    /** Stand-in: the block the entity looks at (null: none), for method_5745. */
    public void lookAt(class_2338 pos) {
        this.lookedAt = pos;
    }

    /** Stand-in: the block set by lookAt, or null. */
    public class_2338 getLookedAt() {
        return lookedAt;
    }

    /** Stand-in: the height of the entity's eyes above its feet. */
    public double getEyeHeight() {
        // Always 0.0 in this stub, so rays start at the feet; Minecraft gives a standing player
        // 1.62.
        return 0.0;
    }

    /**
     * raycast(maxDistance, tickDelta, includeFluids): a BLOCK hit on the looked-at block when it is not air and the
     * ray from the eyes towards its centre enters it within maxDistance; otherwise a MISS.
     */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = new class_243(method_23317(), method_23318() + getEyeHeight(), method_23321());
        class_2338 target = getLookedAt();
        if (target != null && !method_37908().method_8320(target).method_26215()) {
            double dx = target.method_10263() + 0.5 - eye.x;
            double dy = target.method_10264() + 0.5 - eye.y;
            double dz = target.method_10260() + 0.5 - eye.z;
            double ex = entryFraction(eye.x, dx, target.method_10263());
            double ey = entryFraction(eye.y, dy, target.method_10264());
            double ez = entryFraction(eye.z, dz, target.method_10260());
            double entry = Math.max(ex, Math.max(ey, ez));
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (entry * length <= maxDistance) {
                class_2350 side = entry == ex && ex > 0 ? (dx > 0 ? class_2350.field_11039 : class_2350.field_11034)
                        : entry == ez && ez > 0 ? (dz > 0 ? class_2350.field_11043 : class_2350.field_11035)
                        : dy > 0 ? class_2350.field_11033 : class_2350.field_11036;
                class_243 hit = new class_243(eye.x + dx * entry, eye.y + dy * entry, eye.z + dz * entry);
                return new class_3965(hit, side, target, entry == 0.0);
            }
        }
        return class_3965.createMissed(eye, class_2350.field_11036, class_2338.ofFloored(eye.x, eye.y, eye.z));
    }

    // The fraction of the way along the ray (start, start + delta) at which it enters the slab [min, min + 1].
    private static double entryFraction(double start, double delta, int min) {
        if (start >= min && start <= min + 1) {
            return 0.0;
        }
        double face = delta > 0 ? min : min + 1;
        return delta == 0 ? 0.0 : Math.max(0.0, (face - start) / delta);
    }
}
