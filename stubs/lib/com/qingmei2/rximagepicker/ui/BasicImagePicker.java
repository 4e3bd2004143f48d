// Stand-in for RxImagePicker (com.qingmei2.rximagepicker), which no registry here serves. Own code
// written from the app's calls: asks Android for one picture and emits it as a Result on the main
// thread when the user comes back with one; when the user backs out nothing is emitted and the
// Observable completes. The gallery (GET_CONTENT, image/*) gives a content Uri. The camera
// (IMAGE_CAPTURE) gives its preview picture, which is saved to the cache folder and handed on as
// a file Uri, so no storage permission or FileProvider is needed. The results arrive through
// the activity's ActivityResultRegistry, so the activity must be a ComponentActivity
// (AppCompatActivity is).
package com.qingmei2.rximagepicker.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qingmei2.rximagepicker.entity.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.reactivex.Observable;

public class BasicImagePicker {

    private static int requestCount;

    private ActivityResultLauncher<String> galleryLauncher;
    private ActivityResultLauncher<Void> cameraLauncher;

    public Observable<Result> openGallery(Activity activity) {
        return Observable.create(emitter -> {
            galleryLauncher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "rximagepicker_gallery_" + (requestCount++), new ActivityResultContracts.GetContent(), uri -> {
                        galleryLauncher.unregister();
                        if (uri != null) {
                            emitter.onNext(new Result(uri));
                        }
                        emitter.onComplete();
                    });
            galleryLauncher.launch("image/*");
        });
    }

    public Observable<Result> openCamera(Activity activity) {
        return Observable.create(emitter -> {
            cameraLauncher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "rximagepicker_camera_" + (requestCount++), new ActivityResultContracts.TakePicturePreview(), bitmap -> {
                        cameraLauncher.unregister();
                        if (bitmap != null) {
                            File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                            try (OutputStream out = new FileOutputStream(file)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                            } catch (IOException e) {
                                emitter.onError(e);
                                return;
                            }
                            emitter.onNext(new Result(Uri.fromFile(file)));
                        }
                        emitter.onComplete();
                    });
            cameraLauncher.launch(null);
        });
    }
}
