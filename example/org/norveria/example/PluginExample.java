/*
 * Runs the library end to end inside Robolectric. It registers a frame service, starts
 * FrameService and waits for the bind, calls its account, info and feedback methods, then stops
 * it. Last, it installs a notes database through DBManager and reads a row back. registerFrame and
 * writeAndReadNote are public and static so the tests reuse them.
 */
package org.norveria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norveria.database.DBManager;
import org.norveria.database.DatabaseHelper;
import org.norveria.service.FrameService;
import org.norveria.service.IFrameService;
import org.norveria.service.StandInFrameService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The library's example: Robolectric is the host, StandInFrameService the frame app. */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    /**
     * A one-table database at version 1; onUpgrade is left empty because no second version is used
     * here.
     */
    public static class NotesHelper extends DatabaseHelper {
        public NotesHelper(Context context) {
            super(context, "notes.db", 1);
        }

        /**
         * Runs only when the file has no schema yet, on the first getWritableDatabase call.
         */
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE notes (text TEXT)");
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The host's part: the stand-in answers the action org.norveria.service.IFrameService. */
    public static StandInFrameService registerFrame() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName frame = new ComponentName("org.norveria.frame", "org.norveria.frame.Frame");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The package manager must know a service matching the action, or bindService has nothing
        // to resolve; IfNotPresent lets each test's setup call this again without adding a
        // duplicate.
        packages.addServiceIfNotPresent(frame);
        packages.addIntentFilterForService(frame, new IntentFilter(IFrameService.class.getName()));
        StandInFrameService service = new StandInFrameService();
        // Makes a bind to this component hand back this instance, which is returned so callers can
        // inspect what it received, such as feedbacks.
        shadowOf(app).setComponentNameAndServiceForBindService(frame, service);
        return service;
    }

    /**
     * Needs DBManager to hold a NotesHelper first. The query has no WHERE or ORDER BY, so the
     * inserted text comes back when the table was empty before; otherwise the first row is
     * returned.
     */
    public static String writeAndReadNote(String text) {
        SQLiteDatabase db = DBManager.getDBHelper().getWritableDatabase();
        db.execSQL("INSERT INTO notes (text) VALUES (?)", new Object[] {text});
        // Try-with-resources closes the cursor; null is returned when no row exists.
        try (Cursor cursor = db.rawQuery("SELECT text FROM notes", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void run() throws Exception {
        StandInFrameService frame = registerFrame();
        Application app = RuntimeEnvironment.getApplication();
        FrameService.start(app);
        // Runs the work queued on the main thread, where Robolectric delivers the service
        // connection; calls made before this would find no frame.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("plugin id: " + FrameService.getPluginId() + ", version: " + FrameService.getPluginVersion());
        FrameService.updateSystemAccount("alice", "s3cret", "team blue");
        System.out.println("system account: " + FrameService.querySystemAccount());
        System.out.println("frame info: " + FrameService.queryFrameInfo());
        FrameService.launchFeedback("Sync fails");
        System.out.println("feedback: " + String.join(", ", frame.feedbacks.get(0)));
        FrameService.stop();
        System.out.println("stopped, bound connections: " + shadowOf(app).getBoundServiceConnections().size());

        // Must come before writeAndReadNote, which takes its database from DBManager.getDBHelper.
        DBManager.setDBHelper(new NotesHelper(app));
        System.out.println("note read back: " + writeAndReadNote("buy milk"));
    }
}
