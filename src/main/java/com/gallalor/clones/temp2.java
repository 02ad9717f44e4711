package com.gallalor.clones;

import au.com.redhillconsulting.simian.AuditListener;
import au.com.redhillconsulting.simian.Block;
import au.com.redhillconsulting.simian.CheckSummary;
import au.com.redhillconsulting.simian.Options;
import au.com.redhillconsulting.simian.SourceFile;

/**
 * Every AuditListener callback is empty, so registering this listener with a Simian check records
 * nothing about files, blocks or sets.
 */
public class temp2 implements AuditListener {

	@Override
	public void startCheck(Options options) {
	}

	@Override
	public void startSet(int lineCount) {
	}

	@Override
	public void fileProcessed(SourceFile sourceFile) {
	}

	@Override
	public void block(Block block) {
	}

	@Override
	public void endSet(String checksum) {
	}

	@Override
	public void endCheck(CheckSummary summary) {
	}

}
