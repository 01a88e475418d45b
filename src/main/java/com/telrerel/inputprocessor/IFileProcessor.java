/*
 * Callers set input path, encoding and output path, then call process.
 */
package com.telrerel.inputprocessor;

public interface IFileProcessor {
	  void setFilesInfo(String input, String inputEncoding, String output);
	  boolean process();
 }
