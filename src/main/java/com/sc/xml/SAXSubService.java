/*
 * Parses XML streams with SAX: readVedios turns a stream into a list of maps through VedioHandler,
 * and readSessionContent turns one into a string through SessionHandler. Both build a parser with
 * external entities turned off, run the whole stream through a new handler, close the stream, then
 * ask the handler for its result.
 */
package com.sc.xml;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SAXSubService {

	public static List<Map<String, Object>> readVedios(InputStream inputStream)
			throws Exception {

		SAXParserFactory spfactory = SAXParserFactory.newInstance();
		// Turning off external general and parameter entities keeps the parser from loading
		// outside resources named in the document.
		spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = spfactory.newSAXParser();
		VedioHandler handler = new VedioHandler();
		// The stream is closed after the parse, whether it succeeds or not; callers must not reuse it.
		try {
			saxParser.parse(inputStream, handler);
		} finally {
			inputStream.close();
		}

		return handler.getList();

	}

	public static String readSessionContent(InputStream inputStream)
			throws Exception {

		SAXParserFactory spfactory = SAXParserFactory.newInstance();
		spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = spfactory.newSAXParser();
		SessionHandler handler = new SessionHandler();
		// A parse error reaches the caller after the stream is closed, and no session is returned.
		try {
			saxParser.parse(inputStream, handler);
		} finally {
			inputStream.close();
		}

		return handler.getSession();

	}

}
