/*
 * Tests HttpClient's form posting against a local MockWebServer: each test queues canned replies,
 * calls the shared client, then reads back what the server recorded. start and stop bracket each
 * test, giving it a fresh server and url.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {
    private final MockWebServer server = new MockWebServer();
    private String url;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port on loopback, so the url can only be read after
        // start.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        url = server.url("/form").toString();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void postFormSendsUrlencodedUtf8AndReturnsReply() throws Exception {
        server.enqueue(new MockResponse().setBody("好的 ok"));
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("name", "张三");
        form.put("age", 30);
        form.put("note", "a&b=c");
        assertEquals("好的 ok", HttpClient.getInstance().postForm(url, form));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        // Each character's UTF-8 bytes are percent-encoded, and the & and = inside a value become
        // %26 and %3D, so the value cannot split into extra fields.
        assertEquals("name=%E5%BC%A0%E4%B8%89&age=30&note=a%26b%3Dc", request.getBody().readUtf8());
    }

    @Test
    public void postFormWithHeadersSendsHeadersAndAllowsNullMaps() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        HttpClient client = HttpClient.getInstance();
        assertEquals("one", client.postFormWithHeaders(url, Collections.singletonMap("k", "v"),
                Collections.singletonMap("X-Token", "abc")));
        assertEquals("abc", server.takeRequest().getHeader("X-Token"));
        assertEquals("two", client.postFormWithHeaders(url, null, null));
        // Null form and header maps still send a request, with an empty body.
        assertEquals("", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void nullFormValueOrUnreachableServerGivesNull() throws Exception {
        assertNull(HttpClient.getInstance().postForm(url, Collections.singletonMap("k", null)));
        // A null value fails before any request is sent, so the server saw none.
        assertEquals(0, server.getRequestCount());
        server.shutdown();
        // The stopped server refuses the connection, which postForm turns into null rather than an
        // exception.
        assertNull(HttpClient.getInstance().postForm(url, Collections.singletonMap("k", "v")));
    }
}
