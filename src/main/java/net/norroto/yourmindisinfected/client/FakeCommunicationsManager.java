/*
 * Stages a client-only apparition. After a cooldown counted in local-player ticks, two fake
 * players are spawned 18 to 30 blocks away, and a chunk next to them is hidden through
 * FakeMissingChunkManager. While idle they face each other, jump and swap held items. Once the
 * local player comes within 8 blocks they turn to stare, a sound plays and persistent worms start;
 * moving beyond 14 blocks tears everything down through removeEncounter. Each tick also scans for
 * other real players: within 12 blocks the local player is pushed away and the worms and head
 * messages start, and this ends past 18 blocks. The escape and stare flags are shared, so each
 * path stops the worms only when the other is not still holding them.
 */
package net.norroto.yourmindisinfected.client;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "head_worms", value = Dist.CLIENT)
public class FakeCommunicationsManager {
	/**
	 * One generator serves every random choice in this class.
	 */
	private static final RandomSource RANDOM = RandomSource.create();

	/**
	 * Pool of held items, picked uniformly by getRandomTradeItem for the first hand-out and for
	 * each fake trade.
	 */
	private static final Item[] TRADE_ITEMS =
			new Item[]{
					Items.DIAMOND,
					Items.EMERALD,
					Items.GOLD_INGOT,
					Items.IRON_INGOT,
					Items.COPPER_INGOT,
					Items.BOOK,
					Items.ENCHANTED_BOOK,
					Items.APPLE,
					Items.GOLDEN_APPLE,
					Items.CARROT,
					Items.GOLDEN_CARROT,
					Items.SNOWBALL,
					Items.ENDER_PEARL,
					Items.AMETHYST_SHARD,
					Items.REDSTONE,
					Items.LAPIS_LAZULI,
					Items.FEATHER,
					Items.CLOCK,
					Items.COMPASS,
					Items.EXPERIENCE_BOTTLE
			};

	/**
	 * spawnEncounter sets both together and removeEncounter clears both, which is what
	 * hasEncounter relies on.
	 */
	private static RemotePlayer playerOne = null;
	private static RemotePlayer playerTwo = null;

	/**
	 * Ticks until the next spawn attempt. It starts at 1200, is set to 200 after a failed ground
	 * search, and to 1800 to 5400 after an encounter ends.
	 */
	private static int spawnCooldown = 20 * 60;
	private static int tradeTimer = 0;

	private static boolean encounterTriggered = false;

	/**
	 * Records the chunk spawnEncounter hid, so removeEncounter shows that same chunk again exactly
	 * once.
	 */
	private static boolean hasHiddenChunk = false;
	private static int hiddenChunkX = 0;
	private static int hiddenChunkZ = 0;

	/**
	 * The gap between the two distances keeps the panic state stable: it starts at 12 blocks or
	 * closer but only ends past 18, so a player near one edge does not toggle it every tick.
	 */
	private static final double REAL_PLAYER_TRIGGER_DISTANCE = 12.0;
	private static final double REAL_PLAYER_ESCAPE_DISTANCE = 18.0;

	private static boolean escapingRealPlayer = false;

	private static int panicMovementTimer = 0;

