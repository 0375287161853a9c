package net.minecraft.client;

import java.util.function.Predicate;

/**
 * Stand-in for one of the game's options: shows each change. A value the option does not accept
 * is shown as illegal and the option falls back to its default, as in the game.
 */
public class OptionInstance<T> {
    private final String name;
    private final T initialValue;
    private final Predicate<T> accepts;
    private T value;

    public OptionInstance(String name, T value, Predicate<T> accepts) {
        this.name = name;
        this.initialValue = value;
        this.accepts = accepts;
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (!accepts.test(value)) {
            Minecraft.getInstance().show("illegal value " + value + " for " + name);
            value = initialValue;
        }
        this.value = value;
        Minecraft.getInstance().show(name + " set to " + value);
    }
}
