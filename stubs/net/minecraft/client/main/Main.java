// Stand-in for the start of Minecraft 1.20.1 with Fabric Loader: loads the mods named by fabric.mod.json,
// then runs the game loop on a GLFW window, drawing each frame into an image (F2 saves it).
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1041;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

public class Main {
    public static final int SKY = 0xFF78A7FF;
    public static final BufferedImage FRAME = new BufferedImage(class_1041.WIDTH, class_1041.HEIGHT, BufferedImage.TYPE_INT_ARGB);
    private static double mouseX, mouseY;
    private static int heldButton = -1;

    public static void main(String[] args) throws Exception {
        setup();
        long window = class_310.method_1551().method_22683().method_4490();
        while (!GLFW.glfwWindowShouldClose(window)) {
            tick();
            Thread.sleep(16);
        }
        GLFW.glfwTerminate();
    }

    public static void setup() throws Exception {
        class_310 client = new class_310();
        try (InputStreamReader reader = new InputStreamReader(
                Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client"))
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
        }
        long window = client.method_22683().method_4490();
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
            if (action != GLFW.GLFW_PRESS)
                return;
            if (key == GLFW.GLFW_KEY_F2)
                saveScreenshot();
            else if (client.field_1755 != null) {
                if (key == GLFW.GLFW_KEY_ESCAPE)
                    client.field_1755.method_25419();
            } else
                class_304.onKeyPressed(key);
        });
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> {
            heldButton = action == GLFW.GLFW_PRESS ? button : -1;
            class_437 screen = client.field_1755;
            if (screen != null && action == GLFW.GLFW_PRESS)
                screen.method_25402(mouseX, mouseY, button);
            else if (screen != null)
                screen.method_25406(mouseX, mouseY, button);
        });
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> {
            if (heldButton >= 0 && client.field_1755 != null)
                client.field_1755.method_25403(x, y, heldButton, x - mouseX, y - mouseY);
            mouseX = x;
            mouseY = y;
        });
    }

    public static void tick() {
        class_310 client = class_310.method_1551();
        GLFW.glfwPollEvents();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        class_332 context = new class_332(FRAME);
        context.method_25294(0, 0, class_1041.WIDTH, class_1041.HEIGHT, SKY);
        HudRenderCallback.EVENT.invoker().onHudRender(context, 1.0f);
        if (client.field_1755 != null)
            client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 1.0f);
    }

    private static void saveScreenshot() {
        // Screenshots taken in the same second share this name, so the later overwrites the
        // earlier; the game adds a number to keep both.
        File file = new File("screenshots", new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(FRAME, "png", file);
            System.out.println("Saved screenshot as " + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
