package com.lannoren.appmakerstorenative.data.entity.program;

import com.google.gson.annotations.SerializedName;

/**
 * A step program. When it has an attached gadget, ProgramNextStepRequest resolves that gadget's
 * key into attachedGadgetKey.
 */
public class Program {

    public long id;
    public String title;
    @SerializedName("attached_gadget_id")
    public Long attachedGadgetId;
    @SerializedName("attached_gadget_key")
    public String attachedGadgetKey;
}
