// Stand-in for Fabric API's HudRenderCallback: called by the start every frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (context, tickDelta) -> {
        for (HudRenderCallback listener : listeners)
            listener.onHudRender(context, tickDelta);
    });

    void onHudRender(class_332 context, float tickDelta);
}
