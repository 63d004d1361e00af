// Stand-in for Minecraft's CompoundTag: string values by key.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    /**
     * Strings only; the game's tag holds any type.
     */
    private final Map<String, String> values = new HashMap<>();

    public void putString(String key, String value) { values.put(key, value); }

    public String getString(String key) { return values.getOrDefault(key, ""); }

    public CompoundTag copy() {
        CompoundTag tag = new CompoundTag();
        tag.values.putAll(values);
        return tag;
    }
}
