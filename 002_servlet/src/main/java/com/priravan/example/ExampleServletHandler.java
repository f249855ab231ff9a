/*
 * Copies every request parameter into a sorted map, lets the observable's observers read and
 * change it, then writes the map's text as UTF-8 plain text, so city=Beijing answers
 * {bean=exampleHandler, city=Beijing, visited=first,second} in the web app.
 */
package com.priravan.example;

import com.priravan.common.exception.PriravanException;
import com.priravan.common.interfaces.IServletHandler;
import com.priravan.common.pattern.observer.StaffingObservable;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example handler, reached by /common?bean=exampleHandler: passes the request's parameters to
 * the observers and writes the map they leave back as text.
 */
public class ExampleServletHandler implements IServletHandler {

    private StaffingObservable observable;

    public void setObservable(StaffingObservable observable) {
        this.observable = observable;
    }

    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // TreeMap sorts the keys, which keeps the written text in the same order on every request.
        Map<String, Object> para = new TreeMap<String, Object>();
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // getParameter returns only the first value of a repeated parameter.
            para.put(name, request.getParameter(name));
        }
        try {
            observable.notifyObservrForList(para);
        } catch (PriravanException e) {
            // The checked observer exception leaves as ServletException, which the service
            // signature allows.
            throw new ServletException(e);
        }
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(para.toString());
    }
}
