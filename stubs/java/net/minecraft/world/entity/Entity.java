package net.minecraft.world.entity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's Entity: position, rotation and motion, moved each tick with plain
 * gravity and friction over the flat ground.
 */
public class Entity {
    private final ClientLevel level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    public float yRotO;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean onGround;
    private boolean removed;

    protected Entity(ClientLevel level) {
        this.level = level;
    }

    /** One tick of movement: the motion is applied, then gravity or the ground, then friction. */
    public void tick() {
        // The game's Entity.tick does not move the entity (movement comes from LivingEntity's
        // travel), and the game collides with block shapes rather than a single ground height.
        double groundTop = level.groundY + 1;
        setPos(x + deltaMovement.x, Math.max(groundTop, y + deltaMovement.y), z + deltaMovement.z);
        onGround = y <= groundTop;
        setDeltaMovement(deltaMovement.x * 0.6, onGround ? 0 : deltaMovement.y - 0.08, deltaMovement.z * 0.6);
    }

    public ClientLevel level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public double getEyeY() {
        // Eye height is fixed at 1.62 here; in the game it depends on the entity type and pose, so
        // a crouching player's eyes sit lower.
        return y + 1.62;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    /** Yaw 0 looks toward +Z and yaw -90 toward +X; the pitch is always level. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    public float distanceTo(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.x + dx, deltaMovement.y + dy, deltaMovement.z + dz);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    public boolean onGround() {
        return onGround;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }
}
