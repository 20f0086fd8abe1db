/*
 * Checks how a logic call from AbstractLogicFactory turns each reply into a result or an
 * exception. A local HttpServer is bound to the host, port and path of the api_path string
 * resource, after AppTestSupport.stopServer() is called. Each test sets reply before calling
 * issue(). The handler stores the URL-decoded request body in request and answers with reply, so
 * the tests can check both what was sent and how the reply was read.
 */
package jp.co.velsalio.rsrappslib.logic.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import jp.co.velsalio.rsr4trapps.AppTestSupport;
import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsrapps.logic.LogicException;
import jp.co.velsalio.rsrapps.logic.SmartPhoneIdLogic;
import jp.co.velsalio.rsrapps.logic.json.impl.IssueSmartPhoneIdInDto;
import jp.co.velsalio.rsrappslib.exception.IORuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status line of each reply, from a server on api_path that answers what the test says. */
@RunWith(RobolectricTestRunner.class)
public class HttpInvocationHandlerTest {

    private HttpServer server;
    /**
     * Body the handler sends back; it must be set before each issue() call, since the handler
     * reads it on every request.
     */
    private String reply;
    /**
     * URL-decoded body of the last request the handler received.
     */
    private String request;

    @Before
    public void replaceApiServer() throws Exception {
        AppTestSupport.stopServer();
        URI api = URI.create(AppTestSupport.app().getString(R.string.api_path));
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(api.getPath(), exchange -> {
            // Decoding the form body lets the test compare the command and JSON as plain text.
            request = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would start a chunked body of
            // unknown length instead.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Issues a smart phone id with system code "1" through the logic the factory hands out, and
     * returns the id from the out DTO.
     */
    private static String issue() {
        IssueSmartPhoneIdInDto in = new IssueSmartPhoneIdInDto();
        in.setSystemKbnCd("1");
        return AbstractLogicFactory.getInstance().getLogic(SmartPhoneIdLogic.class).issueSmartPhoneId(in).getSmartPhoneId();
    }

    @Test
    public void okLineGivesTheDtoAndErrorLineTheLogicException() {
        // Status line "0" means success; the next line's JSON becomes the out DTO, so issue()
        // returns "abc".
        reply = "0\r\n{\"smartPhoneId\":\"abc\"}\r\n";
        assertEquals("abc", issue());
        // The request is form data: command names the logic and method, and dto holds the in DTO
        // as JSON, with the unset smartPhoneKbn sent as null.
        assertEquals("command=SmartPhoneId.issueSmartPhoneId&dto={\"smartPhoneKbn\":null,\"systemKbnCd\":\"1\"}", request);

        // A status line such as E002 becomes a LogicException that carries it as the error code.
        reply = "E002\r\n";
        try {
            issue();
            fail();
        } catch (LogicException e) {
            assertEquals("E002", e.getErrorCode());
        }
    }

    @Test
    public void anyOtherLineEmptyReplyOrNoServerFail() {
        // Status "1" and an empty reply both end in IllegalStateException, with message "1" for
        // the first and "no response." for the empty one.
        for (String other : new String[] { "1\r\n{}", "" }) {
            reply = other;
            try {
                issue();
                fail(other);
            } catch (IllegalStateException e) {
                assertTrue(other.isEmpty() ? "no response.".equals(e.getMessage()) : "1".equals(e.getMessage()));
            }
        }
        // With the server stopped the connection fails, and that surfaces as IORuntimeException.
        server.stop(0);
        try {
            issue();
            fail();
        } catch (IORuntimeException e) {
            // 通信エラー
        }
    }
}
