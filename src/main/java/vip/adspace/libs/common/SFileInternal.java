package vip.adspace.libs.common;

import android.content.Context;

import java.io.File;

/**
 * A folder in the app's internal files directory, e.g. "/update/" is files/update/.
 * The folder is made when this is created.
 */
public class SFileInternal {

    private final String dataFolder;

    public SFileInternal(Context context, String folder) {
        dataFolder = context.getFilesDir().getAbsolutePath() + folder;
        new File(dataFolder).mkdirs();
    }

    /**
     * Absolute path of the folder; it ends with the separator given in the constructor.
     */
    public String getDataFolder() {
        return dataFolder;
    }
}
