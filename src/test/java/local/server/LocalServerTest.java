package local.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jsoup.Jsoup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void servesFilesToOkHttpAndJsoupUntilShutdown() throws Exception {
        File file = new File(folder.getRoot(), "updates.example/app/latest.html");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<p>2.9.0</p>".getBytes(StandardCharsets.UTF_8));
        LocalServer server = LocalServer.start(folder.getRoot());
        OkHttpClient client = new OkHttpClient();
        try {
            try (Response response = client.newCall(new Request.Builder()
                    .url("https://updates.example/app/latest.html").build()).execute()) {
                assertEquals("<p>2.9.0</p>", response.body().string());
            }
            try (Response response = client.newCall(new Request.Builder()
                    .url("http://updates.example/missing").build()).execute()) {
                assertEquals(404, response.code());
            }
            assertEquals("2.9.0", Jsoup.connect("https://updates.example/app/latest.html").get().select("p").text());
        } finally {
            server.shutdown();
        }
        boolean failed = false;
        try {
            client.newCall(new Request.Builder().url("https://updates.example/app/latest.html").build()).execute();
        } catch (IOException noResponse) {
            failed = true;
        }
        assertTrue(failed);
    }
}
