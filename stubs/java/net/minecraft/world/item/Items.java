package net.minecraft.world.item;

/** Stand-in for Minecraft's item registry: the items the mod hands out. */
public class Items {
    /**
     * Item is a record here, so any Item with the same name equals these; the game compares items
     * by identity.
     */
    public static final Item DIAMOND = new Item("diamond");
    public static final Item EMERALD = new Item("emerald");
    public static final Item GOLD_INGOT = new Item("gold_ingot");
    public static final Item IRON_INGOT = new Item("iron_ingot");
    public static final Item COPPER_INGOT = new Item("copper_ingot");
    public static final Item BOOK = new Item("book");
    public static final Item ENCHANTED_BOOK = new Item("enchanted_book");
    public static final Item APPLE = new Item("apple");
    public static final Item GOLDEN_APPLE = new Item("golden_apple");
    public static final Item CARROT = new Item("carrot");
    public static final Item GOLDEN_CARROT = new Item("golden_carrot");
    public static final Item SNOWBALL = new Item("snowball");
    public static final Item ENDER_PEARL = new Item("ender_pearl");
    public static final Item AMETHYST_SHARD = new Item("amethyst_shard");
    public static final Item REDSTONE = new Item("redstone");
    public static final Item LAPIS_LAZULI = new Item("lapis_lazuli");
    public static final Item FEATHER = new Item("feather");
    public static final Item CLOCK = new Item("clock");
    public static final Item COMPASS = new Item("compass");
    public static final Item EXPERIENCE_BOTTLE = new Item("experience_bottle");
}
