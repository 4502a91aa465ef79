/*
 * Tests SessionFilter.checkSessionIDChange when the licence server has no seat to give, using a
 * session, a request and a response made as java.lang.reflect.Proxy instances. Each proxy answers
 * only the few methods the check needs and records what the test asserts: session attributes come
 * from a map, setMaxInactiveInterval is captured in timeout and sendError's status and message are
 * captured in error. Every other method answers null.
 */
package de.cynotia.webline.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import de.cynotia.newline.testcenter.BIT;

/**
 * The session seat of the test-management server: its licence server has no seat to give, so the
 * session filter answers 503 with the refusal and lets the session expire.
 */
public class SessionSeatTest {

	@Test
	public void seatIsRefusedWith503() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		// A one-element array lets the handler lambda write the value; it starts at 1800, so
		// reading 1 proves the filter set it.
		int[] timeout = { 1800 };
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getId": return "JSESSION1";
			case "getAttribute": return attributes.get(a[0]);
			case "setMaxInactiveInterval": timeout[0] = (Integer) a[0]; return null;
			// A null answer for a method with a primitive return type makes the proxy throw
			// NullPointerException, so the filter may call only methods returning objects or void
			// here.
			default: return null;
			}
		});
		Principal principal = () -> "tester";
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getUserPrincipal") ? principal : m.getName().equals("getServletPath") ? "/index.jsp" : null);
		Object[] error = new Object[2];
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			// Copies the status and message of the two-argument sendError into error.
			if (m.getName().equals("sendError")) System.arraycopy(a, 0, error, 0, 2);
			return null;
		});

		assertFalse(new SessionFilter().checkSessionIDChange(request, response, session, false));
		assertEquals(503, error[0]);
		assertTrue(String.valueOf(error[1]), String.valueOf(error[1]).contains("licence"));
		// An inactive interval of 1 second lets the refused session expire almost at once.
		assertEquals(1, timeout[0]);
		// BIT is a singleton, so these checks also hold against sessions left by other tests: none
		// may remain.
		assertFalse(BIT.getInstance().existTCSession(session));
		assertEquals(0, BIT.getInstance().getActiveSessionCount());
	}
}
