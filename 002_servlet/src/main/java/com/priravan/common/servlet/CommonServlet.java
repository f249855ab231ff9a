/*
 * Dispatches each HTTP request to a Spring bean named by the "bean" request parameter. That bean
 * must implement IServletHandler. init fetches the web application context from the servlet
 * context, and service then uses it for the lookup. The value "getClientIP" is answered directly
 * with the client's remote address.
 */
package com.priravan.common.servlet;

import com.priravan.common.interfaces.IServletHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class CommonServlet extends HttpServlet { 
  private Log log = LogFactory.getLog(CommonServlet.class);
  private ApplicationContext applicationContext;
  
  
  @SuppressWarnings("javadoc")
  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException { 
    try { 
      // bean参数指定处理请求的bean名称,该bean必须实现IServletHandler接口并且配置在配置文件中
      String bean = request.getParameter("bean");  

      // The reserved name is checked before any bean lookup, so a bean registered under
      // "getClientIP" is never reached through this servlet.
      if("getClientIP".equals(bean)){
    	  String ip = request.getRemoteAddr();
    	  System.out.println(ip);
    	  response.getWriter().write(ip);
          return;
      }
      

      // 通过bean的名字找到bean对像,并且调用它的service方法
      IServletHandler handler = (IServletHandler) applicationContext.getBean(bean); 
      handler.service(request,response); 
    } catch(RuntimeException e){ 
     e.printStackTrace(); 
     log.error(e);
     throw e;
    } 

  } 

  public void init() throws ServletException{ 
    applicationContext = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());
  } 
  
}
