package com.soldeno.keyoverlay;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A start with a settings file that names some fields and lacks the others. */
class SavedSettingsTest extends GameTestBase {
    @BeforeAll
    static void startWithSavedSettings() throws Exception {
        // Names only the theme, the layout and keyX. keyY, mouseY, showMouse and the rest must
        // keep their defaults.
        start("{\"selectedTheme\": \"lunar.lua\", \"layoutMode\": \"TRYHARD\", \"keyX\": 40}");
    }

    @Test
    void startReadsSavedSettingsAndKeepsDefaultsForTheRest() {
        assertEquals(ModConfig.LayoutMode.TRYHARD, ModConfig.layoutMode);
        assertEquals(40, ModConfig.keyX);
        assertEquals(10, ModConfig.keyY);
        assertEquals(150, ModConfig.mouseY);
        assertTrue(ModConfig.showMouse);
        assertEquals("lunar.lua", ModConfig.selectedTheme);
        assertEquals(0xFF000000, ModConfig.keyColorPressed); // set by lunar's onThemeLoad
        // Lunar's released Tab key, the first key of the TRYHARD layout, drawn at (40, 10).
        assertEquals(drawnOverSky(0x99000000), pixel(45, 15));
    }
}
