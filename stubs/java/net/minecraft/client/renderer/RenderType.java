package net.minecraft.client.renderer;

/** Stand-in for a render layer: the host renders one, the solid layer. */
public class RenderType {
}
