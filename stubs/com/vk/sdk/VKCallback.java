// Stand-in for the VK SDK's VKCallback: login result listener (onResult and onError).
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
