// Stand-in for the VK SDK's VKShareDialog: shown, it joins the fragment manager at once, hands
// the text and link to the system share intent (ACTION_SEND, text/plain) through its activity,
// reports onVkShareComplete(postId) and removes itself. It shows no dialog window.
package com.vk.sdk.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {
    /**
     * Post ids come from this process-wide counter, starting at 1, and not from a real VK post.
     */
    private static int lastPostId;

    private CharSequence text;
    private String linkTitle;
    private String link;
    private VKShareDialogListener listener;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }

    public VKShareDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialog setAttachmentLink(String linkTitle, String link) {
        this.linkTitle = linkTitle;
        this.link = link;
        return this;
    }

    /**
     * The images are dropped here, whereas the VK SDK uploads them with the post.
     */
    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            if (listener != null) listener.onVkShareError(new VKError("not attached"));
            return;
        }
        StringBuilder body = new StringBuilder();
        if (text != null) body.append(text);
        if (link != null) body.append(body.length() > 0 ? "\n" : "").append(link);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (linkTitle != null) send.putExtra(Intent.EXTRA_SUBJECT, linkTitle);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            activity.startActivity(send);
            if (listener != null) listener.onVkShareComplete(++lastPostId);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onVkShareError(new VKError("No app to share with"));
        }
        dismissAllowingStateLoss();
    }
}
