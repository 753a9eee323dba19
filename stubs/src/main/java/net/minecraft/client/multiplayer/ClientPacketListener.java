// Stand-in for the game's connection to the server; the stand-in keeps only the search trees.
package net.minecraft.client.multiplayer;

public final class ClientPacketListener {
    private final SessionSearchTrees searchTrees = new SessionSearchTrees();

    public SessionSearchTrees searchTrees() {
        return searchTrees;
    }
}
