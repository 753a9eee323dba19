// Stand-in for the game's render pipelines; nothing is rendered, the pipeline is only named.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final Pipeline GUI_TEXTURED = new Pipeline("gui_textured");

    private RenderPipelines() {
    }

    public record Pipeline(String name) {
    }
}
