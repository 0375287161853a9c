package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * The stand-in host, in place of NeoForge's loader and the game's launcher: reads the mod's
 * metadata, boots Mixin with the mod's config on the client side, and starts a fresh client with
 * the mod in a class loader of its own.
 */
public final class Host {
    private static boolean mixinBooted;

    private Host() {
    }

    /** Runs the client with the mod for the ticks given (1800 without). */
    public static void main(String[] args) throws Throwable {
        Class<?> minecraft = start().loadClass("net.minecraft.client.Minecraft");
        minecraft.getMethod("runUntil", int.class).invoke(minecraft.getMethod("getInstance").invoke(null),
                args.length > 0 ? Integer.parseInt(args[0]) : 1800);
    }

    /** Starts a fresh client with the mod, and returns the class loader that the game runs in. */
    public static synchronized ClassLoader start() throws Throwable {
        URL metadataFile = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Config metadata = new TomlParser().parse(metadataFile);
        String modId = metadata.<List<Config>>get("mods").get(0).get("modId");
        if (!mixinBooted) {
            MixinBootstrap.init();
            // Only the first [[mixins]] entry is added; NeoForge's loader adds every config the
            // file lists.
            Mixins.addConfiguration(metadata.<List<Config>>get("mixins").get(0).get("config"));
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            HostMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
            mixinBooted = true;
        }
        ClassLoader game = new GameLoader(Host.class.getClassLoader());
        HostMixinService.gameLoader = game;
        URI modRoot = URI.create(metadataFile.toString().replace("META-INF/neoforge.mods.toml", ""));
        try {
            game.loadClass("host.Client").getMethod("start", String.class, URI.class).invoke(null, modId, modRoot);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return game;
    }
}
