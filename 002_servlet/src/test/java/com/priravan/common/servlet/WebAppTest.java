package com.priravan.common.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the web app from its own web.xml and applicationContext.xml in Jetty and calls it over
 * HTTP, as its users do.
 */
public class WebAppTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        // No port is set, so the connector gets a free one when the server starts; getLocalPort is
        // read only after start.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        // Loading from the parent first gives the web app the test's own classes, so the
        // MyServletController whose static field wsdlCache reads is the one the app uses.
        webApp.setParentLoaderPriority(true);
        server.setHandler(webApp);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Status code, then the body. */
    private static String[] call(String path, String soapBody) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        if (soapBody != null) {
            // Writing a body turns the request into a POST; the given elements become the
            // arguments of getKeyvaluesByBean inside a SOAP 1.1 envelope.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><ns:getKeyvaluesByBean xmlns:ns=\"http://ws.common.priravan.com/\">"
                    + soapBody + "</ns:getKeyvaluesByBean></soap:Body></soap:Envelope>").getBytes("UTF-8"));
            out.close();
        }
        int status = conn.getResponseCode();
        // From status 400 on, the body comes from the error stream, which can be null, hence the
        // null check in the loop.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) != -1;) {
            body.write(buf, 0, n);
        }
        return new String[] { String.valueOf(status), body.toString("UTF-8") };
    }

    private static Map<?, ?> wsdlCache() throws Exception {
        Field field = MyServletController.class.getDeclaredField("wsdlMap");
        field.setAccessible(true);
        // The field is static, so it is read with a null instance.
        return (Map<?, ?>) field.get(null);
    }

    @Test
    public void commonServletWritesTheClientIp() throws Exception {
        assertEquals("127.0.0.1", call("/common?bean=getClientIP", null)[1]);
    }

    @Test
    public void commonServletHandsTheRequestToTheNamedBean() throws Exception {
        String[] answer = call("/common?bean=exampleHandler&city=Beijing", null);
        assertEquals("200", answer[0]);
        // The handler's sorted map text, with the visited entry the two observers leave; an
        // unknown bean name gives status 500.
        assertEquals("{bean=exampleHandler, city=Beijing, visited=first,second}", answer[1]);
        assertEquals("500", call("/common?bean=noSuchBean", null)[0]);
    }

    @Test
    public void servicesListsTheKeyValueService() throws Exception {
        String[] answer = call("/services", null);
        assertEquals("200", answer[0]);
        assertTrue(answer[1].contains("getKeyvaluesByBean"));
        assertTrue(answer[1].contains(base + "/services/KeyValueWS"));
    }

    @Test
    public void keyValueServiceAnswersSoapCalls() throws Exception {
        // arg0 to arg2 carry the bean name, the method name and the ';' separated args.
        String[] answer = call("/services/KeyValueWS",
                "<arg0>exampleKeyValues</arg0><arg1>pair</arg1><arg2>city;Beijing</arg2>");
        assertEquals("200", answer[0]);
        assertTrue(answer[1].contains("<isSuccued>true</isSuccued>"
                + "<keyvalues><key>city</key><value>Beijing</value></keyvalues>"));
        answer = call("/services/KeyValueWS", "<arg0>noSuchBean</arg0><arg1>pair</arg1><arg2>a;b</arg2>");
        assertTrue(answer[1].contains("<isSuccued>false</isSuccued>"));
    }

    @Test
    public void wsdlIsTrimmedToTheNamedOperationsAndCached() throws Exception {
        String full = call("/services/KeyValueWS?wsdl", null)[1];
        assertTrue(full.contains("<wsdl:operation name=\"getKeyvaluesByBean\">"));

        // Only getKeyvaluesByBean, its messages and the types of its result are expected in the
        // trimmed WSDL.
        String trimmed = call("/services/KeyValueWS?wsdl-getKeyvaluesByBean", null)[1];
        assertTrue(trimmed.contains("<wsdl:operation name=\"getKeyvaluesByBean\">"));
        assertTrue(trimmed.contains("<wsdl:message name=\"getKeyvaluesByBeanResponse\">"));
        assertTrue(trimmed.contains("<xs:complexType name=\"keyValuesReturn\">"));
        assertTrue(trimmed.contains("<xs:complexType name=\"baseReturn\">"));
        // The cache key is the request URI with its query string, and a second call is expected to
        // return the same text.
        assertTrue(wsdlCache().containsKey("/services/KeyValueWS?wsdl-getKeyvaluesByBean"));
        assertEquals(trimmed, call("/services/KeyValueWS?wsdl-getKeyvaluesByBean", null)[1]);
    }

    @Test
    public void aNameThatIsNoOperationLeavesNoOperationAndIsNotCached() throws Exception {
        // getKeyvalues only begins an operation name; no operation matches, so nothing is kept and
        // nothing is cached.
        String trimmed = call("/services/KeyValueWS?wsdl-getKeyvalues", null)[1];
        assertFalse(trimmed.contains("<wsdl:operation"));
        assertFalse(trimmed.contains("<wsdl:message"));
        assertFalse(wsdlCache().containsKey("/services/KeyValueWS?wsdl-getKeyvalues"));
    }

    @Test
    public void anUnknownPathIsNotFoundAndAPathUnderAServiceReachesIt() throws Exception {
        String[] answer = call("/services/NoSuchService", null);
        assertEquals("404", answer[0]);
        assertTrue(answer[1].contains("No service was found."));

        // A GET on the operation path with the arguments as query parameters also reaches the
        // service; "a;b" becomes key a and value b.
        answer = call("/services/KeyValueWS/getKeyvaluesByBean?arg0=exampleKeyValues&arg1=pair&arg2=a;b", null);
        assertEquals("200", answer[0]);
        assertTrue(answer[1].contains("<key>a</key><value>b</value>"));
    }
}
