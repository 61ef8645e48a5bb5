/*
 * Stub server: the host of the app's backend (Base_Server_Url, www.styleserver.example:8090).
 * It reads the Java-serialized com.mm.rmi.core.Invocation that RemoteMethodInvocationVisitor
 * posts, calls the FashionService method with the invoked FashionAPI method's name and parameter
 * types (whatever the path says), and answers with the same Invocation carrying the RestResult or
 * the exception.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.mm.api.FashionAPI;
import com.mm.rmi.core.Invocation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class RmiHost implements HttpHandler {

    public static final String HOST = "www.styleserver.example";

    /** What a request may hold: the app's own classes, and the java.lang and java.util values they carry. */
    static final ObjectInputFilter ALLOWED = ObjectInputFilter.Config
            .createFilter("com.mm.**;java.lang.*;java.util.*;java.io.File;!*");

    private final FashionService service;

    public RmiHost(StubServer server) {
        this.service = new FashionService(Catalogue.read(server.getDataDir()), server.getFilesDir());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "text/plain", "POST a serialized Invocation".getBytes("UTF-8"));
            return;
        }
        Invocation invocation;
        try (ObjectInputStream in = new Reader(exchange.getRequestBody())) {
            invocation = (Invocation) in.readObject();
        } catch (ClassNotFoundException | ClassCastException | IOException e) {
            StubServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            return;
        }
        answer(invocation);
        StubServer.send(exchange, 200, "application/x-java-serialized-object", write(invocation));
    }

    /** Sets the invocation's result, or its exception when the method is not served or throws. */
    void answer(Invocation invocation) {
        try {
            if (invocation.getInterfase() != FashionAPI.class) {
                throw new UnsupportedOperationException("not served: " + invocation.getInterfase());
            }
            Method api = invocation.getMethod();
            Method method;
            try {
                method = FashionService.class.getMethod(api.getName(), api.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new UnsupportedOperationException("not served: FashionAPI." + api.getName());
            }
            synchronized (service) {
                service.caller = callerOf(invocation);
                invocation.setResult(method.invoke(service, invocation.getArguments()));
            }
        } catch (InvocationTargetException e) {
            invocation.setException(e.getCause());
        } catch (Exception e) {
            invocation.setException(e);
        }
        invocation.setArguments(null);
    }

    /** NetWorkInterceptor sends the logged-in customer's id, "0" or "-1" when nobody is. */
    private static Long callerOf(Invocation invocation) {
        String id = invocation.getHeader() == null ? null : invocation.getHeader().get("customerId");
        try {
            return id == null || Long.parseLong(id.trim()) <= 0 ? null : Long.valueOf(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static byte[] write(Invocation invocation) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(invocation);
        } catch (IOException e) {
            invocation.setResult(null);
            invocation.setException(new IllegalStateException("can not send the answer: " + e));
            bytes.reset();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(invocation);
            }
        }
        return bytes.toByteArray();
    }

    /** Resolves classes where the server's own classes come from, through the allow-list. */
    private static class Reader extends ObjectInputStream {

        Reader(InputStream in) throws IOException {
            super(in);
            setObjectInputFilter(ALLOWED);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, RmiHost.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
