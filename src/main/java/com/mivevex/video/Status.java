/*
 * Fixed set of four states, each carrying the lowercase text that getStatus returns.
 */
package com.mivevex.video;

public enum Status {
	WAIT("waiting"),
	PROCESS("processing"),
	FAIL("failed"),
	FINISH("finished");

	private String status;

	private Status(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}
}
