// Stand-in for the game client: a world (level, survival player with an empty inventory,
// game mode, connection), the GUI of 427 x 240, the font and sound manager, work queued for the
// game thread, and the client tick (queued work, the inventory key, Fabric's end-of-tick event,
// the toasts). A frame is "drawn" into a GuiGraphicsExtractor that records its text.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;

public final class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final LocalPlayer player = new LocalPlayer();
    public final ClientLevel level = new ClientLevel();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    /** The game's own inventory key (E). */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69,
            KeyMapping.Category.register(Identifier.withDefaultNamespace("inventory")));
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final ClientPacketListener connection = new ClientPacketListener();
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread gameThread = Thread.currentThread();
    private boolean runningTask;
    public int mouseX;
    public int mouseY;

    /** A new game on this thread, in survival, with an empty inventory. */
    public Minecraft() {
        instance = this;
        KeyMapping.ALL.add(keyInventory);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Runs now on the game thread; from any other thread or queued work, queues it for the game thread. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread && !runningTask) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    private void run(Runnable task) {
        runningTask = true;
        try {
            task.run();
        } finally {
            runningTask = false;
        }
    }

    /** Runs queued work as it arrives for this long, as the frames between two ticks would. */
    public void runTasksFor(long millis) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        for (long left = millis; left > 0; left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())) {
            Runnable task = tasks.poll(left, TimeUnit.MILLISECONDS);
            if (task != null) {
                run(task);
            }
        }
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            run(task);
        }
        while (keyInventory.consumeClick()) {
            if (gui.screen() == null) {
                gui.setScreen(new InventoryScreen(player));
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        gui.toastManager().update();
    }

    /** One frame: Fabric's before-draw event, then the open screen. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) {
            ScreenEvents.beforeExtract(screen).invoker().beforeExtract(screen, graphics, mouseX, mouseY, 0f);
            screen.extractRenderState(graphics, mouseX, mouseY, 0f);
        }
        return graphics;
    }
}
