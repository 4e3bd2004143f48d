// Stand-in for RxImagePicker (com.qingmei2.rximagepicker), which no registry here serves. Own code
// written from the app's calls: gives the app its image picker.
package com.qingmei2.rximagepicker.core;

import com.qingmei2.rximagepicker.ui.BasicImagePicker;

public class RxImagePicker {

    public static BasicImagePicker create() {
        return new BasicImagePicker();
    }
}
