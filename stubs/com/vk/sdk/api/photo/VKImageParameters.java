// Stand-in for the VK SDK's VKImageParameters: the image format of an upload.
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public static VKImageParameters pngImage() {
        return new VKImageParameters();
    }
}
