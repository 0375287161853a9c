package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's sound manager: looks each sound up in its namespace's sounds.json, as
 * the game does, and shows it played instead of playing it.
 */
public class SoundManager {
    private final Map<String, JsonObject> definitions = new HashMap<>();

    public void play(SimpleSoundInstance sound) {
        ResourceLocation id = sound.event().location();
        JsonObject entry = definitions(id.namespace()).getAsJsonObject(id.path());
        if (entry == null) {
            Minecraft.getInstance().show("unknown sound " + id);
            return;
        }
        // Each entry must be a plain "namespace:path" string here; the game also accepts objects
        // with a name field and names without a namespace, which this stub cannot read.
        for (JsonElement name : entry.getAsJsonArray("sounds")) {
            String[] file = name.getAsString().split(":", 2);
            String path = "assets/" + file[0] + "/sounds/" + file[1] + ".ogg";
            if (SoundManager.class.getClassLoader().getResource(path) == null) {
                Minecraft.getInstance().show("missing sound file " + path);
                return;
            }
        }
        Minecraft.getInstance().show("sound " + id);
    }

    private JsonObject definitions(String namespace) {
        return definitions.computeIfAbsent(namespace, ns -> {
            var in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + ns + "/sounds.json");
            if (in == null) {
                return new JsonObject();
            }
            try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }
}
