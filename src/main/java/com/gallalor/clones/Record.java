/*
 * Mutable holder for a Simian SourceFile, a start and end line, a block id and size, plus subsumed
 * and visited flags that callers set and clear through plain accessors. It has no constructor
 * arguments, so a fresh record has a null file, zeros for the lines, id and size, and both flags
 * false.
 */
package com.gallalor.clones;

import com.harukizaemon.simian.SourceFile;

public class Record {
	private SourceFile sourcefile;

	private int startLine;

	private int endLine;

	private boolean subsumed;

	private int blockSize;

	private int blockId;

	private boolean visited;

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public int getBlockId() {
		return blockId;
	}

	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public SourceFile getSourcefile() {
		return sourcefile;
	}

	public void setSourcefile(SourceFile sourcefile) {
		this.sourcefile = sourcefile;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public boolean isSubsumed() {
		return subsumed;
	}

	public void setSubsumed(boolean subsumed) {
		this.subsumed = subsumed;
	}

	/**
	 * Builds a one-line description of every field; it calls getFilename on sourcefile, so
	 * setSourcefile must have been called first or this throws NullPointerException.
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("[Record:");
		out.append(" sourcefile: ");
		out.append(sourcefile.getFilename());
		out.append(" startLine: ");
		out.append(startLine);
		out.append(" endLine: ");
		out.append(endLine);
		out.append(" subsumed: ");
		out.append(subsumed);
		out.append(" blockSize: ");
		out.append(blockSize);
		out.append(" blockId: ");
		out.append(blockId);
		out.append("]");
		return out.toString();
	}

}
