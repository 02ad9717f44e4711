/*
 * Implements Simian's AuditListener with every callback body empty, so all check events, including
 * errors passed to error, are received and discarded. Being public and non-final, it can be
 * extended to override only the callbacks a caller needs.
 */
package com.gallalor.clones;

import com.harukizaemon.simian.AuditListener;
import com.harukizaemon.simian.Block;
import com.harukizaemon.simian.CheckSummary;
import com.harukizaemon.simian.Options;
import com.harukizaemon.simian.SourceFile;

import java.io.File;

public class EmptyAuditListener implements AuditListener {

	@Override
	public void startCheck(Options options) {
	}

	@Override
	public void startSet(int lineCount, String fingerprint) {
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

	@Override
	public void error(File file, Throwable error) {
	}

}
