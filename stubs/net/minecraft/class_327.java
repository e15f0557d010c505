// Stand-in for Minecraft's TextRenderer (class_327): a small AWT font in place of the game's glyphs.
package net.minecraft;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

public class class_327 {
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);

    public int method_1727(String text) {
        return (int) Math.ceil(FONT.getStringBounds(text, CONTEXT).getWidth());
    }

    void draw(Graphics2D graphics, String text, float x, float y) {
        graphics.setFont(FONT);
        graphics.drawString(text, x, y + 8);
    }
}
