/*
 * Bundles the settings for one analysis run: the folder of submissions, the language name and the
 * header flag, all set once in the constructor with no setters.
 */
package application.util;

import java.io.File;

public class Options {
	private File root;
	private String language;
	private boolean ignoreHeader;

	public Options(File input, String language, boolean ignoreHeader) {
		this.root = input;
		this.language = language;
		this.ignoreHeader = ignoreHeader;
	}

	public File getFile() {
		return root;
	}

	public boolean ignoreHeader() {
		return ignoreHeader;
	}

	public String getLanguage() {
		return language;
	}

	@Override
	public String toString() {
		return "OPD::Options [root=" + root + ", language=" + language + ", ignoreHeader=" + ignoreHeader + "]";
	}
	
}