	public static boolean hasEncounter() {
		return playerOne != null && playerTwo != null;
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();

		LocalPlayer player = mc.player;

		if (player == null || mc.level == null) {
			return;
		}

		// The tick event fires for each player entity, so this keeps the logic to the local
		// player's tick, once per game tick.
		if (event.getEntity() != player) {
			return;
		}

		if (!player.level().isClientSide()) {
			return;
		}

		// Real players are checked every tick, including during the spawn cooldown and with no
		// encounter present.
		handleNearbyRealPlayers(mc, player);
		// ----------------------------------
		// No encounter yet
		// ----------------------------------

		if (!hasEncounter()) {

			if (spawnCooldown > 0) {
				spawnCooldown--;
				return;
			}

			// On a failed ground search this spawns nothing and sets a 200-tick cooldown instead.
			spawnEncounter(mc, player);
			return;
		}

		// ----------------------------------
		// Encounter exists
		// ----------------------------------

		if (playerOne == null ||
				playerTwo == null ||
				playerOne.isRemoved() ||
				playerTwo.isRemoved() ||
				playerOne.level() != mc.level) {

			// An entity removed elsewhere, or left in another level, drops the whole encounter, so
			// the hidden chunk is restored, a stare's worms stop as on walking away, and a new
			// cooldown starts.
			if (encounterTriggered && !escapingRealPlayer) {
				WormOverlay.stopPersistentWorms();
			}
			removeEncounter();
			return;
		}

		// ----------------------------------
		// Idle encounter behavior
		// ----------------------------------

		if (!encounterTriggered) {

			// Face each other
			faceEntity(playerOne, playerTwo);
			faceEntity(playerTwo, playerOne);

			// Random jumping
			handleFakeJumping();

			// Fake trading
			tradeTimer--;

			if (tradeTimer <= 0) {

				performFakeTrade();

				// The next item swap comes in 20, 40 or 60 ticks.
				tradeTimer = 20 * (1 + RANDOM.nextInt(3));
			}

			// ----------------------------------
			// Trigger first encounter stare
			// ----------------------------------

			double distance = Math.min(
					player.distanceTo(playerOne),
					player.distanceTo(playerTwo)
			);

			// The nearer fake player decides. This branch runs only once per encounter, because
			// encounterTriggered stays true until removeEncounter.
			if (distance < 8.0) {

				encounterTriggered = true;

				// Face player
				facePlayer(playerOne, player);
				facePlayer(playerTwo, player);

				// Audio
				HeadWormsSounds.stare();

				WormOverlay.activatePersistentWorms();
			}

			return;
		}

		// ----------------------------------
		// Continuous stare behavior
		// ----------------------------------

		facePlayer(playerOne, player);
		facePlayer(playerTwo, player);

		// Remove encounter if far enough away

		double distance = Math.min(
				player.distanceTo(playerOne),
				player.distanceTo(playerTwo)
		);

		// Between 8 and 14 blocks the stare continues. Past 14 the worms are stopped only if no
		// real-player panic is running, since that path also started them and clears them itself.
		if (distance > 14.0) {
			if (!escapingRealPlayer) {

				WormOverlay.stopPersistentWorms();

			}

			removeEncounter();
		}
	}

	/**
	 * Finds the nearest player in the client level other than the local player and the two fake
	 * ones, then starts, continues or ends the panic state.
	 */
	private static void handleNearbyRealPlayers(
			Minecraft mc,
			LocalPlayer localPlayer
	) {

		Player closestPlayer = null;

		double closestDistance = Double.MAX_VALUE;

		for (Player other : mc.level.players()) {

			if (other == localPlayer) {
				continue;
			}

			// The fake players are skipped so they never count as real players.
			if (other == playerOne || other == playerTwo) {
				continue;
			}

			if (other.isRemoved()) {
				continue;
			}

			double distance =
					localPlayer.distanceTo(other);

			if (distance < closestDistance) {

				closestDistance = distance;

				closestPlayer = other;
			}
		}

		// ----------------------------------
		// Trigger horror behavior
		// ----------------------------------

		if (closestPlayer != null &&
				closestDistance <= REAL_PLAYER_TRIGGER_DISTANCE) {

			// The sound, worms and message event start only on entering panic. The push, however,
			// runs on every tick while the other player is still within 12 blocks.
			if (!escapingRealPlayer) {

				escapingRealPlayer = true;

				panicMovementTimer = 0;
				HeadWormsSounds.nearbyPlayer();

				WormOverlay.activatePersistentWorms();
				HeadMessageOverlay.startMessageEvent();
			}

			handlePanicMovement(localPlayer, closestPlayer);

			return;
		}

		// ----------------------------------
		// Stop horror behavior
		// ----------------------------------

		if (escapingRealPlayer) {

			// Between 12 and 18 blocks nothing changes: panic stays set, but no push happens.
			if (closestPlayer == null ||
					closestDistance > REAL_PLAYER_ESCAPE_DISTANCE) {

				escapingRealPlayer = false;

				panicMovementTimer = 0;

				// Leave worms active if the
				// fake player still exists.

				// Only remove worms if
				// the awakening never happened.

				if (!encounterTriggered) {
					WormOverlay.stopPersistentWorms();
				}
			}
		}
	}

	/**
	 * Pushes the local player horizontally, straight away from the nearest real player, then waits
	 * 5 to 20 ticks before the next push.
	 */
	private static void handlePanicMovement(
			LocalPlayer player,
			Player nearestPlayer
	) {

		// ----------------------------------
		// Movement cooldown
		// ----------------------------------

		if (panicMovementTimer > 0) {
			panicMovementTimer--;
			return;
		}

		// ----------------------------------
		// Calculate movement direction
		// ----------------------------------

		double dx =
				player.getX() - nearestPlayer.getX();

		double dz =
				player.getZ() - nearestPlayer.getZ();

		double length =
				Math.sqrt(dx * dx + dz * dz);

		// Two players at almost the same spot give no direction. Normalising would then divide by
		// nearly zero, so there is no push and the timer is not reset, and the next tick tries
		// again.
		if (length < 0.001) {
			return;
		}

		// This is now a unit vector. For example, another player 3 blocks east gives dx = -3,
		// which becomes -1, so the push goes west with a strength from 0.06 to 0.11.
		dx /= length;
		dz /= length;

		// ----------------------------------
		// Small subtle push
		// ----------------------------------

		double movementStrength =
				0.06 + (RANDOM.nextDouble() * 0.05);

		player.push(
				dx * movementStrength,
				0.0,
				dz * movementStrength
		);

		// ----------------------------------
		// Random movement interval
		// ----------------------------------

		panicMovementTimer =
				5 + RANDOM.nextInt(16);
	}

