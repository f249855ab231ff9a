/*
 * Serves CXF endpoints from a servlet, extending ServletController with longest-prefix destination
 * lookup, base-address rewriting and per-operation trimming of WSDL documents. invoke first
 * matches the path info to a destination, then falls back to a prefix match or the service list,
 * and passes query requests to the bus's query handlers. When a "wsdl-…" query is answered and
 * minimizedWsdl is "YES", getMinimizeWsdl prunes the WSDL down to the named operations. If
 * cacheWsdl is "YES" and every name is a real operation, the result is stored in a static map that
 * later requests read before any handler runs. Settings come from servlet init parameters read in
 * init, and the setters can override them.
 */
package com.priravan.common.servlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.Bus;
import org.apache.cxf.common.logging.LogUtils;
import org.apache.cxf.common.util.StringUtils;
import org.apache.cxf.service.model.EndpointInfo;
import org.apache.cxf.transport.servlet.ServletController;
import org.apache.cxf.transport.servlet.ServletDestination;
import org.apache.cxf.transport.servlet.ServletTransportFactory;
import org.apache.cxf.transports.http.QueryHandler;
import org.apache.cxf.transports.http.QueryHandlerRegistry;
import org.apache.cxf.wsdl.http.AddressType;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class MyServletController extends ServletController {
	private static final Logger LOG = LogUtils
			.getL7dLogger(MyServletController.class);

	private ServletTransportFactory transport;
	private ServletContext servletContext;
	private ServletConfig servletConfig;
	private Bus bus;

	/**
	 * Base URL applied by the last address rewrite. It starts empty, so the first rewrite matches
	 * endpoints whose address is still just their path.
	 */
	private String lastBase = "";
	private boolean isHideServiceList;
	private boolean disableAddressUpdates;
	private String forcedBaseAddress;
	private String serviceListStyleSheet;
	private String minimizedWsdl;
	private String cacheWsdl;
	/**
	 * Shared by every controller instance. The key is the request URL from "/services/" onward,
	 * including the query string, so each distinct operation list is cached separately. Nothing
	 * here ever removes entries.
	 */
	private static Map<String,byte[]> wsdlMap = new ConcurrentHashMap<>();
	
	/**
	 * Fields are assigned before init runs because init reads servletConfig and registers this
	 * controller with the transport.
	 */
	public MyServletController(ServletTransportFactory df, ServletConfig sc,
			ServletContext sx, Bus b, String minimizedWsdl,String cacheWsdl) {
		super(df, sc, sx, b);
		transport = df;
		servletConfig = sc;
		servletContext = sx;
		bus = b;
		this.cacheWsdl = cacheWsdl;
		this.minimizedWsdl = minimizedWsdl;
		init();
	}

	public void setHideServiceList(boolean v) {
		isHideServiceList = v;
	}

	public void setDisableAddressUpdates(boolean v) {
		disableAddressUpdates = v;
	}

	public void setForcedBaseAddress(String s) {
		forcedBaseAddress = s;
	}

	public void setServiceListStyleSheet(String serviceListStyleSheet) {
		this.serviceListStyleSheet = serviceListStyleSheet;
	}

	String getLastBaseURL() {
		return lastBase;
	}

	protected synchronized void updateDests(HttpServletRequest req) {
		if (disableAddressUpdates) {
			return;
		}

		String base = forcedBaseAddress == null ? getBaseURL(req)
				: forcedBaseAddress;
		// An unchanged base means every matching endpoint already carries it, so the loop is
		// skipped.
		if (base.equals(lastBase)) {
			return;
		}

		Set<String> paths = transport.getDestinationsPaths();
		for (String path : paths) {
			ServletDestination dest = transport.getDestinationForPath(path);
			String endpointAddress = dest.getEndpointInfo().getAddress();
			if (endpointAddress.equals(path)
					|| endpointAddress.equals(lastBase + path)) {
				dest.getEndpointInfo().setAddress(base + path);
				if (dest.getEndpointInfo().getExtensor(AddressType.class) != null) {
					dest.getEndpointInfo().getExtensor(AddressType.class)
							.setLocation(base + path);
				}
			}
		}

		lastBase = base;
	}

	/**
	 * Checks run in a fixed order. First comes an exact destination for the path info; failing
	 * that, either a prefix match or the service list. With a destination and a non-empty query
	 * string, the WSDL cache is tried, then the query handlers. Otherwise the destination handles
	 * the request. Every exception leaves as a ServletException.
	 */
	public void invoke(HttpServletRequest req, HttpServletResponse res)
			throws ServletException {
		long time = System.currentTimeMillis();
		
		try {

			EndpointInfo ei = new EndpointInfo();
			String address = req.getPathInfo() == null ? "" : req.getPathInfo();
			ei.setAddress(address);
			ServletDestination d = transport.getDestinationForPath(ei
					.getAddress());
			if (d == null) {
				// The prefix lookup is used when the service list is hidden, or when the URI is
				// not the services root (ending "/services" or "/services/", or path info empty or
				// "/"). Otherwise the list page is generated.
				if (isHideServiceList || (!req.getRequestURI().endsWith("/services")
						&& !req.getRequestURI().endsWith("/services/")
						&& !StringUtils.isEmpty(req.getPathInfo()) && !"/"
								.equals(req.getPathInfo()))) {
					d = checkRestfulRequest(req);
					// restful headless (without endpoint prefix)
					if (d != null && d.getMessageObserver() != null) {
						updateDests(req);
						invokeDestination(req, res, d);
						return;
					}
					LOG.warning("Can't find the request for "
							+ req.getRequestURL() + "'s Observer ");

					generateNotFound(req, res);
					return;
				} else {
					// services list only
					updateDests(req);
					super.generateServiceList(req, res);
					return;
				}

			}

			String param = "";
			ei = d.getEndpointInfo();
			if (req.getQueryString() != null && req.getQueryString().length() > 0
					&& bus.getExtension(QueryHandlerRegistry.class) != null) {

				String ctxUri = req.getPathInfo();
				String baseUri = req.getRequestURL().toString() + "?"
						+ req.getQueryString();

				// Example: ".../ctx/services/Foo?wsdl-sayHi-add" gives the key
				// "/services/Foo?wsdl-sayHi-add", which is the same key getMinimizeWsdl stores
				// under.
				String wsdlKey = baseUri.substring(baseUri.indexOf("/services/"));

				// requeue ei's address
				if ("GET".equals(req.getMethod())) {
					updateDests(req);
				}
				// Example: query "wsdl-sayHi-add" gives param "-sayHi-add" (offset 4 keeps the
				// dash), and baseUri then ends in "?wsdl", so handlers see a plain WSDL query.
				// replace removes every occurrence of param in the URL.
				if (baseUri.indexOf("wsdl-") != -1) {
					// 得到参数
					param = baseUri.substring(baseUri.indexOf("wsdl-") + 4);
					baseUri = baseUri.replace(param, "");
				}

				// The cache is consulted after updateDests, so a GET still refreshes endpoint
				// addresses on a hit. A hit is streamed as text/xml without any query handler
				// running.
				byte[] bytesInMap = wsdlMap.get(wsdlKey);

				if (bytesInMap != null) {
					InputStream inStream = new ByteArrayInputStream(bytesInMap);
					byte[] buf = new byte[4096];
					res.setContentType("text/xml");
					ServletOutputStream out = res.getOutputStream();
					int readLength;
					while ((readLength = inStream.read(buf)) != -1) {
						out.write(buf, 0, readLength);
					}
					inStream.close();
					out.flush();
					System.out.println("请求获取wsdl: " + wsdlKey + " 命中缓存，累计耗时："
							+ (System.currentTimeMillis() - time) + "毫秒");

					return;
				}

				// call each handler until a response is provided
				for (QueryHandler qh : bus.getExtension(
						QueryHandlerRegistry.class).getHandlers()) {

					// The first handler that recognizes the query answers it. Its output goes into
					// a buffer first so it can be trimmed before anything is sent.
					if (qh.isRecognizedQuery(baseUri, ctxUri, ei)) {
						res.setContentType(qh.getResponseContentType(baseUri,
								ctxUri));
						OutputStream out = res.getOutputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						try {
							qh.writeResponse(baseUri, ctxUri, ei, bos);
							// Trimming happens only when operation names followed "wsdl-" and
							// minimizedWsdl is exactly "YES". Otherwise the handler's bytes are
							// sent unchanged.
							if ("".equals(param) || !"YES".equals(minimizedWsdl)) {
								out.write(bos.toByteArray());
							} else {
								byte[] wsdlBytes = getMinimizeWsdl(req, bos);
								out.write(wsdlBytes);
							}

						} catch (Exception ex) {
							LogUtils.log(LOG, Level.WARNING, qh.getClass()
									.getName()
									+ " Exception caught writing response.", ex);
							throw new ServletException(ex);
						}

						// Need to flush to ensure all of stream is written
						out.flush();
						System.out.println("请求获取wsdl: " + wsdlKey + " 累计耗时："
								+ (System.currentTimeMillis() - time) + "毫秒");
						return;
					}
				}
			}

			// Reached when there is no query string, no QueryHandlerRegistry, or no handler
			// recognized the query.
			invokeDestination(req, res, d);
		} catch (Exception ex) {
			throw new ServletException(ex);
		}
	}

	/**
	 * Operation names are the query string split on "-" with the first piece dropped; for example,
	 * "wsdl-sayHi-add" gives ["sayHi","add"]. portType operations, messages and binding operations
	 * that isNeeded rejects are removed. Schema elements that match are kept, along with every
	 * complexType reachable from them, and everything else in the schema is removed.
	 */
	public byte[] getMinimizeWsdl(HttpServletRequest req,
			ByteArrayOutputStream bos) throws DocumentException,
			UnsupportedEncodingException {
		long time = System.currentTimeMillis();
		// 精简wsdl
		// 解析wsdl，删除多余的operation的定义节点、message、binding
		// 根据portType、message上的operation列表找到所有使用到的schema节点
		// 然后保存schema节点中使用到的element节点

		// 得到参数，判断哪些operation需要保留
		// operationParams参数数组
		String[] queryStr = req.getQueryString().split("-");

		List<String> qList = new ArrayList<>();
		for (int i = 1; i < queryStr.length; i++) {
			qList.add(queryStr[i]);

		}
		String[] operationParams = qList.toArray(new String[0]);
		String wsdlUrl = req.getRequestURL() + "?" + req.getQueryString();
		//首先初步分析wsdlUrl 生成wsdlKey,以后和实际操作节点进行校验
		String wsdlKey = wsdlUrl.substring(wsdlUrl.indexOf("/services/"));

		// 使用dom4j解析wsdl
		SAXReader reader = new SAXReader();
		// The buffered handler output is parsed as a whole document, so it must be well-formed
		// XML.
		Document document = reader.read(new ByteArrayInputStream(bos
				.toByteArray()));

		Element rootElement = document.getRootElement();

		// 删除portType中所有不符合条件的operation
		Node portTypeNode = document.selectSingleNode("//wsdl:portType");

		// This list keeps every original portType operation even after the removals below, and
		// isValidParams later checks names against it.
		List<Node> operNodes = portTypeNode.selectNodes("wsdl:operation");

		Iterator it = operNodes.iterator();

		while (it.hasNext()) {
			Element elm = (Element) it.next();
			String nameValue = elm.attributeValue("name");
			if (!isNeeded(nameValue, operationParams)) {
				((Element) portTypeNode).remove(elm);
			}
		}
		// 删除所有不符合条件的message
		List<Node> messageNodes = document.selectNodes("//wsdl:message");

		Iterator messageIterator = messageNodes.iterator();

		while (messageIterator.hasNext()) {
			Element elm = (Element) messageIterator.next();
			String nameValue = elm.attributeValue("name");

			if (!isNeeded(nameValue, operationParams)) {
				rootElement.remove(elm);
			}
		}

		// 删除所有不符合条件的binding

		Node bindingNode = document.selectSingleNode("//wsdl:binding");
		List<Node> operationNodes = bindingNode.selectNodes("wsdl:operation");

		Iterator bindingIterator = operationNodes.iterator();

		while (bindingIterator.hasNext()) {
			Element elm = (Element) bindingIterator.next();
			String nameValue = elm.attributeValue("name");
			if (!isNeeded(nameValue, operationParams)) {
				((Element) bindingNode).remove(elm);
			}
		}

		// 首先得到type的节点，删除所有不符合条件的element类型元素
		Namespace xsNamespace = new Namespace("xs",
				"http://www.w3.org/2001/XMLSchema");
		// Declares the xs prefix on the root so the "xs:" XPath steps below resolve. It is removed
		// again before the document is serialised.
		rootElement.add(xsNamespace);
		Element typeDoc = (Element) rootElement
				.selectSingleNode("//wsdl:types/xs:schema");
		// 所有的xsElement目前
		List<Element> xsElementsList = new ArrayList<>();

		// 删除之后符合条件的xsElement
		List<Element> neededxsElementsList = new ArrayList<>();

		List<Element> xsComplexTypeList = new ArrayList<>();

		// The needed map acts as the visited set, and complexEleTempMap acts as the worklist of
		// types whose references still need scanning.
		Map<String, Element> neededxsComplexTypeMap = new ConcurrentHashMap<>();

		Map<String, Element> complexTypeMap = new HashMap<>();

		xsElementsList = typeDoc.selectNodes("xs:element");

		xsComplexTypeList = typeDoc.selectNodes("xs:complexType");

		for (Element elem : xsComplexTypeList) {

			complexTypeMap.put(elem.attributeValue("name"), elem);
		}

		Map<String, Element> complexEleTempMap = new ConcurrentHashMap<>();

		for (int i = 0; i < xsElementsList.size(); i++) {
			Element elm = xsElementsList.get(i);
			String nameValue = elm.attributeValue("name");
			String typeValue = elm.attributeValue("type");
			// Matching elements are kept and their named complexType is traced; non-matching
			// elements are removed from the schema at once.
			if (isNeeded(nameValue, operationParams)) {
				neededxsElementsList.add(elm);
				String complexTypeKey;
				Element complexElement;
				// 内联类型没有要保留的具名complexType
				if (typeValue == null) {
					continue;
				}
				// A type without "tns:" is looked up as-is; otherwise the first four characters
				// are dropped, so "tns:sayHi" becomes "sayHi".
				if (typeValue.indexOf("tns:") == -1) {
					complexTypeKey = typeValue;
					complexElement = complexTypeMap.get(complexTypeKey);
				} else {
					complexTypeKey = typeValue.substring(4);
					complexElement = complexTypeMap.get(complexTypeKey);
				}
				// 简单类型没有complexType
				if (complexElement == null) {
					continue;
				}

				neededxsComplexTypeMap.put(complexTypeKey, complexElement);
				complexEleTempMap.put(complexTypeKey, complexElement);

				// Each pass takes any pending type and queues the extension base plus the types of
				// its sequence children. Types already in the needed map are not queued again, so
				// types that refer to each other still terminate.
				while (!complexEleTempMap.isEmpty()) {

					String tempKey = complexEleTempMap.keySet().iterator()
							.next();
					Element complexEle = complexEleTempMap.get(tempKey);
					// 首要检查meta complex
					Element extensionElement = (Element) complexEle
							.selectSingleNode("xs:complexContent/xs:extension");

					if (extensionElement != null) {

						// The base attribute's first four characters are dropped as its prefix
						// before the lookup.
						complexTypeKey = extensionElement.attributeValue(
								"base").substring(4);

						// 只检查尚未保留的complexType：简单类型没有complexType，互相引用的类型也不会反复检查
						if (complexTypeMap.containsKey(complexTypeKey)
								&& !neededxsComplexTypeMap.containsKey(complexTypeKey)) {
							neededxsComplexTypeMap.put(complexTypeKey,
									complexTypeMap.get(complexTypeKey));
							complexEleTempMap.put(complexTypeKey,
									complexTypeMap.get(complexTypeKey));//add to tempMap
						}

						List<Element> childElements = extensionElement
								.selectNodes("xs:sequence/xs:element");
						for (Element childElem : childElements) {
							typeValue = childElem.attributeValue("type");
							if (typeValue == null) {
								continue;
							}
							if (typeValue.indexOf("tns:") != -1) {
								complexTypeKey = typeValue.substring(4);
							}

							if (complexTypeMap.containsKey(complexTypeKey)
									&& !neededxsComplexTypeMap.containsKey(complexTypeKey)) {
								neededxsComplexTypeMap.put(complexTypeKey,
										complexTypeMap.get(complexTypeKey));
								complexEleTempMap.put(complexTypeKey,
										complexTypeMap.get(complexTypeKey));
							}
						}
					}

					// 没有meta-complex，meta为空，child complex
					if (extensionElement == null) {
						List<Element> childElements = complexEle
								.selectNodes("xs:sequence/xs:element");
						for (Element childElem : childElements) {
							typeValue = childElem.attributeValue("type");
							if (typeValue == null) {
								continue;
							}

							if (typeValue.indexOf("tns:") != -1) {
								complexTypeKey = typeValue.substring(4);
							}
							if (complexTypeMap.containsKey(complexTypeKey)
									&& !neededxsComplexTypeMap.containsKey(complexTypeKey)) {
								neededxsComplexTypeMap.put(complexTypeKey,
										complexTypeMap.get(complexTypeKey));
								complexEleTempMap.put(complexTypeKey,
										complexTypeMap.get(complexTypeKey));
							}
						}
					}

					complexEleTempMap.remove(tempKey);
				}
			} else {
				typeDoc.remove(elm);
			}

		}
		rootElement.remove(xsNamespace);
		// 删除所有不需要的complexType节点

		for (Element elm : xsComplexTypeList) {
			if (!neededxsComplexTypeMap.containsKey(elm.attributeValue("name"))) {
				typeDoc.remove(elm);
			}
		}

		// 完成dom裁剪之后，参数合法时刷新wsdlMap
		if ("YES".equals(cacheWsdl) && isValidParams(operationParams,operNodes)) {
			wsdlMap.put(wsdlKey, document.asXML().getBytes("UTF-8"));
			System.out.println("缓存了带参的Wsdl, key=" + wsdlKey);
		}else{
			System.out.println(wsdlKey + "含有非法参数，因此不缓存。");
		}

		System.out.println("精简wsdl " + wsdlKey + " 耗时： "
				+ (System.currentTimeMillis() - time) + "毫秒");

		return document.asXML().getBytes("UTF-8");

	}

	/**
	 * Returns true only when every parameter names a portType operation; an empty parameter array
	 * yields true.
	 */
	private boolean isValidParams(String[] operationParams,
			List<Node> operNodes) {
		boolean ret = true;
		List<String> allOperNames = new ArrayList<>();
		Iterator<Node> it = operNodes.iterator();
		
		while(it.hasNext()){
			Element elm = (Element) it.next();
			allOperNames.add(elm.attributeValue("name"));
		}
		
		for(String param: operationParams){
			
		    if(!allOperNames.contains(param)){
		    	ret = false;
		    	break;
		    }
		}
		
		return ret;
	}

	/**
	 * Example: operation "sayHi" matches "sayHi", "sayHiResponse", "sayHi2" and "sayHi2Response",
	 * but not "sayHi10". Pattern.quote makes names literal. An empty operations array matches
	 * nothing, so every candidate is rejected.
	 */
	private boolean isNeeded(String nameValue, String[] operations) {

		for (String operation : operations) {
			// 匹配operation本身、其Response及带数字后缀的重载形式
			Pattern pattern = Pattern.compile("(" + Pattern.quote(operation) + ")|("
					+ Pattern.quote(operation) + "Response)|" + Pattern.quote(operation) + "[1-9]|"
					+ Pattern.quote(operation) + "[1-9](Response)");

			if (pattern.matcher(nameValue).matches()) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Picks the longest registered path that prefixes the path info. Example: paths "/a" and
	 * "/a/b" with address "/a/b/c" give "/a/b". Returns null when nothing matches.
	 */
	protected ServletDestination checkRestfulRequest(HttpServletRequest req)
			throws IOException {
		String address = req.getPathInfo() == null ? "" : req.getPathInfo();
		int len = -1;
		ServletDestination ret = null;
		for (String path : transport.getDestinationsPaths()) {
			if (address.startsWith(path)) {
				if (path.length() > len) {
					ret = transport.getDestinationForPath(path);
					len = path.length();
				}
			}
		}
		return ret;
	}

	protected String getBaseURL(HttpServletRequest req) {
		String reqPrefix = req.getRequestURL().toString();
		String pathInfo = req.getPathInfo() == null ? "" : req.getPathInfo();
		// remove anything after the servlet path, unless the servlet path is
		// index.html or something like that.
		if (!"/".equals(pathInfo) || reqPrefix.endsWith("/")) {
			try {
				reqPrefix = URLDecoder.decode(reqPrefix, "UTF-8");
			} catch (Exception e) {
				// decoding exception so don't decode
			}
			reqPrefix = reqPrefix.substring(0, reqPrefix.length()
					- pathInfo.length());
		}
		return reqPrefix;
	}

	protected void generateNotFound(HttpServletRequest request,
			HttpServletResponse res) throws IOException {

		res.setStatus(HttpServletResponse.SC_NOT_FOUND);
		res.setContentType("text/html");
		res.getWriter().write("<html><body>No service was found.</body></html>");
	}

	/**
	 * An IOException from the destination is dropped here, so it never reaches invoke's
	 * ServletException wrapping.
	 */
	public void invokeDestination(HttpServletRequest req,
			HttpServletResponse response, ServletDestination d)
			throws ServletException {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Service http request on thread: "
					+ Thread.currentThread());
		}

		try {

			d.invoke(servletConfig, servletContext, req, response);
		} catch (IOException e) {
			// do nothing
		} finally {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Finished servicing http request on thread: "
						+ Thread.currentThread());
			}
		}
	}

	/**
	 * Boolean.valueOf treats any value other than "true" (in any case) as false. Parameters that
	 * are absent leave the current field values as they are.
	 */
	private void init() {
		transport.setServletController(this);

		// Check for 'hide-service-list-page' parameter
		String hideServiceList = servletConfig
				.getInitParameter("hide-service-list-page");
		if (hideServiceList != null) {
			isHideServiceList = Boolean.valueOf(hideServiceList);
		}

		// Check for 'disable-address-updates' parameter
		String isDisableAddressUpdates = servletConfig
				.getInitParameter("disable-address-updates");
		if (isDisableAddressUpdates != null) {
			disableAddressUpdates = Boolean.valueOf(isDisableAddressUpdates);
		}

		// Check for 'base-address' parameter
		String isForcedBaseAddress = servletConfig
				.getInitParameter("base-address");
		if (isForcedBaseAddress != null) {
			forcedBaseAddress = isForcedBaseAddress;
		}

		// Check for 'service-list-stylesheet' parameter
		String serviceListTransform = servletConfig
				.getInitParameter("service-list-stylesheet");
		if (serviceListTransform != null) {
			serviceListStyleSheet = serviceListTransform;
		}
	}

}
