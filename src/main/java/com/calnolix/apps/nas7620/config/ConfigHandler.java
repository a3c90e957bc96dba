/*
 * SAX handler that turns a config XML document into a ProductConfig. startDocument creates the
 * shared text buffer, and startElement records the element's name attribute and creates the config
 * on a <config> tag. characters collects text, and endElement stores that text in the config field
 * picked by the recorded name. getConfig returns null if the document had no <config> element, and
 * a second <config> would replace the first.
 */
package com.calnolix.apps.nas7620.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: ConfigHandler
 * @Description: 配置文件使用的XML解析类
 */
public final class ConfigHandler extends DefaultHandler {
	/**
	 * currentName holds the value of an element's first attribute when it is "name", not the
	 * tag name; config exists only after a <config> start tag.
	 */
	private String currentName;
	private ProductConfig config = null;
	private StringBuilder text = null;
	
	public final ProductConfig getConfig() {
		return config;
	}

	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public final void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		
		if ("config_external_sd".equalsIgnoreCase(currentName)) {
			// Any positive number counts as present: "1" gives true and "0" false. Non-numeric
			// text throws NumberFormatException out of the parse.
			config.hasExternalSdcard = Integer.parseInt(text.toString()) > 0;
		} else if ("config_external_sd_name".equalsIgnoreCase(currentName)) {
			config.externalSdcardPath = text.toString();
		} else if ("config_usb_host_num".equalsIgnoreCase(currentName)) {
			config.usbHostCount = Integer.parseInt(text.toString());
		} else if ("config_usb_host0".equalsIgnoreCase(currentName)) {
			// Both host entries are appended in document order, so list order follows the XML
			// rather than the digit in the name.
			config.usbHostPaths.add(text.toString());
		} else if ("config_usb_host1".equalsIgnoreCase(currentName)) {
			config.usbHostPaths.add(text.toString());
		}
		
		// Clearing the name and buffer after every end tag means text outside a named element is
		// never stored in a field.
		currentName = null;
		text.setLength(0);
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		text = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		// Only the first attribute is checked. An element with no attributes gives null here and
		// leaves currentName as it was.
		if ("name".equals(attributes.getLocalName(0))) {
			currentName = attributes.getValue(0);
		}
		if ("config".equalsIgnoreCase(localName)) {
			config = new ProductConfig();
		}
		
		text.setLength(0);
	}
}
