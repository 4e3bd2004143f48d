/*
 * Sets up the app's shared services once per process when the Application starts: the web API
 * client with its address and keys, storage, the book database with five tables, the app API, the
 * theme and the upload manager.
 */
package vip.ddmao.soft.savemoney;

import android.app.Application;

import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMDbHelper;
import vip.ddmao.soft.savemoney.core.SMStorage;
import vip.ddmao.soft.savemoney.core.SMTheme;
import vip.ddmao.soft.savemoney.core.SMUpyunManager;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_budget;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.models.sm_book_version;
import vip.ddmao.soft.webapi.Api;

public class SMApplication extends Application {

    //账本数据库文件名
    public static final String BookDatabaseName = "savemoney_book.db";

    /**
     * Runs on the main thread before the first screen: Api builds its Handler on this Looper,
     * and SMApi.init reads the book table, so the tables come first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The address, key, media id and secret all come from SMConstants, so changing the backend
        // means changing them there.
        Api.getInstance().init(this, new Api.ApiConstants(SMConstants.API_URL, SMConstants.API_KEY,
                SMConstants.API_MEDIA_ID, SMConstants.API_MEDIA_APP_SECRET));
        SMStorage.getInstance().init(this);
        // Kept in a static field so other code reaches the same book database through
        // SMDbHelper.BookDatabase.
        SMDbHelper.BookDatabase = SMDbHelper.getInstance(this, BookDatabaseName);
        // Each model class gets its table here; a new model needs its own createTable call before
        // SMApi.init.
        SMDbHelper.BookDatabase.createTable(sm_book.class);
        SMDbHelper.BookDatabase.createTable(sm_book_record.class);
        SMDbHelper.BookDatabase.createTable(sm_book_team.class);
        SMDbHelper.BookDatabase.createTable(sm_book_budget.class);
        SMDbHelper.BookDatabase.createTable(sm_book_version.class);
        SMApi.getInstance().init(this);
        SMTheme.init(this);
        // The upload manager keeps this Application as its context, so its cache path works for
        // the whole process.
        SMUpyunManager.getInstance().init(this);
    }
}
