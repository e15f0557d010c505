/*
 * Draws the key overlay: a keyboard grid and an optional mouse block, with each key coloured by
 * the active Lua theme and labelled with centred text. render picks one scale, then places each
 * group at its own configured origin and draws it in unscaled units starting at 0,0. The keyboard
 * grid is rebuilt from ModConfig.layoutMode on every frame as rows of Key and Spacer elements, and
 * getWidth and getHeight walk the same rows, so their sizes follow the drawn layout. For each key,
 * the pressed state is read from the window, LuaThemeManager.runRenderKey paints the background
 * and picks the text colour, and drawCenteredText reads that colour straight after.
 */
package com.soldeno.keyoverlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;

public class KeyOverlayHud {
    /**
     * Side of a standard key in unscaled units; wide keys are built from it, such as Bksp at
     * 2*20+2 = 42, so they match two keys plus the gap between them.
     */
    private static final int KEY_SIZE_BASE = 20;
    /**
     * Gap added after every key and between rows, so rows advance by 20 + 2 = 22 units.
     */
    private static final int SPACING_BASE = 2;

    /**
     * tickDelta is not used; both groups share one scale, and the mouse group is drawn only when
     * ModConfig.showMouse is set.
     */
    public void render(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client == null)
            return;

        float scale = getEffectiveScale();

        renderKeyboardGroup(context, client, scale);

