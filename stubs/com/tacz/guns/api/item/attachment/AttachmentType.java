// Stand-in for TACZ's AttachmentType.
package com.tacz.guns.api.item.attachment;

public enum AttachmentType { MUZZLE, STOCK }
