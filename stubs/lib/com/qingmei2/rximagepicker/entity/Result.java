// Stand-in for RxImagePicker (com.qingmei2.rximagepicker), which no registry here serves. Own code
// written from the app's calls: the picture the user picked or took.
package com.qingmei2.rximagepicker.entity;

import android.net.Uri;

public class Result {

    private final Uri uri;

    public Result(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
