package com.priravan.common.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priravan.common.servicereturn.KeyValue;
import com.priravan.common.servicereturn.KeyValuesReturn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Calls KeyValueWS directly against the beans of test-context.xml, which is started once before
 * the tests and closed after them, and checks which bean methods it invokes and when it reports
 * failure.
 */
public class KeyValueWSTest {

    /** The bean whose methods the service calls by name. */
    public static class Pairs {
        public KeyValue[] pair(String key, String value) {
            return new KeyValue[] { new KeyValue(key, value) };
        }

        public KeyValue[] none() {
            return new KeyValue[0];
        }
    }

    private static ClassPathXmlApplicationContext context;

    /**
     * Built with new, so the service code runs in-process with no web layer.
     */
    private final IKeyValueWS ws = new KeyValueWS();

    @BeforeClass
    public static void startContext() {
        context = new ClassPathXmlApplicationContext("test-context.xml");
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Test
    public void callsTheBeanMethodWithTheSemicolonSeparatedArgs() {
        // The args string splits at ';' into "city" and "Beijing", the two String parameters of
        // pair.
        KeyValuesReturn result = ws.getKeyvaluesByBean("pairs", "pair", "city;Beijing");
        assertTrue(result.getIsSuccued());
        assertEquals(1, result.getKeyvalues().length);
        assertEquals("city", result.getKeyvalues()[0].getKey());
        assertEquals("Beijing", result.getKeyvalues()[0].getValue());
    }

    @Test
    public void callsTheMethodWithoutArgsWhenArgsAreNullOrEmpty() {
        // Both null and empty args select the method without parameters.
        for (String args : new String[] { null, "" }) {
            KeyValuesReturn result = ws.getKeyvaluesByBean("pairs", "none", args);
            assertTrue(result.getIsSuccued());
            assertEquals(0, result.getKeyvalues().length);
        }
    }

    @Test
    public void aMethodThatReturnsNoKeyValueArrayIsNotCalled() {
        // toString returns a String and hashCode an int, not KeyValue[], so both calls are
        // expected to fail although the methods exist.
        assertFalse(ws.getKeyvaluesByBean("pairs", "toString", null).getIsSuccued());
        assertFalse(ws.getKeyvaluesByBean("springBeanUtil", "hashCode", null).getIsSuccued());
    }

    @Test
    public void anUnknownBeanOrMethodOrArgCountFails() {
        assertFalse(ws.getKeyvaluesByBean("missing", "pair", "a;b").getIsSuccued());
        assertFalse(ws.getKeyvaluesByBean("pairs", "missing", "a;b").getIsSuccued());
        // A single arg leaves pair short of its second parameter; each failure shows in isSuccued
        // rather than as an exception.
        assertFalse(ws.getKeyvaluesByBean("pairs", "pair", "a").getIsSuccued());
    }
}
