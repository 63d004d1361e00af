// Stand-in for TACZ's IGun: a gun item's id and attachments, kept in the stack's data.
package com.tacz.guns.api.item;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof IGun gun ? gun : null;
    }

    default ResourceLocation getGunId(ItemStack stack) {
        String id = stack.getOrCreateTag().getString("GunId");
        return id.isEmpty() ? null : ResourceLocation.tryParse(id);
    }

    default void setGunId(ItemStack stack, ResourceLocation gunId) {
        stack.getOrCreateTag().putString("GunId", gunId.toString());
    }

    /** The display shares the gun's id. */
    default ResourceLocation getGunDisplayId(ItemStack stack) { return getGunId(stack); }

    /** Attachments are kept under "Attachment" + type name; none is the empty attachment. */
    default ResourceLocation getAttachmentId(ItemStack stack, AttachmentType type) {
        String id = stack.getOrCreateTag().getString("Attachment" + type.name());
        return id.isEmpty() ? DefaultAssets.EMPTY_ATTACHMENT_ID : ResourceLocation.tryParse(id);
    }
}
