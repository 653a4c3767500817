// Stand-in for the VK SDK's VKAccessToken: the token handed to VKCallback.onResult after login.
package com.vk.sdk;

public class VKAccessToken {
}
