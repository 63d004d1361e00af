/*
 * Reads a gun's data JSON and returns an object nested inside it. Each ItemStack overload resolves
 * the gun id and then calls the matching ResourceLocation overload. getExtension calls getSub with
 * CONFIG_KEY, getSub calls getDataRoot, and getDataRoot calls GunEnchantHelper.readGunData. getSub
 * then steps down one key at a time through childObject. Nothing is cached between calls. A
 * failure at any step returns an empty Optional instead of throwing.
 */
package com.dalsalin.exception_api_extension.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * 枪包配置读取 API。
 */
public final class GunConfigApi {

    private GunConfigApi() {
    }

    public static ResourceLocation getGunId(ItemStack stack) {
        return GunEnchantHelper.gunIdOf(stack);
    }

    public static Optional<JsonObject> getDataRoot(ItemStack stack) {
        return getDataRoot(getGunId(stack));
    }

    /**
     * A missing file, a non-object root or any exception all become Optional.empty(). The data file
     * is read again on each call.
     */
    public static Optional<JsonObject> getDataRoot(ResourceLocation gunId) {
        try {
            return Optional.ofNullable(GunEnchantHelper.readGunData(gunId));
        } catch (Throwable t) {
            return Optional.empty();
        }
    }

    public static Optional<JsonObject> getSub(ItemStack stack, String... keys) {
        return getSub(getGunId(stack), keys);
    }

    /**
     * Follows the keys in order. For example, getSub(id, "a", "b") returns root.a.b only if both a
     * and b are JSON objects. A missing step, a non-object step or a null key gives empty. Passing
     * no keys returns the root.
     */
    public static Optional<JsonObject> getSub(ResourceLocation gunId, String... keys) {
        Optional<JsonObject> root = getDataRoot(gunId);
        if (root.isEmpty()) {
            return Optional.empty();
        }
        JsonObject node = root.get();
        for (String key : keys) {
            node = childObject(node, key);
            if (node == null) {
                return Optional.empty();
            }
        }
        return Optional.of(node);
    }

    public static Optional<JsonObject> getExtension(ItemStack stack) {
        return getExtension(getGunId(stack));
    }

    /**
     * A missing CONFIG_KEY section gives empty, and so does one that is not a JSON object.
     */
    public static Optional<JsonObject> getExtension(ResourceLocation gunId) {
        return getSub(gunId, GunEnchantHelper.CONFIG_KEY);
    }

    /**
     * Returns null instead of throwing so that getSub has one stop signal. A string, number or
     * array value counts as a miss, just like a key that is absent.
     */
    private static JsonObject childObject(JsonObject parent, String key) {
        try {
            if (parent == null || key == null || !parent.has(key)) {
                return null;
            }
            JsonElement elem = parent.get(key);
            if (elem == null || !elem.isJsonObject()) {
                return null;
            }
            return elem.getAsJsonObject();
        } catch (Throwable t) {
            return null;
        }
    }
}
