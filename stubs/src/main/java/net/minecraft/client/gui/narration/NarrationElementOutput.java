// Stand-in for the game's screen-reader output; narration is not rebuilt.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
