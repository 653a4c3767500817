// Stand-in for the VK SDK's VKUploadImage: a bitmap to attach to a VK post.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
    }
}
