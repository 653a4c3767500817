// Stand-in for the VK SDK's VKError: an error passed to VK callbacks.
package com.vk.sdk.api;

public class VKError {
    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError: " + errorMessage;
    }
}
