package net.minecraft.client;

/** Stand-in for one of the game's options: shows each change. */
public class OptionInstance<T> {
    private final String name;
    private T value;

    public OptionInstance(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        Minecraft.getInstance().show(name + " set to " + value);
    }
}
