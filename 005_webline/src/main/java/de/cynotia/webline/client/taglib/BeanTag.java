/*
 * Copies a bean's values into page-scope attributes by reflection, so a JSP can read them by
 * simple names. setInfo calls each public no-argument getter of the named class on the given
 * object. It stores String results under the lower-cased name after 'get', primitive results as
 * their string form, and Properties results as one attribute per entry. setErrorInfo instead
 * stores one fixed text under every attribute name that the class's String or primitive get and is
 * methods would produce. Both only log failures and never throw to the caller.
 */
package de.cynotia.webline.client.taglib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.jsp.PageContext;

public class BeanTag extends BaseTag {

	public static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger("de.cynotia.webline");

	/**
	 * Methods starting with 'get' map to the lower-cased rest of the name, while those starting
	 * with 'is' keep the prefix, so isHeadonly maps to 'isheadonly'. Parameters are not checked
	 * here.
	 */
	protected void setErrorInfo(String className, String Info) {
		Method m[];

		try {
			m = Class.forName(className).getMethods();

			for (int i = 0; i < m.length; i++) {
				String methodName = m[i].getName();
				Class<?> retType = null;
				String attrName = null;
				if ((methodName.startsWith("get"))) {
					attrName = methodName.substring(3).toLowerCase(); // get..(..)
					retType = m[i].getReturnType();
					if (retType.getName().equals("java.lang.String")
							&& !retType.isArray()) { // String
						pageContext.setAttribute(attrName, Info);
						logger.finer(retType.getName() + " " + className + "->" + methodName + "(): setAttribute('" + attrName + "," + (Info == null ? "null" : Info) + "'");
					} else if (retType.isPrimitive() && !retType.isArray()) { // primitive
						pageContext.setAttribute(attrName, Info);
						logger.finer(retType.getName() + " " + className + "->" + methodName + "(): setAttribute('" + attrName + "," + (Info == null ? "null" : Info) + "'");
					}
				} else if ((methodName.startsWith("is"))) {
					attrName = methodName.toLowerCase(); // is..(..)
					retType = m[i].getReturnType();
					if (retType.getName().equals("java.lang.String")
							&& !retType.isArray()) { // String
						pageContext.setAttribute(attrName, Info);
						logger.finer(retType.getName() + " " + className + "->" + methodName + "(): setAttribute('" + attrName + "," + (Info == null ? "null" : Info) + "'");
					} else if (retType.isPrimitive() && !retType.isArray()) { // primitive
						pageContext.setAttribute(attrName, Info);
						logger.finer(retType.getName() + " " + className + "->" + methodName + "(): setAttribute('" + attrName + "," + (Info == null ? "null" : Info) + "'");
					}
				}
			}
		} catch (ClassNotFoundException ex) {
			logger.severe("ClassNotFoundException: " + ex.getMessage());
		} catch (Exception ex) {
			logger.severe("Exception (" + ex.getClass().getName() + "): " + ex.getMessage());
		} catch (Throwable ex) {
			logger.severe("Throwable (" + ex.getClass().getName() + "): " + ex.getMessage());
		}

	}

