/*
 * Keeps a client-side set of chunk coordinates, packed into longs by ChunkPos.asLong, that other
 * code marks as hidden and can query. Only a change that really alters the set triggers a full
 * renderer rebuild through allChanged.
 */
package net.norroto.yourmindisinfected.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ChunkPos;

public class FakeMissingChunkManager {
	private static final Set<Long> HIDDEN_CHUNKS =
			new HashSet<>();

	public static void hideChunk(
			int chunkX,
			int chunkZ
	) {
		long chunkPos =
				ChunkPos.asLong(
						chunkX,
						chunkZ
				);

		// add returns false for a chunk already hidden, so a repeated hide skips the costly
		// rebuild.
		if (HIDDEN_CHUNKS.add(chunkPos)) {
			refreshRenderer();
		}
	}

	public static void showChunk(
			int chunkX,
			int chunkZ
	) {
		long chunkPos =
				ChunkPos.asLong(
						chunkX,
						chunkZ
				);

		if (HIDDEN_CHUNKS.remove(chunkPos)) {
			refreshRenderer();
		}
	}

	public static boolean isChunkHidden(
			int chunkX,
			int chunkZ
	) {
		return HIDDEN_CHUNKS.contains(
				ChunkPos.asLong(
						chunkX,
						chunkZ
				)
		);
	}

	public static boolean isChunkHidden(
			long chunkPos
	) {
		return HIDDEN_CHUNKS.contains(
				chunkPos
		);
	}

	public static void clear() {
		if (HIDDEN_CHUNKS.isEmpty()) {
			return;
		}

		HIDDEN_CHUNKS.clear();

		refreshRenderer();
	}

	private static void refreshRenderer() {
		Minecraft mc =
				Minecraft.getInstance();

		if (mc.levelRenderer != null) {
			mc.levelRenderer.allChanged();
		}
	}
}
