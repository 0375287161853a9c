package net.norroto.yourmindisinfected.client;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Manages one fake copy of the local player. It is removed whenever the player or the level is
 * missing, or the level is not the copy's.
 */
@EventBusSubscriber(modid = "head_worms", value = Dist.CLIENT)
public class FalsePlayerManager {
	private static final RandomSource RANDOM = RandomSource.create();
	private static RemotePlayer falsePlayer = null;

	public static RemotePlayer getFalsePlayer() {
		return falsePlayer;
	}

	public static boolean hasFalsePlayer() {
		return falsePlayer != null;
	}


	private static int spawnCooldown = 20 * 30; // start soon

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;


		// Missing player or level, as on disconnect, drops the fake player and restarts the
		// cooldown. So does a fake player left in another level by a change of world.
		if (player == null || mc.level == null || falsePlayer != null && falsePlayer.level() != mc.level) {
			removeFalsePlayer();
			return;
		}

		if (event.getEntity() != player) {
			return;
		}

		if (!player.level().isClientSide()) {
			return;
		}

		// While the fake player exists, it faces the player. The player's yaw is turned toward it
		// by at most 1 degree per tick.
		if (falsePlayer != null) {
			// make the fake player always look toward the true player
			double dx = player.getX() - falsePlayer.getX();
			double dz = player.getZ() - falsePlayer.getZ();
			float faceYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
			falsePlayer.setYRot(faceYaw);
			falsePlayer.setYHeadRot(faceYaw);

			// make the true player slowly look toward the fake player
			Vec3 eye = player.getEyePosition();
			Vec3 targetEye = new Vec3(falsePlayer.getX(), falsePlayer.getEyeY(), falsePlayer.getZ());
			Vec3 lookVec = targetEye.subtract(eye).normalize();

			double targetYaw = Math.toDegrees(Math.atan2(lookVec.z, lookVec.x)) - 90.0;
			float currentYaw = player.getYRot();
			float deltaYaw = (float) (targetYaw - currentYaw);

			// The difference is wrapped into -180 to 180 degrees, so the turn takes the shorter
			// way round.
			while (deltaYaw > 180.0F) {
				deltaYaw -= 360.0F;
			}
			while (deltaYaw < -180.0F) {
				deltaYaw += 360.0F;
			}

			// slowly adjust the rotation
			if (deltaYaw > 1.0F) {
				player.setYRot(currentYaw + 1.0F);
			} else if (deltaYaw < -1.0F) {
				player.setYRot(currentYaw - 1.0F);
			} else {
				player.setYRot(currentYaw + deltaYaw);
			}

			Vec3 look = player.getLookAngle().normalize();
			double dot = look.dot(lookVec);

			// Trigger the worms when the player is actually looking at the fake player
			double threshold = 0.995;
			// A dot product above 0.995 means the view is within about 5.7 degrees of the fake
			// player's eyes. Worms start only if they are not already active.
			if (dot > threshold && !WormOverlay.areWormsActive()) {
				WormOverlay.activateWorms(100);  // 5s duration
			}
		}

		// The cooldown runs while the fake player exists as well. Only spawning waits for it.
		if (spawnCooldown > 0) {
			spawnCooldown--;
			return;
		}

		if (falsePlayer == null) {
			spawnFalsePlayer();
		}


	}

	public static void spawnFalsePlayer() {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		ClientLevel level = mc.level;

		if (player == null || level == null) return;

		double angle = RANDOM.nextDouble() * Math.PI * 2;
		// Distance is 40 to 80 blocks inclusive.
		double distance = 40 + RANDOM.nextInt(41); // 40–80 blocks away

		double targetX = player.getX() + Math.cos(angle) * distance;
		double targetZ = player.getZ() + Math.sin(angle) * distance;

		BlockPos.MutableBlockPos searchPos = new BlockPos.MutableBlockPos(
				(int) Math.floor(targetX),
				level.getMaxBuildHeight() - 1,
				(int) Math.floor(targetZ)
		);

		// Search downward for solid ground
		while (searchPos.getY() > level.getMinBuildHeight()
				&& level.getBlockState(searchPos).isAir()) {
			searchPos.move(0, -1, 0);
		}

		// No solid block in the column means no spawn, and the cooldown is not reset, so the next
		// tick tries again.
		if (level.getBlockState(searchPos).isAir()) {
			return; // no solid ground found
		}

		// It reuses the local player's own GameProfile, so the fake player shows the same name and
		// identity.
		GameProfile profile = player.getGameProfile();
		falsePlayer = new RemotePlayer(level, profile);
		falsePlayer.setPos(targetX, searchPos.getY() + 1, targetZ);

		level.addEntity(falsePlayer);
	}


	public static void removeFalsePlayer() {
		if (falsePlayer != null) {
			falsePlayer.discard();
			falsePlayer = null;
		}
		// The next spawn comes 60 to 179 seconds later.
		spawnCooldown = 20 * (60 + RANDOM.nextInt(120));
	}


}
