package com.garledor.customer.fragments;

import android.net.Uri;

import com.github.drjacky.imagepicker.util.FileUriUtils;
import com.garledor.customer.utility.CommonMethods;

import java.io.File;

/**
 * Turns a picked content Uri into a file and loads it into the fragment's preview. Run on a
 * background thread.
 */
class ImageLoadTask implements Runnable{
    final Uri uri;
    final AddNewPickFragment fragment;
    ImageLoadTask(final AddNewPickFragment fragment, final Uri uri) {
        this.fragment = fragment;
        this.uri=uri;
    }

    @Override
    public void run() {
        // loadImageFromUri sets the image view on the main thread; the file goes to the fragment's
        // volatile photoFile field, which the main thread reads.
        fragment.photoFile = CommonMethods.loadImageFromUri(fragment.ivPickImage, Uri.fromFile(new File(FileUriUtils.INSTANCE.getRealPath(fragment.mActivity, uri))), fragment.mActivity);
    }
}
