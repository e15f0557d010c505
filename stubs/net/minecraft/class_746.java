// Stand-in for Minecraft's ClientPlayerEntity (class_746): messages go to standard output.
package net.minecraft;

public class class_746 {
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
