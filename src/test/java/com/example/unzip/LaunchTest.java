/*
 * Robolectric tests of the app's start. The first launch unpacks the bundled archive into the
 * game's external folder and sets a preferences flag, and later launches skip that step. A failed
 * unpack still starts the game. unZip keeps or overwrites files as asked. LauncherActivity starts
 * the game in a fresh task only when it is the task root.
 */
package com.example.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.example.utils.UnzipAssets;
import com.welletec.app.UnityPlayerLifecycleActivity;
import com.welletec.blockybaseball.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File gameDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.welletec.blockybaseball");
    private final File level = new File(gameDir, "levels/level1.txt");

    /** Launches the manifest's launcher activity and returns the game launch it starts. */
    private Intent launch() throws InterruptedException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Polls up to 1000 times, 10 ms apart (about ten seconds), for a start that may come after
        // setup returns.
        for (int i = 0; i < 1000 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        assertTrue(activity.isFinishing());
        // The started intent resolves to a manifest entry whose target is
        // UnityPlayerLifecycleActivity.
        assertEquals(UnityPlayerLifecycleActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.targetActivity);
        return started;
    }

    private boolean unzipped() {
        // The flag these tests expect to be true after a successful unpack and false after a
        // failed one.
        return app.getSharedPreferences("sp_demo", 0).getBoolean("isUnzip", false);
    }

    @Test
    public void firstLaunchUnpacksThenLaterLaunchesStartTheGameAtOnce() throws Exception {
        launch();
        assertEquals("level 1\n", new String(Files.readAllBytes(level.toPath())));
        assertTrue(unzipped());
        assertTrue(new File(app.getFilesDir(), "data.zip").length() > 0);

        // The flag is now set, so the second launch must not unpack again and the deleted file
        // stays missing.
        assertTrue(level.delete());
        launch();
        assertFalse(level.exists());
    }

    @Test
    public void failedUnpackLeavesTheFlagUnsetAndStillStartsTheGame() throws Exception {
        gameDir.getParentFile().mkdirs();
        // A plain file where the game folder belongs makes the unpack fail, yet launch still
        // asserts that the game starts.
        assertTrue(gameDir.createNewFile());
        launch();
        assertFalse(unzipped());
    }

    @Test
    public void unZipKeepsExistingFilesUnlessRewriteAndThrowsForMissingOrBrokenArchives() throws Exception {
        String dir = gameDir.getPath();
        level.getParentFile().mkdirs();
        Files.write(level.toPath(), "kept".getBytes());
        // With rewrite false the existing file is kept; the next call, with true, replaces it with
        // the archive's content.
        UnzipAssets.unZip(app, "data.zip", dir, false);
        assertEquals("kept", new String(Files.readAllBytes(level.toPath())));
        UnzipAssets.unZip(app, "data.zip", dir, true);
        assertEquals("level 1\n", new String(Files.readAllBytes(level.toPath())));

        assertThrows(IOException.class, () -> UnzipAssets.unZip(app, "missing.zip", dir, false));
        // A missing asset fails to open. An asset that is not a zip archive yields no entry, which
        // unZip turns into a ZipException, itself an IOException.
        assertThrows(IOException.class, () -> UnzipAssets.unZip(app, "images/android-logo-mask.png", dir, false));
    }

    @Test
    public void launcherKeepsExtrasAndAsTaskRootStartsTheGameInANewClearedTask() {
        Intent launch = new Intent(app, LauncherActivity.class).putExtra("push", "42");
        Activity root = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertEquals("42", LauncherActivity.intentExtras.get().getString("push"));
        Intent started = shadowOf(root).getNextStartedActivity();
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only the two task flags are masked out, so other flags on the intent do not matter.
        assertEquals(flags, started.getFlags() & flags);
        assertEquals(UnityPlayerLifecycleActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.targetActivity);
        assertFalse(root.isFinishing());

        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class);
        // Set before setup so that onCreate already sees a non-root activity, which keeps no
        // extras, starts nothing and finishes.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Activity inTask = controller.setup().get();
        assertNull(LauncherActivity.intentExtras.get());
        assertNull(shadowOf(inTask).getNextStartedActivity());
        assertTrue(inTask.isFinishing());
    }
}