        if (ModConfig.showMouse) {
            renderMouseGroup(context, client, scale);
        }
    }

    /**
     * Maps ModConfig.scaleMode to a factor: X1, X2 and X3 give 1, 2 and 3, CUSTOM passes
     * ModConfig.customScale through unchanged, and any other mode falls back to 1.
     */
    public static float getEffectiveScale() {
        switch (ModConfig.scaleMode) {
            case X1:
                return 1.0f;
            case X2:
                return 2.0f;
            case X3:
                return 3.0f;
            case CUSTOM:
                return ModConfig.customScale;
            default:
                return 1.0f;
        }
    }

    /**
     * Keys are laid out from 0,0 in unscaled units; the ModConfig.keyX/keyY offset and the scale
     * factor are handed to method_46416 and method_22905 here instead, so the layout code never
     * multiplies by scale.
     */
    private void renderKeyboardGroup(class_332 context, class_310 client, float scale) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(ModConfig.keyX, ModConfig.keyY, 0);
        context.method_51448().method_22905(scale, scale, 1.0f);

        renderKeyboard(context, client);

        context.method_51448().method_22909();
    }

    /**
     * Same pattern as renderKeyboardGroup but with its own origin, ModConfig.mouseX/mouseY, so the
     * mouse block is placed apart from the keyboard while sharing its scale.
     */
    private void renderMouseGroup(class_332 context, class_310 client, float scale) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(ModConfig.mouseX, ModConfig.mouseY, 0);
        context.method_51448().method_22905(scale, scale, 1.0f);

        renderMouse(context, client);

        context.method_51448().method_22909();
    }

    /**
     * Each key is drawn at the running x and moves it on by its width plus SPACING_BASE, while a
     * Spacer moves x by its width with no extra gap. Every row moves y down by 22 whatever its
     * keys' heights, so a 42-high key such as the numpad '+' reaches into the row below, where
     * that row leaves its column empty.
     */
    private void renderKeyboard(class_332 context, class_310 client) {
        int y = 0;
        int xStart = 0;

        // Rebuilt on every call, so a change to ModConfig.layoutMode shows on the next frame.
        List<KeyRow> rows = getLayout(ModConfig.layoutMode);

        for (KeyRow row : rows) {
            int x = xStart;
            for (KeyElement element : row.elements) {
                if (element instanceof Key) {
                    Key key = (Key) element;
                    renderThemedKey(context, client, key.label, key.keyCode, x, y, key.width, key.height);
                    x += key.width + SPACING_BASE;
                } else if (element instanceof Spacer) {
                    x += ((Spacer) element).width;
                }
            }
            y += KEY_SIZE_BASE + SPACING_BASE;
        }
    }

    /**
     * Two rows as wide as three keys: mouseWidth = 3*20 + 2*2 = 64. The top row splits this into
     * three buttons of (64-4)/3 = 20 at x = 0, 22 and 44, and the bottom row into two of (64-2)/2
     * = 31 at x = 0 and 33, so both rows end at x = 64.
     */
    private void renderMouse(class_332 context, class_310 client) {
        int x = 0;
        int y = 0;
        int mouseWidth = KEY_SIZE_BASE * 3 + SPACING_BASE * 2;
        int halfMouse = (mouseWidth - SPACING_BASE) / 2;
        int thirdMouse = (mouseWidth - SPACING_BASE * 2) / 3;

        renderThemedMouseBtn(context, client, "LMB", org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT, x, y, thirdMouse,
                KEY_SIZE_BASE);
        renderThemedMouseBtn(context, client, "MMB", org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_MIDDLE,
                x + thirdMouse + SPACING_BASE, y, thirdMouse, KEY_SIZE_BASE);
        renderThemedMouseBtn(context, client, "RMB", org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT,
                x + (thirdMouse + SPACING_BASE) * 2, y, thirdMouse, KEY_SIZE_BASE);

        y += KEY_SIZE_BASE + SPACING_BASE;
        renderThemedMouseBtn(context, client, "BWD", org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_4, x, y, halfMouse,
                KEY_SIZE_BASE);
        renderThemedMouseBtn(context, client, "FWD", org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_5, x + halfMouse + SPACING_BASE, y, halfMouse,
                KEY_SIZE_BASE);
    }
    /**
     * Pressed state is queried each frame from the window handle and the key code, so the key
     * shows pressed for as long as it is held. runRenderKey must run before drawCenteredText
     * because it sets lastLuaTextColor, which the label then uses.
     */
    private void renderThemedKey(class_332 context, class_310 client, String label, int code, int x, int y, int w, int h) {
        boolean pressed = class_3675.method_15987(client.method_22683().method_4490(), code);

        LuaThemeManager.runRenderKey(context, label, pressed, x, y, w, h);
        drawCenteredText(context, client, label, x, y, w, h, LuaThemeManager.lastLuaTextColor);
    }

    /**
     * Only GLFW_PRESS counts as pressed; the theme and label steps are the same as for keyboard
     * keys.
     */
    private void renderThemedMouseBtn(class_332 context, class_310 client, String label, int code, int x, int y, int w, int h) {
        boolean pressed = org.lwjgl.glfw.GLFW.glfwGetMouseButton(client.method_22683().method_4490(), code) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        LuaThemeManager.runRenderKey(context, label, pressed, x, y, w, h);
        drawCenteredText(context, client, label, x, y, w, h, LuaThemeManager.lastLuaTextColor);
    }

    /**
     * Centres the label horizontally from its measured width, and vertically with a fixed text
     * height of 8: for w = h = 20 and a text width of 6, tx = x + 7 and ty = y + 6, while for a
     * 42-high numpad key ty = y + 17.
     */
    private void drawCenteredText(class_332 context, class_310 client, String label, int x, int y, int w, int h, int color) {
        int tw = client.field_1772.method_1727(label);
        int tx = x + (w - tw) / 2;
        int ty = y + (h - 8) / 2;
        context.method_51433(client.field_1772, label, tx, ty, color, false);
    }
    /**
     * FULL and NO_NUMPAD share one builder and differ only in the numpad columns. Any other mode,
     * null included, yields an empty list, so nothing is drawn and getWidth and getHeight return
     * 0.
     */
    private List<KeyRow> getLayout(ModConfig.LayoutMode mode) {
        List<KeyRow> rows = new ArrayList<>();

        if (mode == ModConfig.LayoutMode.FULL || mode == ModConfig.LayoutMode.NO_NUMPAD) {
            buildFullLayout(rows, mode == ModConfig.LayoutMode.FULL);
        } else if (mode == ModConfig.LayoutMode.HOTBAR) {
            buildHotbarLayout(rows);
        } else if (mode == ModConfig.LayoutMode.TRYHARD) {
            buildTryhardLayout(rows);
        }
        return rows;
    }

    /**
     * One row of digit keys, each with code 48 + i, so label '1' gets 49 and '9' gets 57.
     */
    private void buildHotbarLayout(List<KeyRow> rows) {
        KeyRow row = new KeyRow();
        for (int i = 1; i <= 9; i++) {
            row.addKey(String.valueOf(i), 48 + i);
        }
        rows.add(row);
    }

    /**
     * Row widths including the trailing gaps are 120, 120 and 30+2+30+2+60+2 = 126, so getWidth
     * returns 126 and getHeight returns 3*22 = 66.
     */
    private void buildTryhardLayout(List<KeyRow> rows) {
        KeyRow row1 = new KeyRow();
        row1.addKey("Tab", 258, 30);
        row1.addKey("Q", 81);
        row1.addKey("W", 87);
        row1.addKey("E", 69);
        row1.addKey("R", 82);
        rows.add(row1);

        KeyRow row2 = new KeyRow();
        row2.addKey("Shift", 340, 30);
        row2.addKey("A", 65);
        row2.addKey("S", 83);
        row2.addKey("D", 68);
        row2.addKey("C", 67);
        rows.add(row2);

        KeyRow row3 = new KeyRow();
        row3.addKey("Ctrl", 341, 30);
        row3.addKey("Alt", 342, 30);
        row3.addKey("Space", 32, 60);
        rows.add(row3);
    }

    /**
     * Rows 2 to 6 each open with a main block that sums to 330 including gaps (Tab 32 + twelve
     * keys at 22 + '\' 34 = 330). A 10-unit gap and a three-column navigation cluster follow, and
     * when includeNumpad is set, another 10-unit gap and the numpad starting at x = 416. Spacers
     * fill the empty places of the grid.
     */
    private void buildFullLayout(List<KeyRow> keyRows, boolean includeNumpad) {
        KeyRow row1 = new KeyRow();
        row1.addKey("Esc", 256);
        row1.addSpacer(KEY_SIZE_BASE);
        // F1 to F12 get codes 290 to 301 in order, and a 10-unit spacer follows F4, F8 and F12.
        for (int i = 1; i <= 12; i++) {
            row1.addKey("F" + i, 290 + (i - 1));
            if (i % 4 == 0)
                row1.addSpacer(10);
        }
        row1.addKey("Prt", 283);
        row1.addKey("ScLk", 281);
        row1.addKey("Paus", 284);
        keyRows.add(row1);

        KeyRow row2 = new KeyRow();
        row2.addKey("`", 96);
        for (int i = 1; i <= 9; i++)
            row2.addKey(String.valueOf(i), 48 + i);
        row2.addKey("0", 48);
        row2.addKey("-", 45);
        row2.addKey("=", 61);
        row2.addKey("Bksp", 259, KEY_SIZE_BASE * 2 + SPACING_BASE);
        row2.addSpacer(10);
        row2.addKey("Ins", 260);
        row2.addKey("Home", 268);
        row2.addKey("PgUp", 266);
        if (includeNumpad) {
            row2.addSpacer(10);
            row2.addKey("NumLk", 282);
            row2.addKey("/", 331);
            row2.addKey("*", 332);
            row2.addKey("-", 333);
        }
        keyRows.add(row2);

        KeyRow row3 = new KeyRow();
        row3.addKey("Tab", 258, KEY_SIZE_BASE + 10);
        row3.addKey("Q", 81);
        row3.addKey("W", 87);
        row3.addKey("E", 69);
        row3.addKey("R", 82);
        row3.addKey("T", 84);
        row3.addKey("Y", 89);
        row3.addKey("U", 85);
        row3.addKey("I", 73);
        row3.addKey("O", 79);
        row3.addKey("P", 80);
        row3.addKey("[", 91);
        row3.addKey("]", 93);
        row3.addKey("\\", 92, KEY_SIZE_BASE + 12);
        row3.addSpacer(10);
        row3.addKey("Del", 261);
        row3.addKey("End", 269);
        row3.addKey("PgDn", 267);
        if (includeNumpad) {
            row3.addSpacer(10);
            row3.addKey("7", 327);
            row3.addKey("8", 328);
            row3.addKey("9", 329);
            // One key wide and two rows tall (42), filling the empty place after '6' in the next
            // row.
            row3.addKey("+", 334, KEY_SIZE_BASE, KEY_SIZE_BASE * 2 + SPACING_BASE);
        }
        keyRows.add(row3);

        KeyRow row4 = new KeyRow();
        row4.addKey("Caps", 280, KEY_SIZE_BASE + 16);
        row4.addKey("A", 65);
        row4.addKey("S", 83);
        row4.addKey("D", 68);
        row4.addKey("F", 70);
        row4.addKey("G", 71);
        row4.addKey("H", 72);
        row4.addKey("J", 74);
        row4.addKey("K", 75);
        row4.addKey("L", 76);
        row4.addKey(";", 59);
        row4.addKey("'", 39);
        row4.addKey("Enter", 257, 48);
        // Two spacers totalling 84 stand in for the empty navigation columns; they are added even
        // without the numpad, which makes this row, at 414, the widest in NO_NUMPAD.
        row4.addSpacer(74);
        row4.addSpacer(10);
        if (includeNumpad) {
            row4.addKey("4", 324);
            row4.addKey("5", 325);
            row4.addKey("6", 326);
        }
        keyRows.add(row4);

        KeyRow row5 = new KeyRow();
        row5.addKey("Shift", 340, 48);
        row5.addKey("Z", 90);
        row5.addKey("X", 88);
        row5.addKey("C", 67);
        row5.addKey("V", 86);
        row5.addKey("B", 66);
        row5.addKey("N", 78);
        row5.addKey("M", 77);
        row5.addKey(",", 44);
        row5.addKey(".", 46);
        row5.addKey("/", 47);
        row5.addKey("Shift", 344, 58);
        row5.addSpacer(10);
        // The key-sized spacer puts Up at x = 330 + 10 + 22 = 362, the same x as End.
        row5.addSpacer(KEY_SIZE_BASE + SPACING_BASE);
        row5.addKey("Up", 265);
        if (includeNumpad) {
            // Skips the Right column and the 10-unit gap, so numpad 1 lands at 384 + 32 = 416, the
            // same x as 7.
            row5.addSpacer(10 + KEY_SIZE_BASE + SPACING_BASE);
            row5.addKey("1", 321);
            row5.addKey("2", 322);
            row5.addKey("3", 323);
            // Two rows tall, covering the empty place after '.' in the last row.
            row5.addKey("Ent", 335, KEY_SIZE_BASE, KEY_SIZE_BASE * 2 + SPACING_BASE);
        }
        keyRows.add(row5);

        KeyRow row6 = new KeyRow();
        row6.addKey("Ctrl", 341, KEY_SIZE_BASE + 10);
        row6.addKey("Win", 343);
        row6.addKey("Alt", 342, KEY_SIZE_BASE + 10);
        // Space is 134 wide, so this row also sums to 330: 32+22+32+136+32+22+22+32.
        row6.addKey("Space", 32, 134);
        row6.addKey("Alt", 346, KEY_SIZE_BASE + 10);
        row6.addKey("Win", 347);
        row6.addKey("Menu", 348);
        row6.addKey("Ctrl", 345, KEY_SIZE_BASE + 10);
        row6.addSpacer(10);
        row6.addKey("Left", 263);
        row6.addKey("Down", 264);
        row6.addKey("Right", 262);
        if (includeNumpad) {
            row6.addSpacer(10);
            row6.addKey("0", 320, KEY_SIZE_BASE * 2 + SPACING_BASE);
            row6.addKey(".", 330);
        }
        keyRows.add(row6);
    }

    /**
     * Sums each row the same way renderKeyboard advances x, including the gap after the last key,
     * and returns the widest row in unscaled units. FULL gives 504 (row 2: 416 + four numpad keys
     * at 22), NO_NUMPAD gives 414, and HOTBAR gives 9*22 = 198.
     */
    public int getWidth() {
        int maxWidth = 0;
        for (KeyRow row : getLayout(ModConfig.layoutMode)) {
            int rowWidth = 0;
            for (KeyElement element : row.elements) {
                if (element instanceof Key) {
                    rowWidth += ((Key) element).width + SPACING_BASE;
                } else if (element instanceof Spacer) {
                    rowWidth += ((Spacer) element).width;
                }
            }
            maxWidth = Math.max(maxWidth, rowWidth);
        }
        return maxWidth;
    }

    /**
     * Row count times the 22-unit pitch, ignoring taller keys: FULL gives 6*22 = 132 and HOTBAR
     * gives 22.
     */
    public int getHeight() {
        return getLayout(ModConfig.layoutMode).size() * (KEY_SIZE_BASE + SPACING_BASE);
    }

    /**
     * Elements render left to right in insertion order; the addKey overloads default any missing
     * width or height to KEY_SIZE_BASE.
     */
    private static class KeyRow {
        List<KeyElement> elements = new ArrayList<>();

        void addKey(String label, int keyCode) {
            elements.add(new Key(label, keyCode, KEY_SIZE_BASE, KEY_SIZE_BASE));
        }

        void addKey(String label, int keyCode, int width) {
            elements.add(new Key(label, keyCode, width, KEY_SIZE_BASE));
        }

        void addKey(String label, int keyCode, int width, int height) {
            elements.add(new Key(label, keyCode, width, height));
        }

        void addSpacer(int width) {
            elements.add(new Spacer(width));
        }
    }

    /**
     * Lets Key and Spacer share one row list; rendering and width code branch on instanceof, so an
     * element of any other type is skipped by both.
     */
    interface KeyElement {
    }

    /**
     * The label text, the code used to query the pressed state, and the size in unscaled units.
     */
    static class Key implements KeyElement {
        String label;
        int keyCode;
        int width, height;

        Key(String label, int keyCode, int width, int height) {
            this.label = label;
            this.keyCode = keyCode;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Empty horizontal space; no SPACING_BASE is added after it.
     */
    static class Spacer implements KeyElement {
        int width;

        Spacer(int width) {
            this.width = width;
        }
    }
}
