// Stand-in for the client's game mode: creative slot changes, which the game sends to the
// server, are recorded.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class MultiPlayerGameMode {
    private final List<String> sent = new ArrayList<>();

    public void handleCreativeModeItemAdd(ItemStack stack, int slot) {
        sent.add("slot " + slot + " <- " + stack);
    }

    /** The creative slot changes sent since the last call. */
    public List<String> takeSent() {
        List<String> result = List.copyOf(sent);
        sent.clear();
        return result;
    }
}
