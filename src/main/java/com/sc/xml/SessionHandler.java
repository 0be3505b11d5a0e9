/*
 * Appends the text of every element to one buffer and returns it trimmed; the buffer is never
 * cleared, so each parse needs a new handler.
 */
package com.sc.xml;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the text of &lt;session&gt;...&lt;/session&gt;.
 */
public class SessionHandler extends DefaultHandler {
	StringBuilder session=new StringBuilder();

	public String getSession() {
		return session.toString().trim();
	}
	@Override
	public void characters(char[] ch, int start, int length) {
		session.append(ch, start, length);
	}
}
