// Stand-in for TACZ's CommonAttachmentIndex: an attachment's data as read from its gun pack.
package com.tacz.guns.resource.index;

import com.google.gson.annotations.SerializedName;
import com.tacz.guns.resource.pojo.data.attachment.MeleeData;

public class CommonAttachmentIndex {
    private final AttachmentData data;

    public CommonAttachmentIndex(AttachmentData data) { this.data = data; }

    public AttachmentData getData() { return data; }

    public static class AttachmentData {
        @SerializedName("melee")
        private MeleeData meleeData;

        public MeleeData getMeleeData() { return meleeData; }
    }
}