	private static void spawnEncounter(
			Minecraft mc,
			LocalPlayer player
	) {

		ClientLevel level = mc.level;

		if (level == null) {
			return;
		}

		// ----------------------------------
		// Find random nearby location
		// ----------------------------------

		double angle =
				RANDOM.nextDouble() * Math.PI * 2.0;

		// nextInt(13) gives 0 to 12, so the distance is 18 to 30 blocks.
		double distance =
				18.0 + RANDOM.nextInt(13);

		double baseX =
				player.getX() + Math.cos(angle) * distance;

		double baseZ =
				player.getZ() + Math.sin(angle) * distance;

		// The search starts at the top of the build height and walks down to the first non-air
		// block.
		BlockPos.MutableBlockPos searchPos =
				new BlockPos.MutableBlockPos(
						(int) Math.floor(baseX),
						level.getMaxBuildHeight() - 1,
						(int) Math.floor(baseZ)
				);

		// Find ground

		while (
				searchPos.getY() > level.getMinBuildHeight() &&
						level.getBlockState(searchPos).isAir()
		) {
			searchPos.move(0, -1, 0);
		}

		// A column that is air all the way down gives no spawn, and a retry comes in 200 ticks.
		if (level.getBlockState(searchPos).isAir()) {

			spawnCooldown = 20 * 10;

			return;
		}

		// ----------------------------------
		// Create fake players
		// ----------------------------------

		GameProfile profileOne =
				new GameProfile(
						UUID.randomUUID(),
						randomProfileName()
				);

		// Random UUIDs and names keep the two entities distinct from each other and from the local
		// player.
		GameProfile profileTwo =
				new GameProfile(
						UUID.randomUUID(),
						randomProfileName()
				);

		playerOne =
				new RemotePlayer(
						level,
						profileOne
				);

		playerTwo =
				new RemotePlayer(
						level,
						profileTwo
				);

		// ----------------------------------
		// Position side by side
		// ----------------------------------

		double groundY =
				searchPos.getY() + 1.0;

		// The two stand 3 blocks apart along X, both one block above the solid block found in the
		// centre column.
		playerOne.setPos(
				baseX - 1.5,
				groundY,
				baseZ
		);

		playerTwo.setPos(
				baseX + 1.5,
				groundY,
				baseZ
		);

		// ----------------------------------
		// Give held items
		// ----------------------------------

		playerOne.setItemInHand(
				InteractionHand.MAIN_HAND,
				new ItemStack(getRandomTradeItem())
		);

		playerTwo.setItemInHand(
				InteractionHand.MAIN_HAND,
				new ItemStack(getRandomTradeItem())
		);

		// ----------------------------------
		// Spawn entities
		// ----------------------------------

		level.addEntity(playerOne);
		level.addEntity(playerTwo);

		// ----------------------------------
		// Play warning sound
		// ----------------------------------

		HeadWormsSounds.apparition();
		// This starts the encounter in its idle phase; the stare begins only once the player comes
		// within 8 blocks.
		encounterTriggered = false;

		// Random next action delay

		tradeTimer =
				20 * (1 + RANDOM.nextInt(3));

		// ----------------------------------
		// Tiny chunk glitch
		// ----------------------------------

// Hide a random nearby chunk
		hiddenChunkX =
				playerOne.chunkPosition().x;

		// The hidden chunk is one step from playerOne's chunk, on X or Z, in either direction.
		// From chunk (4, -2) it is one of (5, -2), (3, -2), (4, -1) or (4, -3).
		hiddenChunkZ =
				playerOne.chunkPosition().z;

		if (RANDOM.nextBoolean()) {

			hiddenChunkX +=
					(RANDOM.nextBoolean() ? 1 : -1);

		} else {

			hiddenChunkZ +=
					(RANDOM.nextBoolean() ? 1 : -1);
		}

		FakeMissingChunkManager.hideChunk(
				hiddenChunkX,
				hiddenChunkZ
		);

		// Client-side world glitch sound
		HeadWormsSounds.chunkGlitch();

		// From here removeEncounter knows it must show the chunk again.
		hasHiddenChunk = true;
	}

