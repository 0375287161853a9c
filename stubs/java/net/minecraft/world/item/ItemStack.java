package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemStack: one item of a kind. */
public record ItemStack(Item item) {
}
