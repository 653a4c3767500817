// Stand-in for the Facebook SDK's ShareLinkContent: a link (with ref and image) to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private final Uri contentUrl;
    private final String ref;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        ref = builder.ref;
        imageUrl = builder.imageUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getRef() {
        return ref;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private Uri contentUrl;
        private String ref;
        private Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
