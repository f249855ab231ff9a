package com.priravan.common.servlet;

import javax.servlet.ServletConfig;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.apache.cxf.transport.servlet.ServletController;

/**
 * CXF servlet that serves its services through MyServletController; the init parameters
 * minimizedWsdl and cacheWsdl (YES to enable) switch the trimmed and the cached WSDL on.
 */
public class MyCXFServlet extends CXFServlet {

	/**
	 * Each controller gets both init parameters; an absent parameter reaches it as null.
	 */
	public ServletController createServletController(ServletConfig servletConfig) {
		return new MyServletController(servletTransportFactory, servletConfig,
				getServletContext(), bus,
				servletConfig.getInitParameter("minimizedWsdl"),
				servletConfig.getInitParameter("cacheWsdl"));
	}
}
