package com.calnolix.apps.nas7620.config;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * @ClassName: ConfigLoader
 * @Description: 读取配置文件工具类
 */
public final class ConfigLoader extends FileStreamSource {

	public ConfigLoader(String path) {
		super(path);
	}
	
	/**
	 * 读取配置文件，并以ProductConfig类型返还对象
	 */
	public final ProductConfig load() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// ConfigHandler matches local names, which only a namespace-aware parser fills in.
		factory.setNamespaceAware(true);
		
		try {
			SAXParser parser = factory.newSAXParser();
			// Keep external entities out of the parsed config.
			try {
				// Stops the parser resolving external entity references; if a feature is
				// unsupported, parsing continues with defaults.
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// The parser does not support these features.
			}
			ConfigHandler handler = new ConfigHandler();
			
			parser.parse(openStream(), handler);
			// Null when the document has no config element.
			return handler.getConfig();
			
		} catch (Exception e) {
			// Any parse or I/O failure is rethrown unchecked with the cause kept.
			throw new RuntimeException(e);
		}
	}
}
