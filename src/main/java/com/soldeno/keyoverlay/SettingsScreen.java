/*
 * Settings screen that edits ModConfig in place. Buttons cycle the layout, theme, scale mode and
 * mouse-overlay flag, an optional slider sets the custom scale, and three sliders set the red,
 * green and blue bytes of the pressed-key color. A private KeyOverlayHud draws a preview, and
 * pressing and dragging over it moves the key or mouse overlay by changing the stored coordinates.
 * Nothing is written to disk until method_25419 saves. Changing scale mode or theme clears and
 * re-adds every widget, because which widgets exist and where they sit depends on the current
 * settings.
 */
package com.soldeno.keyoverlay;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class SettingsScreen extends class_437 {
    private final class_437 parent;
    private final KeyOverlayHud previewHud;
    private int draggingTarget = 0; // 0: none, 1: key, 2: mouse

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_30163("KeyOverlay Settings"));
        this.parent = parent;
        // A separate HUD instance, used to draw the preview and to size the key box for hit tests.
        this.previewHud = new KeyOverlayHud();
    }

    @Override
    protected void method_25426() {
        // Widgets stack in one centered column at 25-pixel steps from startY. When scale mode is
        // CUSTOM, the extra slider at startY+100 pushes Reload Lua to 125 and the color block base
        // from 130 to 150.
        int w = 150;
        int h = 20;
        int startY = 20;
        int centerX = this.field_22789 / 2 - w / 2;

        this.method_37063(class_4185.method_46430(class_2561.method_30163("Layout: " + ModConfig.layoutMode.name()), (button) -> {
            ModConfig.LayoutMode[] modes = ModConfig.LayoutMode.values();
            // Wraps to the first mode after the last: TRYHARD at index 3 gives (3+1)%4 = 0, which
            // is FULL.
            int nextIndex = (Arrays.asList(modes).indexOf(ModConfig.layoutMode) + 1) % modes.length;
            ModConfig.layoutMode = modes[nextIndex];
            button.method_25355(class_2561.method_30163("Layout: " + ModConfig.layoutMode.name()));
        }).method_46434(centerX, startY, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_30163("Theme: " + ModConfig.selectedTheme), (button) -> {
            cycleTheme();
            button.method_25355(class_2561.method_30163("Theme: " + ModConfig.selectedTheme));
        }).method_46434(centerX, startY + 25, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_30163("Mouse Overlay: " + (ModConfig.showMouse ? "ON" : "OFF")), (button) -> {
            ModConfig.showMouse = !ModConfig.showMouse;
            button.method_25355(class_2561.method_30163("Mouse Overlay: " + (ModConfig.showMouse ? "ON" : "OFF")));
        }).method_46434(centerX, startY + 50, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_30163("Scale: " + ModConfig.scaleMode.name()), (button) -> {
            ModConfig.ScaleMode[] modes = ModConfig.ScaleMode.values();
            int nextIndex = (Arrays.asList(modes).indexOf(ModConfig.scaleMode) + 1) % modes.length;
            ModConfig.scaleMode = modes[nextIndex];
            button.method_25355(class_2561.method_30163("Scale: " + ModConfig.scaleMode.name()));
            // Rebuild so the custom scale slider appears or disappears
            this.method_37067();
            this.method_25426();
        }).method_46434(centerX, startY + 75, w, h).method_46431());

        if (ModConfig.scaleMode == ModConfig.ScaleMode.CUSTOM) {
            // Slider position p maps linearly onto 0.5..5.0 as 0.5 + p*4.5. A custom scale of 1.0
            // starts the slider at (1.0-0.5)/4.5 ≈ 0.11, and the far right gives 5.0.
            this.method_37063(new class_357(centerX, startY + 100, w, h, class_2561.method_30163("Custom Scale: " + String.format("%.1f", ModConfig.customScale)), (ModConfig.customScale - 0.5) / 4.5) {
                @Override
                protected void method_25346() {
                    this.method_25355(class_2561.method_30163("Custom Scale: " + String.format("%.1f", ModConfig.customScale)));
                }
                @Override
                protected void method_25344() {
                    ModConfig.customScale = (float) (0.5 + this.field_22753 * 4.5);
                }
            });
        }

        this.method_37063(class_4185.method_46430(class_2561.method_30163("Reload Lua"), (button) -> {
            LuaThemeManager.reload();
        }).method_46434(centerX, startY + (ModConfig.scaleMode == ModConfig.ScaleMode.CUSTOM ? 125 : 100), w, h).method_46431());

        // Colors
        int colorY = startY + (ModConfig.scaleMode == ModConfig.ScaleMode.CUSTOM ? 150 : 130);

        // Each slider starts from its byte of the pressed-key color and writes back only that byte
        // through updateColor.
        this.method_37063(new ColorSlider(centerX, colorY + 25, w, "R", (ModConfig.keyColorPressed >> 16) & 0xFF, val -> updateColor(16, val)));
        this.method_37063(new ColorSlider(centerX, colorY + 50, w, "G", (ModConfig.keyColorPressed >> 8) & 0xFF, val -> updateColor(8, val)));
        this.method_37063(new ColorSlider(centerX, colorY + 75, w, "B", ModConfig.keyColorPressed & 0xFF, val -> updateColor(0, val)));
    }

    private void cycleTheme() {
        List<String> themes = LuaThemeManager.getAvailableLuaThemes();
        if (themes.isEmpty()) return;
        // A theme name that is not in the list gives index -1, so the cycle restarts at the first
        // theme. After loading, the widgets are rebuilt from the current settings.
        int idx = themes.indexOf(ModConfig.selectedTheme);
        int next = (idx + 1) % themes.size();
        LuaThemeManager.loadTheme(themes.get(next));
        this.method_37067();
        this.method_25426();
    }

    private void updateColor(int shift, int val) {
        // Clears one byte and ORs in the new value. For example, shift 8 with val 0x40 clears bits
        // 8-15 and sets them to 0x40, leaving alpha, red and blue untouched. This expects val in
        // 0..255.
        int mask = ~(0xFF << shift);
        ModConfig.keyColorPressed = (ModConfig.keyColorPressed & mask) | (val << shift);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The order sets the layering: background, then the preview, then the title and hint, and
        // super last so its output sits on top.
        this.method_25420(context);

        // Render Preview
        previewHud.render(context, delta);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFFFF);
        context.method_25300(this.field_22793, "Drag overlays to move them.", this.field_22789 / 2, this.field_22790 - 20, 0xFFAAAAAA);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so only unclaimed clicks can start a drag. The key box is
        // tested before the mouse box, so where the two overlap the key overlay wins.
        if (super.method_25402(mouseX, mouseY, button)) return true;

        float s = KeyOverlayHud.getEffectiveScale();
        if (isInside(mouseX, mouseY, ModConfig.keyX, ModConfig.keyY, (int)(previewHud.getWidth() * s), (int)(previewHud.getHeight() * s))) {
            draggingTarget = 1;
            return true;
        }
        // The mouse box is a fixed 64 by 42 units, scaled like the key box. It can only be grabbed
        // while the mouse overlay is shown.
        if (ModConfig.showMouse && isInside(mouseX, mouseY, ModConfig.mouseX, ModConfig.mouseY, (int)(64 * s), (int)(42 * s))) {
            draggingTarget = 2;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // A release of any button ends the drag.
        draggingTarget = 0;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (draggingTarget == 1) {
            ModConfig.keyX += (int) deltaX;
            ModConfig.keyY += (int) deltaY;
            return true;
        } else if (draggingTarget == 2) {
            ModConfig.mouseX += (int) deltaX;
            ModConfig.mouseY += (int) deltaY;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    private boolean isInside(double mx, double my, int x, int y, int w, int h) {
        // Points on the edges count as inside on all four sides.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    @Override
    public void method_25419() {
        // Saves before calling super, so the file holds the edited values by the time the screen
        // closes.
        ModConfig.save();
        super.method_25419();
    }

    /**
     * Slider for one 0..255 color channel. The position is a 0..1 fraction: the ends map to 0 and
     * 255, and values in between are truncated toward zero.
     */
    class ColorSlider extends class_357 {
        String label;
        Consumer<Integer> callback;

        public ColorSlider(int x, int y, int w, String label, int initialValue, Consumer<Integer> callback) {
            super(x, y, w, 20, class_2561.method_30163(""), initialValue / 255.0);
            this.label = label;
            this.callback = callback;
            // The super call was given empty text, so the label is set here from the initial
            // position.
            method_25346();
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_30163(label + ": " + (int)(this.field_22753 * 255)));
        }

        @Override
        protected void method_25344() {
            callback.accept((int)(this.field_22753 * 255));
        }
    }
}
