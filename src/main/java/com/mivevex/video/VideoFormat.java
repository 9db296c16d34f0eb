/*
 * Pairs an output format string with an output module string, both fixed at construction and
 * printed by toString.
 */
package com.mivevex.video;

public class VideoFormat {
	private String outputFormat;
	private String outputModule;

	public VideoFormat(String outputFormat, String outputModule) {
		this.outputFormat = outputFormat;
		this.outputModule = outputModule;
	}

	public String getOutputFormat() {
		return outputFormat;
	}

	public String getOutputModule() {
		return outputModule;
	}
	
	public String toString() {
		return "VideoFormat:{format:[" + outputFormat + "], module:["
				+ outputModule + "]}";
	}
}
