/*
 * Tests RemoteMethodInvocationClient against an HttpServer on the loopback address. The server
 * reads a Java-serialized Invocation from the request body, fills in a result or an exception, and
 * writes the invocation back. The client builds a FashionAPI proxy from a Configuration, made
 * either in code with two interceptors or loaded from an XML bean file. Interceptors run in list
 * order before the request is sent and may add headers. The server records each request's path and
 * customerId header in seen, and the tests compare against that.
 */
package com.mm.rmi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mm.api.FashionAPI;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.rmi.client.interceptor.LogInterceptor;
import com.mm.rmi.core.Invocation;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client against a tiny server on this machine that answers the serialized Invocation:
 * getCustomerById finds a customer, any other method throws on the server.
 */
public class RemoteMethodInvocationClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final List<String> seen = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port. The tests read the actual address and port back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                Invocation inv = (Invocation) new ObjectInputStream(exchange.getRequestBody()).readObject();
                // Records the path and header as received, so the tests can check the
                // interceptors' effect on the wire.
                seen.add(exchange.getRequestURI().getPath() + " customerId=" + inv.getHeader().get("customerId"));
                if (inv.getMethod().getName().equals("getCustomerById")) {
                    RestResult result = new RestResult();
                    result.setSuccess(true);
                    // Echoes the first argument as the customer id, so the caller can see that its
                    // argument reached the server.
                    result.addResult("customer", new CustomerDTO((Long) inv.getArguments()[0]));
                    inv.setResult(result);
                } else {
                    // The exception travels back inside the invocation, and the client throws it
                    // to the caller with the same type and message.
                    inv.setException(new IllegalStateException("no handler for " + inv.getMethodName()));
                }
                inv.setArguments(null);
                // A length of 0 means a body of unknown length, so the serialized invocation can
                // be streamed and the stream then closed.
                exchange.sendResponseHeaders(200, 0);
                ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
                out.writeObject(inv);
                out.close();
            } catch (Exception e) {
                // Any failure reading or answering the invocation yields status 500 with no body,
                // since -1 means no response body.
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private FashionAPI api() throws Exception {
        Configuration configuration = new Configuration();
        // The host carries the scheme; port and root are set separately. A call then goes to root
        // + "/app/" + method name, as the expected path "/rmi/app/getCustomerById" shows.
        configuration.setHost("http://" + server.getAddress().getAddress().getHostAddress());
        configuration.setPort(server.getAddress().getPort());
        configuration.setRoot("/rmi");
        configuration.getInterceptors().add(new LogInterceptor());
        // Adds the customerId header and continues the chain through invocation.invoke(),
        // returning what the rest of the chain returns. The LogInterceptor is added first, so it
        // runs first.
        configuration.getInterceptors().add(invocation -> {
            invocation.getHeader().put("customerId", "7");
            return invocation.invoke();
        });
        return RemoteMethodInvocationClient.build(configuration).getRemoteService(FashionAPI.class);
    }

    @Test
    public void callReturnsTheServersResultAfterTheInterceptors() throws Exception {
        FashionAPI api = api();
        // LogInterceptor prints to System.out, so output is captured here. It is restored in
        // finally so that a failing call does not leave stdout redirected.
        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        RestResult result;
        try {
            result = api.getCustomerById(42L);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(result.isSuccess());
        assertEquals(Long.valueOf(42), ((CustomerDTO) result.getResult("customer")).getCustomerId());
        // Exactly one request was made, and it carried the header value "7" set by the lambda
        // interceptor.
        assertEquals("[/rmi/app/getCustomerById customerId=7]", seen.toString());
        assertTrue(log.toString().contains("request path=http://"));
        assertTrue(log.toString().contains("/rmi/app/getCustomerById and arguments=[42]"));
    }

    @Test
    public void remoteExceptionIsThrown() throws Exception {
        // The server answers login with an IllegalStateException, which arrives with its original
        // type and message.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> api().login(new CustomerDTO()));
        assertEquals("no handler for login", e.getMessage());
    }

    @Test
    public void clientFromXmlConfiguration() throws Exception {
        File xml = folder.newFile("rmi-client.xml");
        // The XML configures host, port, root and a single LogInterceptor. There is no header
        // interceptor, so the server sees customerId as null.
        Files.write(xml.toPath(), ("<bean class=\"com.mm.rmi.client.Configuration\">"
                + "<property name=\"host\"><value>http://" + server.getAddress().getAddress().getHostAddress() + "</value></property>"
                + "<property name=\"port\"><value>" + server.getAddress().getPort() + "</value></property>"
                + "<property name=\"root\"><value>/rmi</value></property>"
                + "<property name=\"interceptors\"><collection>"
                + "<bean class=\"com.mm.rmi.client.interceptor.LogInterceptor\"/></collection></property>"
                + "</bean>").getBytes("UTF-8"));
        RemoteMethodInvocationClient client = RemoteMethodInvocationClient.build(xml.getPath());
        assertTrue(client.getConfiguration().getInterceptors().get(0) instanceof LogInterceptor);
        RestResult result = client.getRemoteService(FashionAPI.class).getCustomerById(5L);
        assertEquals(Long.valueOf(5), ((CustomerDTO) result.getResult("customer")).getCustomerId());
        assertEquals("[/rmi/app/getCustomerById customerId=null]", seen.toString());
    }
}
