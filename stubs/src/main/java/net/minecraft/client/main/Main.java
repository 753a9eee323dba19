// Stand-in for the game's launcher and for Fabric Loader: makes the world the stand-in plays,
// reads every fabric.mod.json on the class path and calls its client entrypoints, then takes
// one command a line on standard input and prints what it did (see the README).
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Main {
    private final Minecraft mc;
    private long lastClickMs;
    private String lastClick = "";

    private Main(Minecraft mc) {
        this.mc = mc;
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        Main host = new Main(launch(gameDir));
        System.out.println("Game started in " + gameDir.toAbsolutePath() + "; type commands, 'quit' to leave.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            try {
                System.out.println(host.run(line.trim()));
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    /** Fabric Loader's part: a new game, then every mod's client entrypoints. */
    public static Minecraft launch(Path gameDir) throws Exception {
        ClientTickEvents.END_CLIENT_TICK.clear();
        ScreenEvents.AFTER_INIT.clear();
        KeyMapping.ALL.clear();
        FabricLoader.getInstance().setGameDir(gameDir);
        Minecraft mc = new Minecraft();
        // Only fabric.mod.json resources on the class path are found; Fabric Loader also loads
        // mods from the game directory's mods folder.
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has("client")) {
                // Each entry is read as a plain class name, and only client entrypoints run;
                // Fabric Loader also accepts entries written as objects with an adapter and a
                // value, and runs main entrypoints before client ones.
                for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitializeClient();
                }
            }
        }
        return mc;
    }

    private String run(String line) throws Exception {
        String[] a = line.split(" +");
        String result = switch (a[0]) {
            case "give" -> give(Integer.parseInt(a[1]), line.split(" +", 3)[2]);
            case "gamemode" -> {
                mc.player.getAbilities().instabuild = a[1].equals("creative");
                yield "gamemode " + (mc.player.hasInfiniteMaterials() ? "creative" : "survival");
            }
            case "bind" -> bind(a[1], a[2]);
            case "key" -> key(a[1]);
            case "type" -> type(line.substring(5));
            case "move" -> {
                mc.mouseX = Integer.parseInt(a[1]);
                mc.mouseY = Integer.parseInt(a[2]);
                yield "mouse at " + mc.mouseX + "," + mc.mouseY;
            }
            case "click" -> click(a);
            case "drag" -> drag(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
            case "scroll" -> {
                Screen screen = screen();
                yield "scrolled: " + screen.mouseScrolled(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    tick();
                }
                yield n + " tick(s)";
            }
            case "show" -> show();
            default -> throw new IllegalArgumentException("unknown command: " + a[0]);
        };
        mc.render();
        return result;
    }

    private void tick() throws InterruptedException {
        mc.runTasksFor(50);
        mc.tick();
        mc.render();
    }

    private Screen screen() {
        Screen screen = mc.gui.screen();
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return screen;
    }

    private String give(int slot, String what) {
        ItemStack stack;
        if (what.startsWith("{")) {
            stack = ItemStack.CODEC.parse(mc.level.registryAccess().createSerializationContext(JsonOps.INSTANCE),
                    JsonParser.parseString(what)).getOrThrow(IllegalArgumentException::new);
        } else {
            String[] f = what.split(" +");
            Item item = f[0].equals("air") ? Items.AIR : Items.byId(Identifier.parse(f[0]));
            if (item == null) {
                throw new IllegalArgumentException("unknown item: " + f[0]);
            }
            stack = new ItemStack(item, f.length > 1 ? Integer.parseInt(f[1]) : 1);
        }
        mc.player.inventoryMenu.getSlot(slot).set(stack);
        return "slot " + slot + ": " + mc.player.inventoryMenu.getSlot(slot).getItem();
    }

    private String bind(String name, String keyName) {
        for (KeyMapping mapping : KeyMapping.ALL) {
            if (mapping.getName().equals(name)) {
                mapping.setKey(keyByName(keyName));
                return "bound " + name + " to " + mapping.saveString();
            }
        }
        throw new IllegalArgumentException("unknown key mapping: " + name);
    }

    /** "j", "grave.accent", "key.keyboard.j"; "shift+" and "ctrl+" in front add modifiers. */
    private static InputConstants.Key keyByName(String name) {
        String bare = name.substring(name.lastIndexOf('+') + 1);
        return InputConstants.getKey(bare.startsWith("key.") ? bare : "key.keyboard." + bare);
    }

    private String key(String name) throws InterruptedException {
        InputConstants.Key key = keyByName(name);
        int modifiers = (name.contains("shift+") ? 1 : 0) | (name.contains("ctrl+") ? 2 : 0);
        Screen screen = mc.gui.screen();
        mc.getWindow().setKeyDown(key.getValue(), true);
        String result;
        if (screen != null) {
            result = "key " + key.getName() + " to the screen: " + screen.keyPressed(new KeyEvent(key.getValue(), 0, modifiers));
        } else {
            KeyMapping.click(key);
            result = "key " + key.getName() + " pressed";
        }
        tick();
        mc.getWindow().setKeyDown(key.getValue(), false);
        return result;
    }

    private String type(String text) {
        Screen screen = screen();
        text.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
        return "typed " + text;
    }

    private MouseButtonEvent mouse(double x, double y, int button, int modifiers) {
        mc.mouseX = (int) x;
        mc.mouseY = (int) y;
        return new MouseButtonEvent(x, y, new MouseButtonEvent.Info(button, modifiers));
    }

    private String click(String[] a) {
        List<String> flags = List.of(a).subList(3, a.length);
        int button = flags.contains("right") ? 1 : flags.contains("middle") ? 2 : 0;
        MouseButtonEvent event = mouse(Integer.parseInt(a[1]), Integer.parseInt(a[2]), button, flags.contains("shift") ? 1 : 0);
        mc.render();
        long now = System.currentTimeMillis();
        String where = a[1] + "," + a[2] + "," + button;
        boolean doubleClick = where.equals(lastClick) && now - lastClickMs < 250;
        lastClick = where;
        lastClickMs = now;
        boolean handled = screen().mouseClicked(event, doubleClick);
        if (mc.gui.screen() != null) {
            mc.gui.screen().mouseReleased(event);
        }
        return "click at " + a[1] + "," + a[2] + (handled ? "" : " (not handled)");
    }

    private String drag(int x1, int y1, int x2, int y2) {
        Screen screen = screen();
        screen.mouseClicked(mouse(x1, y1, 0, 0), false);
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 4 + 1;
        double lastX = x1;
        double lastY = y1;
        for (int i = 1; i <= steps; i++) {
            double x = x1 + (x2 - x1) * i / (double) steps;
            double y = y1 + (y2 - y1) * i / (double) steps;
            mc.render();
            screen.mouseDragged(mouse(x, y, 0, 0), x - lastX, y - lastY);
            lastX = x;
            lastY = y;
        }
        mc.render();
        screen.mouseReleased(mouse(x2, y2, 0, 0));
        return "dragged from " + x1 + "," + y1 + " to " + x2 + "," + y2;
    }

    private String show() {
        StringBuilder out = new StringBuilder();
        Screen screen = mc.gui.screen();
        GuiGraphicsExtractor frame = mc.render();
        if (screen == null) {
            out.append("no screen; ").append(mc.player.hasInfiniteMaterials() ? "creative" : "survival").append(" inventory:\n");
            for (Slot slot : mc.player.inventoryMenu.slots) {
                if (slot.hasItem()) {
                    out.append("  slot ").append(slot.index).append(": ").append(slot.getItem()).append('\n');
                }
            }
        } else {
            out.append("screen ").append(screen.getClass().getSimpleName()).append(" \"").append(screen.getTitle().getString()).append("\"\n");
            for (AbstractWidget w : screen.renderables) {
                String text = w instanceof EditBox box ? "box \"" + box.getValue() + "\"" : "\"" + w.getMessage().getString() + "\"";
                out.append(String.format(Locale.ROOT, "  %s %s at %d,%d %dx%d%s%s%s%n", w.getClass().getSimpleName(), text,
                        w.getX(), w.getY(), w.getWidth(), w.getHeight(), w.visible ? "" : " hidden",
                        w.active ? "" : " inactive", w.isFocused() ? " focused" : ""));
            }
            if (screen instanceof AbstractContainerScreen<?> container) {
                for (Slot slot : container.getMenu().slots) {
                    if (slot.isActive() && slot.hasItem()) {
                        out.append("  slot ").append(slot.index).append(" at ")
                                .append(container.inventorypresets$getLeftPos() + slot.x + 8).append(',')
                                .append(container.inventorypresets$getTopPos() + slot.y + 8).append(": ")
                                .append(slot.getItem()).append('\n');
                    }
                }
                out.append("  carried: ").append(container.getMenu().getCarried()).append('\n');
            }
            frame.text().forEach(t -> out.append("  text ").append(t).append('\n'));
            if (frame.tooltip() != null) {
                out.append("  tooltip: ").append(frame.tooltip()).append('\n');
            }
        }
        for (Map.Entry<Toast, Long> toast : mc.gui.toastManager().visibleToasts()) {
            GuiGraphicsExtractor toastFrame = new GuiGraphicsExtractor();
            toast.getKey().extractRenderState(toastFrame, mc.font, toast.getValue());
            List<String> lines = new ArrayList<>();
            toastFrame.text().forEach(t -> lines.add(t.substring(t.indexOf(": ") + 2)));
            out.append("toast: ").append(String.join(" / ", lines)).append('\n');
        }
        mc.getSoundManager().takePlayed().forEach(s -> out.append("sound: ").append(s).append('\n'));
        Util.getPlatform().takeOpened().forEach(u -> out.append("link opened: ").append(u).append('\n'));
        mc.gameMode.takeSent().forEach(s -> out.append("sent to server: ").append(s).append('\n'));
        return out.toString().stripTrailing();
    }
}
