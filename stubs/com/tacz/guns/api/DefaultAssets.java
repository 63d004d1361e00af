// Stand-in for TACZ's DefaultAssets: the empty attachment id.
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

public final class DefaultAssets {
    public static final ResourceLocation EMPTY_ATTACHMENT_ID = ResourceLocation.fromNamespaceAndPath("tacz", "empty");

    private DefaultAssets() {}

    public static boolean isEmptyAttachmentId(ResourceLocation id) {
        return id == null || EMPTY_ATTACHMENT_ID.equals(id);
    }
}
