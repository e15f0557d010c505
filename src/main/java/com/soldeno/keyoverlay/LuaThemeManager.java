/*
 * Runs LuaJ theme scripts that decide how each overlay key is painted. init builds restricted
 * globals, writes the four bundled scripts into the config folder, and loads the saved or default
 * theme; loadTheme gives each script fresh globals plus setMenuColor, runs it, and calls its
 * onThemeLoad. On every key draw, runRenderKey rebinds fill and setTextColor to the current draw
 * context and calls the script's renderKey with the key geometry and the unpacked
 * ModConfig.keyColorPressed. The text colour the script picks is left in lastLuaTextColor for the
 * caller to read straight after.
 */
package com.soldeno.keyoverlay;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_332;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaThemeManager {
    private static Globals globals;
    private static LuaValue themeScript;
    private static final File THEME_DIR = FabricLoader.getInstance().getConfigDir().resolve("keystrokes/ThemeManager").toFile();
    private static String currentLuaFile = "";

    /**
     * runRenderKey resets this from ModConfig before the script can override it; it stays -1 until
     * the first call.
     */
    public static int lastLuaTextColor = -1;

    /**
     * bit32 is also exposed as bit because the bundled scripts call bit.bor and bit.lshift. os is
     * replaced by a table holding only clock, time, date and difftime, and io, luajava, require,
     * package, dofile, loadfile and debug are set to nil in the globals.
     */
    private static Globals createGlobals() {
        Globals g = JsePlatform.standardGlobals();
        LuaValue bit32 = g.get("bit32");
        if (!bit32.isnil()) g.set("bit", bit32);

        LuaValue os = g.get("os");
        LuaTable timeOnlyOs = new LuaTable();
        if (os.istable()) {
            for (String name : new String[]{"clock", "time", "date", "difftime"})
                timeOnlyOs.set(name, os.get(name));
        }
        g.set("os", timeOnlyOs);
        for (String name : new String[]{"io", "luajava", "require", "package", "dofile", "loadfile", "debug"})
            g.set(name, LuaValue.NIL);
        return g;
    }

    /**
     * ensureDefaultThemes runs on every start, and Files.write replaces existing contents, so
     * edits to the four bundled files are overwritten at the next init. A null or empty saved
     * theme falls back to classic.lua.
     */
    public static void init() {
        globals = createGlobals();

        if (!THEME_DIR.exists())
            THEME_DIR.mkdirs();
        ensureDefaultThemes();

        String saved = ModConfig.selectedTheme;
        if (saved != null && !saved.isEmpty()) {
            loadTheme(saved);
        } else {
            loadTheme("classic.lua");
        }
    }

    private static void ensureDefaultThemes() {
        createClassic();
        createModern();
        createApple();
        createLunar();
    }

    public static List<String> getAvailableLuaThemes() {
        List<String> list = new ArrayList<>();
        // Only names ending in .lua are kept; listFiles returns null when the folder is missing or
        // unreadable, which gives an empty list, and its order is not defined.
        File[] files = THEME_DIR.listFiles((dir, name) -> name.endsWith(".lua"));
        if (files != null) {
            for (File f : files)
                list.add(f.getName());
        }
        return list;
    }

    /**
     * A missing file leaves the current theme and globals untouched. Otherwise the globals are
     * rebuilt so functions from the previous theme are dropped, and the name is recorded as
     * current and saved to ModConfig before the script runs, so a failing script stays selected
     * and is retried by reload.
     */
    public static void loadTheme(String fileName) {
        File file = new File(THEME_DIR, fileName);
        if (!file.exists())
            return;

        try {
            globals = createGlobals();

            globals.set("setMenuColor", new VarArgFunction() {
                @Override
                public Varargs invoke(Varargs args) {
                    int r = args.checkint(1);
                    int g = args.checkint(2);
                    int b = args.checkint(3);
                    int a = args.narg() >= 4 ? args.checkint(4) : 255;
                    // Packs the arguments into ARGB, with alpha defaulting to 255: setMenuColor(0,
                    // 255, 0) gives 0xFF00FF00.
                    ModConfig.keyColorPressed = (a << 24) | (r << 16) | (g << 8) | b;
                    return NONE;
                }
            });

            currentLuaFile = fileName;
            ModConfig.selectedTheme = fileName;

            // The chunk runs once at load to define renderKey; onThemeLoad is optional and runs
            // after it, so a colour it sets overrides the one loaded from the config.
            themeScript = globals.loadfile(file.getAbsolutePath());
            themeScript.call();

            LuaValue initFunc = globals.get("onThemeLoad");
            if (initFunc.isfunction()) initFunc.call();

        } catch (Exception e) {
            e.printStackTrace();
            // themeScript is cleared, but globals keep whatever the script defined before failing,
            // and runRenderKey still uses them.
            themeScript = null;
        }
    }

    public static void reload() {
        // Does nothing until some loadTheme call has found its file.
        if (!currentLuaFile.isEmpty())
            loadTheme(currentLuaFile);
    }

    private static void writeScript(String name, String content) {
        try {
            File f = new File(THEME_DIR, name);
            Files.write(f.toPath(), content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each bundled theme takes label, isPressed, x, y, w, h, r, g, b, a and repacks r, g, b, a
     * into one ARGB value with bit; classic fills pressed keys with it and released keys with
     * translucent black, and switches the text between black and white.
     */
    private static void createClassic() {

        writeScript("classic.lua", "function onThemeLoad()\n" +
                "    setMenuColor(0, 255, 0, 255) -- Default Green\n" +
                "end\n" +
                "function renderKey(label, isPressed, x, y, w, h, r, g, b, a)\n" +
                "    local color = bit.bor(bit.lshift(a, 24), bit.lshift(r, 16), bit.lshift(g, 8), b)\n" +
                "    if isPressed then\n" +
                "        fill(x, y, w, h, color)\n" +
                "        setTextColor(0xFF000000)\n" +
                "    else\n" +
                "        fill(x, y, w, h, 0x80000000)\n" +
                "        setTextColor(0xFFFFFFFF)\n" +
                "    end\n" +
                "end\n");
    }

    /**
     * Pressed keys use the menu colour; released keys get a faint dark fill with text in the menu
     * colour, and every key gets a one-unit light line along its top edge.
     */
    private static void createModern() {
        writeScript("modern.lua", "function onThemeLoad()\n" +
                "    setMenuColor(0, 255, 255, 255) -- Default Cyan\n" +
                "end\n" +
                "function renderKey(label, isPressed, x, y, w, h, r, g, b, a)\n" +
                "    local menuColor = bit.bor(bit.lshift(a, 24), bit.lshift(r, 16), bit.lshift(g, 8), b)\n" +
                "    fill(x, y, w, h, isPressed and menuColor or 0x44000000)\n" +
                "    fill(x, y, w, 1, 0x40FFFFFF)\n" +
                "    setTextColor(isPressed and 0xFF000000 or menuColor)\n" +
                "end\n");
    }

    /**
     * The three fills leave the four corner pixels of each key unpainted, and the text is always
     * dark grey.
     */
    private static void createApple() {
        writeScript("apple.lua", "function onThemeLoad()\n" +
                "    setMenuColor(255, 255, 255, 255) -- Default White\n" +
                "end\n" +
                "function renderKey(label, isPressed, x, y, w, h, r, g, b, a)\n" +
                "    local menuColor = bit.bor(bit.lshift(a, 24), bit.lshift(r, 16), bit.lshift(g, 8), b)\n" +
                "    local bg = isPressed and menuColor or 0xCCBBBBBB\n" +
                "    fill(x + 1, y, w - 2, h, bg)\n" +
                "    fill(x, y + 1, 1, h - 2, bg)\n" +
                "    fill(x + w - 1, y + 1, 1, h - 2, bg)\n" +
                "    setTextColor(0xFF222222)\n" +
                "end\n");
    }

    /**
     * Draws a one-unit border on all four sides, which turns opaque white while pressed.
     */
    private static void createLunar() {
        writeScript("lunar.lua", "function onThemeLoad()\n" +
                "    setMenuColor(0, 0, 0, 255) -- Default Black\n" +
                "end\n" +
                "function renderKey(label, isPressed, x, y, w, h, r, g, b, a)\n" +
                "    local menuColor = bit.bor(bit.lshift(a, 24), bit.lshift(r, 16), bit.lshift(g, 8), b)\n" +
                "    fill(x, y, w, h, isPressed and menuColor or 0x99000000)\n" +
                "    local border = 0x88FFFFFF\n" +
                "    if isPressed then border = 0xFFFFFFFF end\n" +
                "    fill(x, y, w, 1, border) fill(x, y + h - 1, w, 1, border)\n" +
                "    fill(x, y, 1, h, border) fill(x + w - 1, y, 1, h, border)\n" +
                "    setTextColor(isPressed and 0xFF000000 or 0xFFFFFFFF)\n" +
                "end\n");
    }

    /**
     * Without globals nothing is drawn and lastLuaTextColor keeps its old value. When the theme
     * has no renderKey function, a plain fill uses keyColorPressed or translucent black, and the
     * text keeps the ModConfig colour.
     */
    public static void runRenderKey(class_332 context, String label, boolean isPressed, int x, int y, int w, int h) {
        if (globals == null) return;
        lastLuaTextColor = isPressed ? ModConfig.textColorPressed : ModConfig.textColorReleased;

        LuaValue func = globals.get("renderKey");
        if (func != null && func.isfunction()) {

            // Rebound on each call because fill must draw into this call's context. fill takes x,
            // y, width and height and passes corner coordinates, so fill(2, 3, 20, 1, c) covers x
            // 2 to 22 and y 3 to 4. Colours are read as long and cast to int because ARGB literals
            // such as 0xFF000000 exceed the int range as Lua numbers but keep their bits after the
            // cast.
            globals.set("fill", new VarArgFunction() {
                @Override
                public Varargs invoke(Varargs args) {
                    context.method_25294(args.checkint(1), args.checkint(2),
                            args.checkint(1) + args.checkint(3), args.checkint(2) + args.checkint(4),
                            (int) args.checklong(5));
                    return NONE;
                }
            });
            globals.set("setTextColor", new VarArgFunction() {
                @Override
                public Varargs invoke(Varargs args) {
                    lastLuaTextColor = (int) args.checklong(1);
                    return NONE;
                }
            });

            // Unpacked into r, g, b, a with alpha last, the order setMenuColor takes: 0xFF00FF00
            // becomes 0, 255, 0, 255.
            int c = ModConfig.keyColorPressed;
            try {
                // Errors raised by the script are swallowed, so one failing key does not stop the
                // frame; the caller still draws the label with whatever lastLuaTextColor holds.
                func.invoke(LuaValue.varargsOf(new LuaValue[]{
                        LuaValue.valueOf(label), LuaValue.valueOf(isPressed),
                        LuaValue.valueOf(x), LuaValue.valueOf(y),
                        LuaValue.valueOf(w), LuaValue.valueOf(h),
                        LuaValue.valueOf((c >> 16) & 0xFF), LuaValue.valueOf((c >> 8) & 0xFF),
                        LuaValue.valueOf(c & 0xFF), LuaValue.valueOf((c >> 24) & 0xFF)
                }));
            } catch (Exception ignored) {
            }
        } else {
            context.method_25294(x, y, x + w, y + h, isPressed ? ModConfig.keyColorPressed : 0x80000000);
        }
    }
}
