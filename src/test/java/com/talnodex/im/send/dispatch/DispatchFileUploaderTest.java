/*
 * Uploads real temp files through FileUploader(true) while signed in. It then downloads each
 * returned address with the app's OkHttp client to check that the contents match in order. Outcome
 * collects the address list or the error code. Success is awaited, while a missing path is
 * expected to fail with -1000 at once.
 */
package com.talnodex.im.send.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talnodex.activity.SignedInApp;
import com.talnodex.im.send.api.upload.UploadCallback;
import com.talnodex.lib.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The IM file uploader as the order detail and payment screens use it (secure upload URL): the rules of its
 * answer (one address a file, in the files' order) and its failures (a missing file).
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchFileUploaderTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        // Lets pending callbacks finish and drains the main looper before the app is stopped.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        app.stop();
    }

    /** What the uploader told the caller: the addresses, or the error code. */
    static class Outcome extends UploadCallback {
        /**
         * The fields are volatile because the uploader's callback may set them on another thread
         * while the test thread polls.
         */
        volatile List<String> files;
        volatile Integer error;

        @Override
        public void onUploadSuccess(List<String> files) {
            this.files = files;
        }

        @Override
        public void onUploadFailure(int code, String message) {
            error = code;
        }
    }

    private static File file(String name, String content) throws Exception {
        // createTempFile adds a generated part to the name, and the contents are written as UTF-8
        // so they compare byte for byte with what fetch returns.
        File file = File.createTempFile(name, ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static byte[] fetch(String address) throws Exception {
        // Downloads the address synchronously with the app's own OkHttpClient; try-with-resources
        // closes the response.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(address).build()).execute()) {
            return response.body().bytes();
        }
    }

    @Test
    public void filesGoUpInOneRequestAndComeBackAsOneAddressEachInTheirOrder() throws Exception {
        File first = file("first", "first file");
        File second = file("second", "second file");
        Outcome outcome = new Outcome();
        new FileUploader(true).upload(Arrays.asList(first.getPath(), second.getPath()), outcome);
        List<String> files = SignedInApp.await(() -> outcome.files, 20000);
        // The message carries the error code, so a failed upload shows why files stayed null.
        assertNotNull("error " + outcome.error, files);
        assertEquals(2, files.size());
        assertArrayEquals("first file".getBytes(StandardCharsets.UTF_8), fetch(files.get(0)));
        assertArrayEquals("second file".getBytes(StandardCharsets.UTF_8), fetch(files.get(1)));
    }

    @Test
    public void aMissingFileStopsTheWholeBatchBeforeAnyRequest() throws Exception {
        Outcome missing = new Outcome();
        // The first file exists and the second does not; a single missing path fails the whole
        // batch.
        new FileUploader(true).upload(Arrays.asList(file("here", "here").getPath(), "/no/such/file.txt"), missing);
        // told at once: no request is made
        assertEquals(Integer.valueOf(-1000), missing.error);
        assertEquals(null, missing.files);
    }
}
