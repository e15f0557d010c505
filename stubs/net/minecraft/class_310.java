// Stand-in for Minecraft's MinecraftClient (class_310): the window, the player, the text renderer and the open screen.
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    public class_437 field_1755;
    public class_746 field_1724 = new class_746();
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null)
            screen.method_25423(this, class_1041.WIDTH, class_1041.HEIGHT);
    }
}
