/*
 * The SAX callbacks build a list of maps. startElement opens a map at each vedio and clears the
 * text buffer, characters appends text, and endElement either adds the finished map or stores the
 * trimmed text under the child's name.
 */
package com.sc.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads &lt;vedios&gt;&lt;vedio&gt;&lt;title/&gt;&lt;url/&gt;&lt;pic/&gt;&lt;/vedio&gt;...&lt;/vedios&gt;
 * into one map per vedio, with String values under "title", "url" and "pic".
 */
public class VedioHandler extends DefaultHandler {
	List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
	Map<String, Object> vedio;
	StringBuilder text=new StringBuilder();

	public List<Map<String, Object>> getList() {
		return list;
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("vedio".equals(qName)) {
			vedio=new HashMap<String, Object>();
		}
		text.setLength(0);
	}
	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}
	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("vedio".equals(qName)) {
			list.add(vedio);
			vedio=null;
		}else if (vedio!=null) {
			// Any child tag is stored under its qName, not only the three listed. Text outside a
			// vedio is dropped, because vedio is null there.
			vedio.put(qName, text.toString().trim());
		}
	}
}
