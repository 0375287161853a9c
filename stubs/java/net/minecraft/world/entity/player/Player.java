package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Player: a profile, health, head rotation and held items. */
public class Player extends Entity {
    private final GameProfile profile;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health = 20.0F;
    private float yHeadRot;
    public float yHeadRotO;

    protected Player(ClientLevel level, GameProfile profile) {
        super(level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public void setHealth(float health) {
        // Health is not clamped here, unlike the game, which keeps it between 0 and the maximum
        // health.
        this.health = health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // A hand that was never set gives null here; the game gives an empty stack.
        return hands.get(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    @Override
    public String toString() {
        return String.format("%s at %.1f %.1f %.1f", profile.name(), getX(), getY(), getZ());
    }
}
