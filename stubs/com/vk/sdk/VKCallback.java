// Stand-in for the VK SDK's VKCallback: login result listener (the game uses it raw and
// overrides onResult(Object) and onError(VKError)).
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
