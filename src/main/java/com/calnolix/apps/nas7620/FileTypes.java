package com.calnolix.apps.nas7620;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies file-name extensions, with their leading dots, grouped as document or archive types.
 * Each call builds a new mutable list, so a caller can change its copy.
 */
public final class FileTypes {
	
	public static List getDocumentExtensions() {
		List extensions = new ArrayList();

		extensions.add(".doc");
		extensions.add(".docx");
		extensions.add(".ppt");
		extensions.add(".pptx");
		extensions.add(".xls");
		extensions.add(".txt");
		extensions.add(".pdf");

		return extensions;
	}

	public static List getArchiveExtensions() {
		List extensions = new ArrayList();

		extensions.add(".apk");
		extensions.add(".rar");
		extensions.add(".zip");

		return extensions;
	}

}
