/*
 * Checks each user-facing job, then the rules under them, by sending real input to the running
 * game and reading pixels of the frame it draws. Tests run in method-name order, job1 to job8 then
 * rule1 to rule5, in the one game that startFresh launches with no settings file. So each test
 * puts back the ModConfig values, theme and screen it changes, or the tests after it would see
 * them.
 */
package com.soldeno.keyoverlay;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The jobs of shared/jobs.md, from a first start with no settings file, then the rules they rest on. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class JobsTest extends GameTestBase {
    /**
     * GREEN is the pressed fill the tests put back; RELEASED is a released key's half-transparent
     * black fill; DIM is the colour class_437.method_25420 lays over the window behind a screen.
     */
    static final int GREEN = 0xFF00FF00, RELEASED = 0x80000000, DIM = 0xC0101010;
    // Inside key A (pressed) and key S of the FULL layout at (10, 10), and LMB and RMB at (10, 150), clear of labels.
    static final int A_X = 50, S_X = 72, KEY_Y = 78, LMB_X = 12, RMB_X = 56, MOUSE_Y = 152;
    // Settings screen buttons, at the centre of an 854-wide window.
    static final int BUTTON_X = 427, LAYOUT_Y = 30, THEME_Y = 55, MOUSE_OVERLAY_Y = 80, SCALE_Y = 105;

    @BeforeAll
    static void startFresh() throws Exception {
        start(null);
    }

    static JsonObject savedSettings() throws Exception {
        return JsonParser.parseString(Files.readString(SETTINGS)).getAsJsonObject();
    }

    static void theme(String name, String code) throws Exception {
        Files.writeString(THEMES.resolve(name), code);
        LuaThemeManager.loadTheme(name);
    }

    static void removeTheme(String name) throws Exception {
        Files.delete(THEMES.resolve(name));
        LuaThemeManager.loadTheme("classic.lua");
    }

    @Test
    void job1StartWritesDefaultsAndThemes() throws Exception {
        JsonObject settings = savedSettings();
        assertEquals("classic.lua", settings.get("selectedTheme").getAsString());
        assertEquals("FULL", settings.get("layoutMode").getAsString());
        assertEquals(150, settings.get("mouseY").getAsInt());
        for (String theme : List.of("classic.lua", "modern.lua", "apple.lua", "lunar.lua"))
            assertTrue(Files.isRegularFile(THEMES.resolve(theme)), theme);
        assertEquals("classic.lua", ModConfig.selectedTheme);
        // A file with a syntax error, or with modes that don't exist, is read without a crash and leaves the modes as they were.
        for (String broken : List.of("{\"keyX\": }", "{\"layoutMode\": \"HUGE\", \"scaleMode\": \"X9\"}")) {
            // The second text parses as JSON, so there the load must reject the unknown constant
            // names rather than fail on a parse error.
            Files.writeString(SETTINGS, broken);
            ModConfig.load();
            assertEquals(ModConfig.LayoutMode.FULL, ModConfig.layoutMode);
            assertEquals(ModConfig.ScaleMode.AUTO, ModConfig.scaleMode);
        }
    }

    @Test
    void job2HudLightsHeldKeyAndMouseButton() throws Exception {
        // Robot presses without key(), so A and the left button stay held through the ticks that
        // draw the frame.
        robot.keyPress(KeyEvent.VK_A);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        try {
            ticks();
            assertEquals(GREEN, pixel(A_X, KEY_Y));
            assertEquals(GREEN, pixel(LMB_X, MOUSE_Y));
            boolean blackText = false;
            // Any pure black pixel in the 20-by-20 box from (48, 76), around key A, counts as its
            // label.
            for (int x = 48; x < 68; x++)
                for (int y = 76; y < 96; y++)
                    blackText |= pixel(x, y) == 0xFF000000;
            assertTrue(blackText, "pressed key's label in black");
        } finally {
            robot.keyRelease(KeyEvent.VK_A);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        // No tick runs after the releases, so these read the same frame; S and the right button
        // were never pressed and show the released fill.
        assertEquals(drawnOverSky(RELEASED), pixel(S_X, KEY_Y));
        assertEquals(drawnOverSky(RELEASED), pixel(RMB_X, MOUSE_Y));
    }

    @Test
    void job3ZTogglesOverlay() throws Exception {
        // class_746 prints action-bar messages to standard output, where output catches them;
        // while the overlay is off, the S key's spot is plain sky.
        assertTrue(output(() -> key(KeyEvent.VK_Z)).contains("[action bar] KeyOverlay: OFF"));
        assertEquals(Main.SKY, pixel(S_X, KEY_Y));
        assertTrue(output(() -> key(KeyEvent.VK_Z)).contains("[action bar] KeyOverlay: ON"));
        assertEquals(drawnOverSky(RELEASED), pixel(S_X, KEY_Y));
    }

    @Test
    void job4KOpensSettingsAndEscapeClosesIt() throws Exception {
        key(KeyEvent.VK_K);
        assertInstanceOf(SettingsScreen.class, client().field_1755);
        // The background dimmed, the preview over it, and no HUD under it.
        assertEquals(drawnOverSky(DIM, RELEASED), pixel(S_X, KEY_Y));
        // Main's key callback sends Escape to the open screen, whose method_25419 sets the screen
        // back to null.
        key(KeyEvent.VK_ESCAPE);
        assertNull(client().field_1755);
    }

    @Test
    void job5SettingsControls() throws Exception {
        key(KeyEvent.VK_K);
        StringBuilder layouts = new StringBuilder();
        // Four clicks go once round the four layouts from FULL, so the test ends in the mode it
        // began in.
        for (int i = 0; i < 4; i++) {
            click(BUTTON_X, LAYOUT_Y);
            layouts.append(ModConfig.layoutMode).append(' ');
        }
        assertEquals("NO_NUMPAD HOTBAR TRYHARD FULL ", layouts.toString());

        click(BUTTON_X, MOUSE_OVERLAY_Y);
        assertFalse(ModConfig.showMouse);
        assertEquals(drawnOverSky(DIM), pixel(RMB_X, MOUSE_Y));
        click(BUTTON_X, MOUSE_OVERLAY_Y);
        assertTrue(ModConfig.showMouse);

        // Four clicks from AUTO reach CUSTOM; the fifth click, below, brings it back to AUTO.
        for (int i = 0; i < 4; i++)
            click(BUTTON_X, SCALE_Y);
        assertEquals(ModConfig.ScaleMode.CUSTOM, ModConfig.scaleMode);
        click(500, 130); // the Custom Scale slider, at its right end
        assertEquals(5.0f, ModConfig.customScale, 0.01f);
        assertEquals(drawnOverSky(DIM, RELEASED), pixel(10 + 5 * 3, 10 + 5 * 3)); // the preview, five times as large
        click(BUTTON_X, SCALE_Y);
        assertEquals(ModConfig.ScaleMode.AUTO, ModConfig.scaleMode);

        click(500, 185); // R to 255
        // Clicks at or past a slider's end are clamped by class_357; green is already 255, so R
        // 255 and B 0 give opaque yellow.
        click(356, 235); // B to 0
        assertEquals(0xFFFFFF00, ModConfig.keyColorPressed);
        key(KeyEvent.VK_ESCAPE);
        robot.keyPress(KeyEvent.VK_A);
        try {
            ticks();
            assertEquals(0xFFFFFF00, pixel(A_X, KEY_Y));
        } finally {
            robot.keyRelease(KeyEvent.VK_A);
            // Put back for later tests; customScale stays 5.0 while the scale mode is AUTO again.
            ModConfig.keyColorPressed = GREEN;
        }
    }

    @Test
    void job6ThemesCycleIncludingUsersAndReload() throws Exception {
        // A user theme written before the screen opens, so the cycle can find it; its
        // setMenuColor(1, 2, 3) gives the opaque pressed colour 0xFF010203.
        Files.writeString(THEMES.resolve("user.lua"), "function onThemeLoad() setMenuColor(1, 2, 3) end");
        try {
            key(KeyEvent.VK_K);
            Set<String> seen = new HashSet<>();
            // Five clicks, gathered in a set, must meet all four built-in themes and the user one,
            // whichever theme was selected first.
            for (int i = 0; i < 5; i++) {
                click(BUTTON_X, THEME_Y);
                seen.add(ModConfig.selectedTheme);
            }
            assertEquals(Set.of("classic.lua", "modern.lua", "apple.lua", "lunar.lua", "user.lua"), seen);
            while (!ModConfig.selectedTheme.equals("user.lua"))
                click(BUTTON_X, THEME_Y);
            assertEquals(0xFF010203, ModConfig.keyColorPressed);
            // The fourth argument is alpha: 128 is 0x80, giving 0x80040506 once Reload Lua reads
            // the file again.
            Files.writeString(THEMES.resolve("user.lua"), "function onThemeLoad() setMenuColor(4, 5, 6, 128) end");
            click(BUTTON_X, 130); // Reload Lua
            assertEquals(0x80040506, ModConfig.keyColorPressed);
            key(KeyEvent.VK_ESCAPE);
        } finally {
            removeTheme("user.lua");
        }
    }

    @Test
    void job7DragMovesKeyboardAndMouseOverlays() throws Exception {
        key(KeyEvent.VK_K);
        int keyX = ModConfig.keyX, keyY = ModConfig.keyY, mouseX = ModConfig.mouseX, mouseY = ModConfig.mouseY;
        // (100, 100) lies inside the FULL keyboard at (10, 10), so only the keyboard moves, by the
        // whole drag.
        drag(100, 100, 30, 20);
        assertEquals(List.of(keyX + 30, keyY + 20, mouseX, mouseY),
                List.of(ModConfig.keyX, ModConfig.keyY, ModConfig.mouseX, ModConfig.mouseY));
        // Five pixels inside the mouse overlay's unmoved top-left, so this drag moves only the
        // mouse overlay.
        drag(mouseX + 5, mouseY + 5, 20, 10);
        assertEquals(List.of(keyX + 30, keyY + 20, mouseX + 20, mouseY + 10),
                List.of(ModConfig.keyX, ModConfig.keyY, ModConfig.mouseX, ModConfig.mouseY));
        key(KeyEvent.VK_ESCAPE);
        ModConfig.keyX = keyX;
        ModConfig.keyY = keyY;
        ModConfig.mouseX = mouseX;
        ModConfig.mouseY = mouseY;
    }

    /**
     * Ticks after the press so it lands at the start point, then moves in two halves so the screen
     * gets two drag events, e.g. +15, +10 then +30, +20.
     */
    static void drag(int x, int y, int dx, int dy) throws Exception {
        moveMouse(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        ticks();
        moveMouse(x + dx / 2, y + dy / 2);
        moveMouse(x + dx, y + dy);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        ticks();
    }

    @Test
    void job8ClosingSettingsSavesThem() throws Exception {
        key(KeyEvent.VK_K);
        // One click turns FULL into NO_NUMPAD; closing with Escape writes the file read below.
        click(BUTTON_X, LAYOUT_Y);
        key(KeyEvent.VK_ESCAPE);
        assertEquals("NO_NUMPAD", savedSettings().get("layoutMode").getAsString());
        // Only the value in memory is put back; the file keeps NO_NUMPAD.
        ModConfig.layoutMode = ModConfig.LayoutMode.FULL;
    }

    @Test
    void rule1LayoutSizes() {
        KeyOverlayHud hud = new KeyOverlayHud();
        StringBuilder sizes = new StringBuilder();
        for (ModConfig.LayoutMode mode : ModConfig.LayoutMode.values()) {
            ModConfig.layoutMode = mode;
            sizes.append(hud.getWidth()).append('x').append(hud.getHeight()).append(' ');
        }
        ModConfig.layoutMode = ModConfig.LayoutMode.FULL;
        assertEquals("504x132 414x132 198x22 126x66 ", sizes.toString());
    }

    @Test
    void rule2ScaleModes() throws Exception {
        // A custom scale unlike any fixed one, so CUSTOM shows as 2.5 in the string.
        ModConfig.customScale = 2.5f;
        StringBuilder scales = new StringBuilder();
        for (ModConfig.ScaleMode mode : ModConfig.ScaleMode.values()) {
            ModConfig.scaleMode = mode;
            scales.append(KeyOverlayHud.getEffectiveScale()).append(' ');
        }
        assertEquals("1.0 1.0 2.0 3.0 2.5 ", scales.toString());
        // The Ctrl key of the last row, drawn at twice its size, reaches below the mouse overlay.
        ModConfig.scaleMode = ModConfig.ScaleMode.X2;
        ticks();
        assertEquals(drawnOverSky(RELEASED), pixel(20, 240));
        ModConfig.scaleMode = ModConfig.ScaleMode.AUTO;
        ticks();
        assertEquals(Main.SKY, pixel(20, 240));
    }

    @Test
    void rule3LuaSandbox() throws Exception {
        try {
            // If any assert fails, the theme fails to load and nothing draws 0xFF123456, so the
            // pixel proves both the sandbox and that bit.bor works.
            theme("sandbox.lua", "assert(io == nil and require == nil and dofile == nil and loadfile == nil)\n"
                    + "assert(debug == nil and luajava == nil and package == nil)\n"
                    + "assert(os.execute == nil and os.exit == nil and os.remove == nil and os.time ~= nil)\n"
                    + "function renderKey(label, isPressed, x, y, w, h, r, g, b, a)\n"
                    + "  fill(x, y, w, h, bit.bor(0xFF000000, 0x123456)) end\n");
            ticks();
            assertEquals(0xFF123456, pixel(S_X, KEY_Y));
        } finally {
            removeTheme("sandbox.lua");
        }
    }

    @Test
    void rule4ThemeWithoutRenderKeyGetsPlainFill() throws Exception {
        robot.keyPress(KeyEvent.VK_A);
        try {
            // A theme with no renderKey: the pressed key takes the plain fill in its menu colour,
            // red, and released keys the usual fill.
            theme("plain.lua", "setMenuColor(255, 0, 0)");
            ticks();
            assertEquals(0xFFFF0000, pixel(A_X, KEY_Y));
            assertEquals(drawnOverSky(RELEASED), pixel(S_X, KEY_Y));
        } finally {
            robot.keyRelease(KeyEvent.VK_A);
            removeTheme("plain.lua");
            ModConfig.keyColorPressed = GREEN;
        }
    }

    @Test
    void rule5FailingThemeIsReportedAndGameGoesOn() throws Exception {
        try {
            // A syntax error is printed naming the file, without an exception, and the HUD then
            // draws the plain released fill.
            assertTrue(output(() -> theme("broken.lua", "function renderKey(")).contains("broken.lua"));
            assertEquals("broken.lua", ModConfig.selectedTheme); // so that Reload Lua reads it again once mended
            ticks();
            assertEquals(drawnOverSky(RELEASED), pixel(S_X, KEY_Y));
            // This one loads but fails in renderKey each frame, so the key is not drawn and sky
            // shows, yet ticks returns without an exception.
            theme("broken.lua", "function renderKey() error('fails while drawing') end");
            ticks();
            assertEquals(Main.SKY, pixel(S_X, KEY_Y));
        } finally {
            removeTheme("broken.lua");
        }
    }
}
