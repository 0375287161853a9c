package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's Dist: the side code runs on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
