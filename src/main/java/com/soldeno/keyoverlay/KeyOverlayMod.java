/*
 * Client entry point: it loads the config, then the Lua theme manager, registers two key bindings
 * that default to GLFW Z and K, and hooks a tick handler and a HUD callback. The tick handler
 * flips isVisible and opens SettingsScreen, and the HUD callback draws the overlay only while
 * isVisible is set and field_1755 is null.
 */
package com.soldeno.keyoverlay;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class KeyOverlayMod implements ClientModInitializer {
    public static boolean isVisible = true;
    private static class_304 toggleKey;
    private static class_304 settingsKey;

    @Override
    public void onInitializeClient() {
        // Must run before LuaThemeManager.init, which reads ModConfig.selectedTheme to pick the
        // theme to load.
        ModConfig.load();
        LuaThemeManager.init();

        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.keyoverlay.toggle", class_3675.class_307.field_1668, GLFW.GLFW_KEY_Z, "category.keyoverlay.general"
        ));
        settingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.keyoverlay.settings", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "category.keyoverlay.general"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops until method_1436 returns false and flips visibility once per true result, so
            // two presses handled in the same tick cancel out.
            while (toggleKey.method_1436()) {
                isVisible = !isVisible;
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_30163("KeyOverlay: " + (isVisible ? "ON" : "OFF")), true);
                }
            }
            while (settingsKey.method_1436()) {
                if (client.field_1755 == null)
                    client.method_1507(new SettingsScreen(null));
            }
        });

        // One HUD instance, created once and reused by the callback on every frame.
        KeyOverlayHud hud = new KeyOverlayHud();
        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            if (isVisible && class_310.method_1551().field_1755 == null) {
                hud.render(context, tickDelta);
            }
        });
    }
}
