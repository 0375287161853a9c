package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for NeoForge's names of the vanilla GUI layers: the few the stand-in game draws, in their order. */
public class VanillaGuiLayers {
    public static final ResourceLocation CAMERA_OVERLAYS = ResourceLocation.fromNamespaceAndPath("minecraft", "camera_overlays");
    public static final ResourceLocation HOTBAR = ResourceLocation.fromNamespaceAndPath("minecraft", "hotbar");
    public static final ResourceLocation SAVING_INDICATOR = ResourceLocation.fromNamespaceAndPath("minecraft", "saving_indicator");
}