	/**
	 * Each fake player separately has a 1 in 70 chance per tick to jump while on the ground; the
	 * vertical velocity is set to 0.42 and the horizontal velocity is kept.
	 */
	private static void handleFakeJumping() {

		// Random jump chance

		if (RANDOM.nextInt(70) == 0 &&
				playerOne.onGround()) {

			playerOne.setDeltaMovement(
					playerOne.getDeltaMovement().x,
					0.42,
					playerOne.getDeltaMovement().z
			);
		}

		if (RANDOM.nextInt(70) == 0 &&
				playerTwo.onGround()) {

			playerTwo.setDeltaMovement(
					playerTwo.getDeltaMovement().x,
					0.42,
					playerTwo.getDeltaMovement().z
			);
		}
	}

	/**
	 * A trade is shown by handing each player a fresh random item. The two draws are independent,
	 * so an item may repeat or stay the same.
	 */
	private static void performFakeTrade() {

		if (playerOne == null ||
				playerTwo == null) {

			return;
		}

		playerOne.setItemInHand(
				InteractionHand.MAIN_HAND,
				new ItemStack(getRandomTradeItem())
		);

		playerTwo.setItemInHand(
				InteractionHand.MAIN_HAND,
				new ItemStack(getRandomTradeItem())
		);
	}

	private static Item getRandomTradeItem() {

		return TRADE_ITEMS[
				RANDOM.nextInt(TRADE_ITEMS.length)
				];
	}

	/**
	 * There are 12 prefixes and 12 suffixes, which gives 144 combinations, such as "Void" plus
	 * "999".
	 */
	private static String randomProfileName() {

		String[] prefixes =
				new String[]{
						"Steve",
						"Alex",
						"Player",
						"Miner",
						"Void",
						"Lost",
						"Unknown",
						"Shadow",
						"Watcher",
						"Diamond",
						"Ender",
						"Ghost"
				};

		String[] suffixes =
				new String[]{
						"01",
						"12",
						"X",
						"MC",
						"Pro",
						"Live",
						"HD",
						"YT",
						"999",
						"TV",
						"XD",
						"Player"
				};

		return prefixes[RANDOM.nextInt(prefixes.length)] +
				suffixes[RANDOM.nextInt(suffixes.length)];
	}

	/**
	 * atan2 minus 90 turns an X-Z direction into Minecraft yaw, where 0 faces +Z. A target due +Z
	 * gives atan2(1, 0) = 90 degrees, so the yaw is 0. Setting the previous-tick fields too stops
	 * interpolation from swinging the model between frames.
	 */
	private static void faceEntity(
			RemotePlayer source,
			RemotePlayer target
	) {

		double dx =
				target.getX() - source.getX();

		double dz =
				target.getZ() - source.getZ();

		float yaw =
				(float)(
						Math.toDegrees(
								Math.atan2(dz, dx)
						) - 90.0
				);

		source.setYRot(yaw);
		source.setYHeadRot(yaw);

		source.yRotO = yaw;
		source.yHeadRotO = yaw;
	}

	/**
	 * Same yaw calculation as faceEntity, aimed at the local player.
	 */
	private static void facePlayer(
			RemotePlayer bot,
			LocalPlayer player
	) {

		double dx =
				player.getX() - bot.getX();

		double dz =
				player.getZ() - bot.getZ();

		float yaw =
				(float)(
						Math.toDegrees(
								Math.atan2(dz, dx)
						) - 90.0
				);

		bot.setYRot(yaw);
		bot.setYHeadRot(yaw);

		bot.yRotO = yaw;
		bot.yHeadRotO = yaw;
	}

	/**
	 * Restores the hidden chunk, discards both entities, resets the stare and trade state, and
	 * sets a cooldown of 1800 to 5400 ticks. It leaves the worm overlay and escapingRealPlayer
	 * untouched, so callers stop the worms themselves.
	 */
	public static void removeEncounter() {

		if (hasHiddenChunk) {

			FakeMissingChunkManager.showChunk(
					hiddenChunkX,
					hiddenChunkZ
			);

			hasHiddenChunk = false;
		}

		if (playerOne != null) {
			playerOne.discard();
			playerOne = null;
		}

		if (playerTwo != null) {
			playerTwo.discard();
			playerTwo = null;
		}

		encounterTriggered = false;

		tradeTimer = 0;

		spawnCooldown =
				20 * (90 + RANDOM.nextInt(181));
	}
}
