/*
 * Holds the overlay's settings as static fields that the rest of the mod reads and writes
 * directly, and stores them as pretty-printed JSON in a keystrokes folder under the loader's
 * config directory. load copies a parsed ConfigData snapshot into the statics, and save copies the
 * statics into a fresh ConfigData and writes it out. A new setting therefore needs a field in
 * ConfigData and a line in both methods. When no file exists, load calls save so the defaults are
 * written out.
 */
package com.soldeno.keyoverlay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    public enum LayoutMode {
        FULL,
        NO_NUMPAD,
        HOTBAR,
        TRYHARD
    }

    public enum ScaleMode {
        AUTO,
        X1,
        X2,
        X3,
        CUSTOM
    }

    /**
     * These defaults match ConfigData's initializers, so a missing file and a file that lacks a
     * key both end up with the same values.
     */
    public static String selectedTheme = "classic.lua";
    public static LayoutMode layoutMode = LayoutMode.FULL;
    public static ScaleMode scaleMode = ScaleMode.AUTO;
    public static float customScale = 1.0f;
    public static int keyX = 10;
    public static int keyY = 10;
    public static boolean showMouse = true;
    public static int mouseX = 10;
    public static int mouseY = 150;

    // Colors (ARGB)
    public static int keyColorPressed = 0xFF00FF00;
    public static int keyColorReleased = 0x80000000;
    public static int textColorPressed = 0xFF000000;
    public static int textColorReleased = 0xFFFFFFFF;

    private static final File CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("keystrokes").toFile();
    private static final File CONFIG_FILE = new File(CONFIG_DIR, "keystrokessettings.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Parsing finishes before any static is assigned, so on an I/O or JSON error the stack trace
     * is printed and every setting keeps its current value. Gson returns null for an empty file,
     * which also leaves everything unchanged.
     */
    public static void load() {
        if (!CONFIG_FILE.exists()) {
            save();
            return;
        }

        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            ConfigData data = GSON.fromJson(reader, ConfigData.class);
            if (data != null) {
                selectedTheme = data.selectedTheme;
                // The two enums fall back to the current value when Gson yields null, such as for
                // an explicit null in the file. The other fields are taken as parsed.
                layoutMode = data.layoutMode != null ? data.layoutMode : layoutMode;
                scaleMode = data.scaleMode != null ? data.scaleMode : scaleMode;
                customScale = data.customScale;
                keyX = data.keyX;
                keyY = data.keyY;
                showMouse = data.showMouse;
                mouseX = data.mouseX;
                mouseY = data.mouseY;
                keyColorPressed = data.keyColorPressed;
                keyColorReleased = data.keyColorReleased;
                textColorPressed = data.textColorPressed;
                textColorReleased = data.textColorReleased;
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the directory if it is absent and overwrites the whole file; write errors are only
     * printed.
     */
    public static void save() {
        if (!CONFIG_DIR.exists()) {
            CONFIG_DIR.mkdirs();
        }

        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            ConfigData data = new ConfigData();
            data.selectedTheme = selectedTheme;
            data.layoutMode = layoutMode;
            data.scaleMode = scaleMode;
            data.customScale = customScale;
            data.keyX = keyX;
            data.keyY = keyY;
            data.showMouse = showMouse;
            data.mouseX = mouseX;
            data.mouseY = mouseY;
            data.keyColorPressed = keyColorPressed;
            data.keyColorReleased = keyColorReleased;
            data.textColorPressed = textColorPressed;
            data.textColorReleased = textColorReleased;
            GSON.toJson(data, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of the statics, used only as the Gson shape; keys missing from the JSON keep these
     * initializers.
     */
    private static class ConfigData {
        String selectedTheme = "classic.lua";
        LayoutMode layoutMode = LayoutMode.FULL;
        ScaleMode scaleMode = ScaleMode.AUTO;
        float customScale = 1.0f;
        int keyX = 10;
        int keyY = 10;
        boolean showMouse = true;
        int mouseX = 10;
        int mouseY = 150;
        int keyColorPressed = 0xFF00FF00;
        int keyColorReleased = 0x80000000;
        int textColorPressed = 0xFF000000;
        int textColorReleased = 0xFFFFFFFF;
    }
}
