/*
 * Implementations write their whole reply to the response; ExampleServletHandler, for one, wraps
 * its own failures in ServletException.
 */
package com.priravan.common.interfaces;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 由CommonServlet按bean参数调用的请求处理bean
 */
public interface IServletHandler {
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;
}
