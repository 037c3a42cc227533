/*
 * Runs DownloadManager from a bare activity against files the court server serves. Each test then
 * checks the toast it shows and what lands in FileUtils.getDownloadDir. A served file is compared
 * byte for byte with the saved copy; a missing one must give a failure toast and leave no file
 * behind.
 */
package com.lanbenex.susong.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.Wait;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Downloads land in the folder the downloads screen lists. */
@RunWith(AppTestRunner.class)
public class DownloadManagerTest {
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void servedFileIsSavedUnderTheGivenName() throws Exception {
        // A plain Activity is enough because DownloadManager only needs a context to show its
        // dialog and toasts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadManager(activity, "http://203.0.113.10:8090/mmp/webapp/file/qsz_sample.txt", "起诉状.txt")
                .showDownloadDialog();
        // The download finishes later, so the first toast marks its end; its text then tells
        // success from failure.
        Wait.until("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        File saved = new File(FileUtils.getDownloadDir(), "起诉状.txt");
        assertEquals("文件已保存到：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The expected bytes are read from the data folder the server serves, relative to the
        // working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/court/data/files/qsz_sample.txt").toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void missingFileGivesAFailureToastAndNoFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The given name is empty, so the check below looks in the folder for the file name taken
        // from the URL.
        new DownloadManager(activity, "http://203.0.113.10:8090/mmp/webapp/file/nosuch.doc", "")
                .showDownloadDialog();
        Wait.until("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileUtils.getDownloadDir(), "nosuch.doc").exists());
    }
}
