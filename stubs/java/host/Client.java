package host;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/**
 * The stand-in host's client start, run in the game's class loader: creates the game bus and the
 * client, and registers on the bus each of the mod's classes annotated @EventBusSubscriber for its
 * id and the client side. The classes are found by reading them, as NeoForge's loader does, so
 * that no mixin class is loaded.
 */
public final class Client {

    private Client() {
    }

    public static void start(String modId, URI modRoot) throws Exception {
        IEventBus bus = BusBuilder.builder().build();
        Minecraft mc = new Minecraft(bus);
        mc.show("mod " + modId + " found");
        mc.show("LevelRenderer carries mixins " + Arrays.stream(LevelRenderer.class.getDeclaredMethods())
                .map(method -> method.getAnnotation(MixinMerged.class)).filter(Objects::nonNull)
                .map(merged -> merged.mixin().substring(merged.mixin().lastIndexOf('.') + 1))
                .distinct().sorted().toList());
        String subscriber = Type.getDescriptor(EventBusSubscriber.class);
        List<String> registered = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Path.of(modRoot))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null
                        || node.visibleAnnotations.stream().noneMatch(annotation -> annotation.desc.equals(subscriber))) {
                    continue;
                }
                Class<?> type = Class.forName(Type.getObjectType(node.name).getClassName(), false, Client.class.getClassLoader());
                EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
                if (annotation.modid().equals(modId) && Arrays.asList(annotation.value()).contains(Dist.CLIENT)) {
                    bus.register(type);
                    registered.add(type.getSimpleName());
                }
            }
        }
        mc.show("registered " + registered.size() + " subscribers " + registered);
    }
}
