// Stand-in for Minecraft's text Component.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public class Component {
    private final ComponentContents contents;

    private Component(ComponentContents contents) { this.contents = contents; }

    public static Component translatable(String key) { return new Component(new TranslatableContents(key)); }

    public ComponentContents getContents() { return contents; }
}
