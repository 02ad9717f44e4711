/*
 * Holds a pair of int bounds, begin and end, each -1 until set, with value equality on the pair
 * and a "[begin-end]" text form for traces.
 */
package com.gallalor.structures;

/**
 * Plage de jetons ou de positions, bornes incluses ; -1 tant qu'une borne n'est pas fixée.
 */
public class CodeRange {

	private int begin = -1;
	private int end = -1;

	public CodeRange() {
	}

	public CodeRange(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CodeRange && ((CodeRange) o).begin == begin && ((CodeRange) o).end == end;
	}

	@Override
	public int hashCode() {
		// Mixes both bounds so that equal ranges always share a hash: [3-7] gives 31*3+7 = 100.
		return 31 * begin + end;
	}

	@Override
	public String toString() {
		return "[" + begin + "-" + end + "]";
	}
}
