// Stand-in for Cobblemon, which the mod may link to: only its `pokespawn <species> [lvl=N] [shiny]` command,
// spawning a plain entity that stands for the Pokemon at the command source's position.
package standin.cobblemon;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;

import java.util.UUID;

public class CobblemonStandIn implements ModInitializer {
    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(class_2170.method_9247("pokespawn")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("species", StringArgumentType.word())
                    .executes(context -> spawn(context, ""))
                    .then(class_2170.method_9244("level", StringArgumentType.word())
                        .executes(context -> spawn(context, StringArgumentType.getString(context, "level")))
                        .then(class_2170.method_9244("shiny", StringArgumentType.word())
                            .executes(context -> spawn(context, StringArgumentType.getString(context, "level") + " " + StringArgumentType.getString(context, "shiny"))))))));
    }

    private static int spawn(CommandContext<class_2168> context, String properties) {
        String species = StringArgumentType.getString(context, "species");
        int level = 1;
        boolean shiny = false;
        // Only lvl=N and shiny are read; other words, including the second argument when it is not
        // lvl=N, are ignored, while Cobblemon parses one property string with many more keys.
        for (String property : properties.split(" ")) {
            if (property.startsWith("lvl=")) level = Integer.parseInt(property.substring(4));
            if (property.equals("shiny")) shiny = true;
        }
        class_243 pos = context.getSource().getPosition();
        Pokemon pokemon = new Pokemon(context.getSource().method_9225(), species, level, shiny);
        pokemon.setPosition(pos.x, pos.y, pos.z);
        context.getSource().method_9225().method_8649(pokemon);
        context.getSource().method_9226(() -> class_2561.method_43470("Spawned " + pokemon), false);
        return 1;
    }

    static final class Pokemon extends class_1297 {
        private final String species;
        private final int level;
        private final boolean shiny;

        Pokemon(class_1937 world, String species, int level, boolean shiny) {
            super(world, UUID.randomUUID());
            this.species = species;
            this.level = level;
            this.shiny = shiny;
        }

        @Override
        public String toString() {
            return "Pokemon[" + species + " lvl " + level + (shiny ? " shiny" : "") + " at " + method_24515().method_10263() + ", " + method_24515().method_10264() + ", " + method_24515().method_10260() + "]";
        }
    }
}
