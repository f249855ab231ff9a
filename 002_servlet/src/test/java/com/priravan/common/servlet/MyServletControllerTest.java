/*
 * Builds MyServletController from proxies that answer servlet API calls out of maps, with WSDL
 * trimming switched on, and checks what the trimmed WSDL keeps and that a hidden service list
 * yields the not-found text.
 */
package com.priravan.common.servlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.transport.servlet.ServletTransportFactory;
import org.junit.Test;

/**
 * Calls the controller directly, for the WSDL shapes and the init parameter that the web app's own
 * service and web.xml do not have.
 */
public class MyServletControllerTest {

    /**
     * node uses the simple type color and tree; tree extends base, holds node again and an
     * anonymous type; unused is reached only through the element and operation other, which the
     * binding lacks.
     */
    private static final String WSDL = "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
            + " xmlns:tns=\"urn:t\"><wsdl:types><xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xs:simpleType name=\"color\"><xs:restriction base=\"xs:string\"/></xs:simpleType>"
            + "<xs:complexType name=\"node\"><xs:sequence><xs:element name=\"color\" type=\"tns:color\"/>"
            + "<xs:element name=\"tree\" type=\"tns:tree\"/></xs:sequence></xs:complexType>"
            + "<xs:complexType name=\"tree\"><xs:complexContent><xs:extension base=\"tns:base\"><xs:sequence>"
            + "<xs:element name=\"root\" type=\"tns:node\"/><xs:element name=\"note\"><xs:complexType/></xs:element>"
            + "</xs:sequence></xs:extension></xs:complexContent></xs:complexType>"
            + "<xs:complexType name=\"base\"/><xs:complexType name=\"unused\"/>"
            + "<xs:element name=\"op\" type=\"tns:node\"/><xs:element name=\"op1\" type=\"xs:string\"/>"
            + "<xs:element name=\"opResponse\"><xs:complexType/></xs:element>"
            + "<xs:element name=\"other\" type=\"tns:unused\"/></xs:schema></wsdl:types>"
            + "<wsdl:portType name=\"p\"><wsdl:operation name=\"op\"/><wsdl:operation name=\"other\"/></wsdl:portType>"
            + "<wsdl:binding name=\"b\"><wsdl:operation name=\"op\"/></wsdl:binding></wsdl:definitions>";

    /** A servlet API object that answers each call by the method's name and first argument. */
    private static <T> T answering(Class<T> type, final Map<String, Object> answers) {
        // The lookup key is the method name alone when there are no arguments, otherwise the name,
        // a space and the first argument, so getInitParameter("x") reads "getInitParameter x";
        // keys not in the map answer null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> answers.get(args == null ? method.getName() : method.getName() + " " + args[0])));
    }

    private static MyServletController controller(Map<String, Object> initParameters) {
        // The last two arguments follow MyCXFServlet's order, minimizedWsdl then cacheWsdl: "YES"
        // turns trimming on and null leaves caching off; context and bus are passed as null.
        return new MyServletController(new ServletTransportFactory(),
                answering(ServletConfig.class, initParameters), null, null, "YES", null);
    }

    /**
     * node and tree refer to each other, so the timeout turns an endless walk between them into a
     * failure instead of a hang.
     */
    @Test(timeout = 10000)
    public void trimsAroundSimpleInlineAndMutuallyReferencingTypes() throws Exception {
        Map<String, Object> request = new HashMap<>();
        // wsdl- followed by an operation name asks for the WSDL trimmed to that operation.
        request.put("getQueryString", "wsdl-op");
        request.put("getRequestURL", new StringBuffer("http://localhost/services/T"));
        ByteArrayOutputStream wsdl = new ByteArrayOutputStream();
        wsdl.write(WSDL.getBytes("UTF-8"));

        String trimmed = new String(controller(new HashMap<String, Object>())
                .getMinimizeWsdl(answering(HttpServletRequest.class, request), wsdl), "UTF-8");
        for (String kept : new String[] { "complexType name=\"node\"", "complexType name=\"tree\"",
                "complexType name=\"base\"", "simpleType name=\"color\"", "element name=\"op1\"" }) {
            assertTrue(kept, trimmed.contains(kept));
        }
        // The type that only other uses and the operation other must both be gone.
        assertFalse(trimmed.contains("unused"));
        assertFalse(trimmed.contains("wsdl:operation name=\"other\""));
    }

    @Test
    public void aHiddenServiceListIsNotFound() throws Exception {
        Map<String, Object> initParameters = new HashMap<>();
        initParameters.put("getInitParameter hide-service-list-page", "true");
        Map<String, Object> request = new HashMap<>();
        request.put("getRequestURI", "/services");
        request.put("getRequestURL", new StringBuffer("http://localhost/services"));
        StringWriter body = new StringWriter();
        Map<String, Object> response = new HashMap<>();
        response.put("getWriter", new PrintWriter(body, true));

        // With the list page hidden, a request for the bare /services path is expected to get the
        // not-found text.
        controller(initParameters).invoke(answering(HttpServletRequest.class, request),
                answering(HttpServletResponse.class, response));
        assertTrue(body.toString().contains("No service was found."));
    }
}
