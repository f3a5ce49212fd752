package com.vellanix.dictionary;

/**
 * A Dictionary read from a file path; the format and the path lookup are those of Dictionary.
 */
public class FileDictionary extends Dictionary {
	public FileDictionary() {
		super();
	}

	public FileDictionary(String path) throws Exception {
		super(path);
	}
}
