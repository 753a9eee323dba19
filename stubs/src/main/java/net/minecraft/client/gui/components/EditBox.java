// Stand-in for the game's text box: typing, Backspace, a selection, a max length, a responder
// told of every change, a hint, and the rule that a box that cannot lose focus ignores being
// unfocused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        changed();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setCanLoseFocus(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void moveCursorToEnd(boolean select) {
        moveCursorTo(value.length(), select);
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    private void moveCursorTo(int pos, boolean select) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!select) {
            highlightPos = cursorPos;
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    /** Replaces the selection (or inserts at the cursor) with as much of the text as fits. */
    private void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        String fitted = text.substring(0, Math.min(text.length(), maxLength - (value.length() - (end - start))));
        value = value.substring(0, start) + fitted + value.substring(end);
        moveCursorTo(start + fitted.length(), false);
        changed();
    }

    private void deleteChars(int direction) {
        if (cursorPos == highlightPos) {
            moveCursorTo(cursorPos + direction, true);
        }
        insertText("");
    }

    @Override
    public void setFocused(boolean focused) {
        if (focused || canLoseFocus) {
            super.setFocused(focused);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) {
            return false;
        }
        // A click puts the cursor at the end here, where the game's text box moves it to the
        // clicked character.
        moveCursorToEnd(false);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled in this stub; the game's text box also handles arrows, Home,
        // End, Delete and the clipboard shortcuts.
        if (!visible || !isFocused() || event.key() != 259) {
            return false;
        }
        deleteChars(-1);
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!visible || !isFocused() || Character.isISOControl(event.codepoint()) || event.codepoint() == 0xA7) {
            return false;
        }
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the value or hint is drawn here; the game's box also draws its border, cursor and
        // selection highlight.
        int x = bordered ? getX() + 4 : getX();
        int y = bordered ? getY() + (height - 8) / 2 : getY();
        if (!value.isEmpty()) {
            graphics.text(font, value, x, y, textColor, true);
        } else if (hint != null && !isFocused()) {
            graphics.text(font, hint, x, y, 0xFF707070, false);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