	/**
	 * Does nothing when the object or the class name is null. Each method is invoked on the
	 * object, so an object that is not an instance of the named class makes invoke throw
	 * IllegalArgumentException. The outer catch logs that exception, and no further methods are
	 * processed.
	 */
	protected void setInfo(String className, Object clazz) {
		if ((clazz == null) || (className == null))
			return;
		Method m[];

		try {
			Class<?> cls = Class.forName(className);
			if (cls == null)
				return;
			m = cls.getMethods();
			if (m == null)
				return;
			for (int i = 0; i < m.length; i++) {
				if (m[i] == null)
					continue;
				String methodName = m[i].getName();
				if ((methodName == null) || (methodName.isEmpty()))
					continue;
				Class<?> retType = null;
				String attrName = null;
				if ((methodName.startsWith("get"))) {
					attrName = methodName.substring(3).toLowerCase(); // get..(..)
					// Getters taking parameters are skipped because each method is invoked with no
					// arguments.
					if(m[i].getParameterTypes().length>0)
						continue;
					retType = m[i].getReturnType();
					if (retType == null || attrName == null)
						continue;
					// Each Properties entry becomes its own attribute, named after the getter plus
					// the key with dots turned into underscores: getProps returning key
					// 'chart.title' sets 'props_chart_title'.
					if (retType.getName().equals("java.util.Properties") && !retType.isArray()) { // Properties
						java.util.Properties newProps = (java.util.Properties) m[i].invoke(clazz);
						logger.finer(retType.getName()
								+ " "
								+ className
								+ "->"
								+ methodName
								+ "(): '"
								+ (newProps == null ? "null" : newProps
								.toString()) + "'");
						if (newProps == null)
							continue;

						Enumeration<?> keys = newProps.keys();
						while (keys.hasMoreElements()) {
							// Keys and values are cast to String. A non-String entry throws
							// ClassCastException, which the outer catch logs, leaving the
							// remaining methods unprocessed.
							String k = (String) keys.nextElement();
							String v = (String) newProps.get(k);
							String attributeName = attrName + "_"
									+ k.replaceAll("\\.", "_");
							pageContext.setAttribute(attributeName, v);
							logger.finer("\tset request attribute: Key["
									+ attributeName
									+ "]: '"
									+ (v == null ? "null" : v) + "'");
						}
					} else if (retType.getName().equals("java.lang.String")
							&& !retType.isArray()) { // String
						java.lang.String str;
						try {
							str = (String) m[i].invoke(clazz);
							// A null result removes an earlier value of the attribute from the page.
							if (str != null)
								pageContext.setAttribute(attrName, str);
							else
								pageContext.removeAttribute(attrName, PageContext.PAGE_SCOPE);
							logger.finer(retType.getName()
									+ " "
									+ className
									+ "->"
									+ methodName
									+ "(): '"
									+ (str == null ? "null" : str)
									+ "'");
						} catch (IllegalAccessException e) {
							logger.severe(retType.getName() + " " + className
									+ "->" + methodName + "(): "
									+ e.getMessage());
							// When the getter itself fails, its exception message is stored in
							// place of the value.
							pageContext.setAttribute(attrName, e.getMessage());
						} catch (InvocationTargetException e) {
							logger.severe(retType.getName() + " " + className
									+ "->" + methodName + "(): "
									+ e.getMessage());
							pageContext.setAttribute(attrName, e.getMessage());
						}
					} else if (retType.isPrimitive() && !retType.isArray()) { // primitive
						Object obj = null;
						try {
							obj = m[i].invoke(clazz);
							// The primitive arrives boxed from invoke and is stored as text, so an
							// int 42 becomes '42'. Boolean getters named with 'is' are not picked
							// up here, only 'get' ones.
							if (obj != null)
								pageContext.setAttribute(attrName, "" + obj);
							logger.finer(retType.getName()
									+ " "
									+ className
									+ "->"
									+ methodName
									+ "(): '"
									+ (obj == null ? "null" : obj)
									+ "'");
						} catch (IllegalAccessException e) {
							logger.severe(retType.getName() + " " + className
									+ "->" + methodName + "(): "
									+ e.getMessage());
							pageContext.setAttribute(attrName, e.getMessage());
						} catch (InvocationTargetException e) {
							logger.severe(retType.getName() + " " + className
									+ "->" + methodName + "(): "
									+ e.getMessage());
							pageContext.setAttribute(attrName, e.getMessage());
						}
					}
				}
			}
		} catch (ClassNotFoundException ex) {
			// Any exception escaping the per-method handling ends the loop, and attributes set
			// before it remain.
			logger.severe("ClassNotFoundException: " + ex.getMessage());
		} catch (Exception ex) {
			logger.severe("Exception (" + ex.getClass().getName() + "): "
					+ ex.getMessage());
		} catch (Throwable ex) {
			logger.severe("Throwable (" + ex.getClass().getName() + "): "
					+ ex.getMessage());
		}
	}

}
