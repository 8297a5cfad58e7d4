package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

/** No collaboration request is sent yet; the category (HM550Codes.TYPE_COLLABORATION) is reserved. */
public interface ICollaborationRequests {
}
