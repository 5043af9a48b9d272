/*
 * Builds a nested map from an XML stream by walking pull-parser tokens. startElement pushes a
 * one-key map {name: inner} and the name onto two parallel stacks. Text, entity and CDATA tokens
 * write into the inner map of the element opened most recently. endElement pops both stacks and
 * folds the child into its parent's inner map under the child's name, turning repeated names into
 * a list. All parse state lives in fields, so one instance handles one document at a time.
 */
package com.quadavan.networking;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class XmlResponseParser {
	private XmlPullParser parser = null;
	private HashMap<String, Object> result;
	/**
	 * mapStack and nameStack grow and shrink together, with one entry per open element.
	 */
	private Stack<HashMap<String, Object>> mapStack;
	private Stack<String> nameStack;
	private String elementName, elementText;
	private HashMap<String, Object> root;
	private String currentElement;
	private String pendingText = "";

	/**
	 * Process the data text of the element and enscapulate it in a MAP structure
	 * 
	 * @throws XmlPullParserException
	 */
	private void readText() throws XmlPullParserException {
		elementName = parser.getName();
		elementText = parser.getText();

		// Whitespace-only text, such as indentation between tags, is dropped.
		if (root != null && root.size() > 0 && !parser.isWhitespace()) {
			HashMap<String, Object> recent = (HashMap<String, Object>) root.get(currentElement);

			if (recent != null) {
				if (recent.containsKey("char")) {
					String oldtext = recent.get("char").toString();
					if (pendingText.length() > 0)
						oldtext += pendingText;
					// Text split by other tokens is joined: the tokens a, &amp; and b produce the
					// char value a&b.
					elementText = oldtext + elementText;
				}
				recent.put("char", elementText);
			}
		}

		pendingText = "";
	}

	/**
	 * Process the element end
	 */
	private void endElement() {
		elementName = parser.getName();

		nameStack.pop();
		HashMap<String, Object> previousOut = mapStack.pop();

		// The stack empties only when the document element closes, and that element's map becomes
		// the final result.
		if (mapStack.size() == 0) {
			result = previousOut;
		} else {
			String parent = nameStack.get(nameStack.size() - 1);
			HashMap<String, Object> roots = mapStack.get(mapStack.size() - 1);
			boolean isSet = true;

			// Worked case for <a><b>1</b><b>2</b></a>. The first b finds a's inner map empty and
			// goes to the put below, giving {a:{b:{char:1}}}. The second b finds key b holding a
			// map and replaces it with the list [{char:1},{char:2}].
			if (roots.get(parent) != null) {
				HashMap<String, Object> parentMap = (HashMap<String, Object>) roots.get(parent);
				if (parentMap.size() > 0) {
					if (!parentMap.containsKey(elementName)) {
						parentMap.put(elementName, previousOut.get(elementName));
					} else {
						Object tempObject = parentMap.get(elementName);
						// A third sibling with the same name is appended to the existing list.
						if (tempObject instanceof ArrayList<?>) {
							ArrayList<?> tempList = (ArrayList<?>) tempObject;
							if (tempList.size() > 0) {
								((ArrayList<Object>) tempList).add(previousOut.get(elementName));
								parentMap.remove(elementName);
								parentMap.put(elementName, tempList);
							}
						} else {
							ArrayList<Object> listObject = new ArrayList<Object>();
							listObject.add(parentMap.get(elementName));

							if (parentMap.get(elementName) instanceof HashMap<?, ?>) {
								listObject.add(previousOut.get(elementName));
							} else if (parentMap.get(elementName) instanceof String) {
								listObject.add(elementText);
							}
							parentMap.remove(elementName);
							parentMap.put(elementName, listObject);
						}
					}
				} else
					isSet = false;
			} else
				isSet = false;

			if (!isSet) {
				// When the parent map is empty, the parent's entry is replaced by the child's
				// one-key map, which then acts as the parent's inner map for later siblings.
				roots.put(parent, previousOut);
			}

			result = roots;
		}
		elementText = null;

	}

	/**
	 * Process the starting of an XML element
	 */
	private void startElement() {
		elementName = parser.getName();
		currentElement = elementName;
		// root and currentElement are replaced on every start tag and kept after the end tag, so
		// text, entity and CDATA tokens go to the element opened last.
		root = new HashMap<String, Object>();
		HashMap<String, Object> d = new HashMap<String, Object>();
		root.put(elementName, d);
		nameStack.push(elementName);

		if (parser.getAttributeCount() > 0) {
			HashMap<String, String> att = new HashMap<String, String>();
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				att.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}

			HashMap<String, Object> rootMap = (HashMap<String, Object>) root.get(elementName);
			// Attributes are kept as a map of strings under the key attributes.
			rootMap.put("attributes", att);
		}

		result = root;
		mapStack.push(result);

	}

	/**
	 * Parses the whole document into a map hierarchy
	 * 
	 * @param inputstream
	 *            the XML input
	 * @return the parsed map hierarchy
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public HashMap<String, Object> parse(InputStream inputstream) throws IOException, XmlPullParserException {

		if (inputstream == null) {
			throw new IOException("Inputstream is null from the server");
		}

		XmlPullParserFactory XmlfactoryObject;

		XmlfactoryObject = XmlPullParserFactory.newInstance();
		// With namespace processing on, getName returns the local name, so ns:item and item share
		// one key.
		XmlfactoryObject.setNamespaceAware(true);
		parser = XmlfactoryObject.newPullParser();

		parser.setInput(inputstream, Xml.Encoding.UTF_8.toString());
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, true);
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);

		int event;

		event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The stacks are created only here, so parsing relies on the token stream starting
				// with START_DOCUMENT.
				mapStack = new Stack<HashMap<String, Object>>();
				nameStack = new Stack<String>();
				break;
			case XmlPullParser.START_TAG:
				startElement();
				break;
			case XmlPullParser.END_TAG:
				endElement();
				break;
			case XmlPullParser.TEXT:
				readText();
				break;

			case XmlPullParser.ENTITY_REF:
				if (root != null && root.size() > 0) {
					HashMap<String, Object> recent = (HashMap<String, Object>) root.get(currentElement);
					if (recent != null) {
						String oldtext = recent.containsKey("char") ? recent.get("char").toString() : "";
						recent.put("char", oldtext + parser.getText());
					}
				}
				break;

			case XmlPullParser.CDSECT:
				readCdata();
				break;
			default:
				break;
			}
			// Unlike next, nextToken reports entity references and CDATA as separate tokens, which
			// the cases above need. Comments and other token types fall to default.
			event = parser.nextToken();
		}
		return result;
	}

	/**
	 * Stores CDATA content under the current element
	 */
	private void readCdata() {
		String cdata = parser.getText();

		if (root != null && root.size() > 0) {

			HashMap<String, Object> recent = (HashMap<String, Object>) root.get(currentElement);
			if (recent != null) {
				// A later CDATA section in the same element replaces the earlier one instead of
				// being appended to it.
				recent.put("cdata", cdata);
			}
		}
	}
}
