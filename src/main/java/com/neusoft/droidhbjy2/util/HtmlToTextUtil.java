/*
 * Turns an HTML fragment into plain text, or into an ordered list of text and image entries. It
 * wraps the fragment in a body element and parses it with the platform XML DOM parser, so the
 * fragment must be well-formed XML. Any exception is swallowed. getText then returns "", and
 * getMultiText returns whatever entries were collected before the failure.
 */
package com.neusoft.droidhbjy2.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HtmlToTextUtil {

	/**
	 * Entry type keys: an image file name, a text run, or base64 image data.
	 */
	public static final String TEXT_TYPE_LIMG = "limg";
	public static final String TEXT_TYPE_TEXT = "text";
	public static final String TEXT_TYPE_B64 = "b64";

	/**
	 * Concatenates all text with tags dropped: "<p>a</p><b>c</b>" gives "ac".
	 */
	public static String getText(String htmlStr) {

		String result = "";

		if (StringUtils.isBlank(htmlStr)) {
			return result;
		}

		try {
			// The body wrapper gives several top-level elements one root, as XML requires.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<body>" + htmlStr + "</body>";

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

			Element root = doc.getDocumentElement();
			result = root.getTextContent();
			
		} catch (Exception e) {}

		return result;
	}
	
	/**
	 * 取图文混排的内容
	 */
	public static List<Map<String,String>> getMultiText(String htmlStr) {

		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		if (StringUtils.isBlank(htmlStr)) {
			return list;
		}
		try {
			// The extra p wrapper makes the root's only child an element, so loopNodes walks down
			// into it.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body><p>"+htmlStr+"</p></body>";
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Comments are no content: they give no text entry.
			factory.setIgnoringComments(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			Element root = doc.getDocumentElement();
			
			NodeList ndlist = root.getChildNodes();
			loopNodes(ndlist,list);
		} catch (Exception e) {}

		return list;
	}
	
	/**
	 * A depth-first walk in document order. An img adds a b64 or limg entry. A node without
	 * children adds its text if it is not blank, so whitespace and empty elements add nothing. Any
	 * other node is descended into.
	 */
	private static void loopNodes(NodeList nodes,List<Map<String,String>> list){
		int l = nodes.getLength();
		Node n = null;
		for(int i=0;i<l;i++){
			n = nodes.item(i);
			if(n.getNodeName().equalsIgnoreCase("IMG")){
				Node srcAttr = n.getAttributes().getNamedItem("src");
				String src = srcAttr == null ? "" : srcAttr.getTextContent();
				if(StringUtils.isNotBlank(src)){
					
					if(src.startsWith("data") && src.contains("base64,")){
						// Keeps what follows "base64,": "data:image/png;base64,XYZ" gives "XYZ".
						String str = src.substring(src.indexOf("base64,")+7);
						list.add(StringUtils.stringToMap(TEXT_TYPE_B64,str));
					}else{
						// Keeps the last path segment: "a/b/c.png" gives "c.png"; a src with no
						// slash is kept whole.
						String file = src.substring(src.lastIndexOf("/")+1);
						list.add(StringUtils.stringToMap(TEXT_TYPE_LIMG,file));
					}
				}
			}else if(n.getChildNodes().getLength()==0){
				String text = n.getTextContent();
				if(StringUtils.isNotBlank(text)){
					list.add(StringUtils.stringToMap(TEXT_TYPE_TEXT,text));
				}
			}else if(n!=null&&n.getChildNodes().getLength()!=0){
				loopNodes(n.getChildNodes(),list);
			}
		}
	}

}
