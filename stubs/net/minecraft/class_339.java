// Stand-in for Minecraft's ClickableWidget (class_339): a box with its message that takes left clicks.
package net.minecraft;

public abstract class class_339 {
    protected final int x, y, width, height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    void method_25394(class_332 context, class_327 textRenderer) {
        context.method_25294(x, y, x + width, y + height, 0xFF6F6F6F);
        context.method_27534(textRenderer, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The game also requires the widget to be active and visible and plays a click sound; this
        // stub does neither.
        if (button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height)
            return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    protected abstract void method_25348(double mouseX, double mouseY);
}
