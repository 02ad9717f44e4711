/*
 * Runs the real run.sh through bash as a child process, on a copy of the example, and checks its
 * exit codes and output files. copyTheExample copies the example's inputs once before the tests.
 * runScript merges standard error into standard output and writes both to output.txt, so the
 * second test can read the list of actions from there.
 */
package com.gallalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.utilities.Utilities;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts run.sh for real, on a copy of the example, in the Equinox runtime assembled by the build.
 */
public class RunScriptIT {

	@BeforeAll
	static void copyTheExample() throws Exception {
		TestSupport.exemple();
	}

	/**
	 * @return the exit code; the output goes to output.txt
	 */
	public static int runScript(String... arguments) throws Exception {
		// Two extra slots hold "bash" and the script path, and the arguments follow them: four
		// arguments give a six-element command.
		String[] command = new String[arguments.length + 2];
		command[0] = "bash";
		command[1] = new File(System.getProperty("basedir"), "run.sh").getPath();
		System.arraycopy(arguments, 0, command, 2, arguments.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("output.txt")).start();
		boolean ended = process.waitFor(600, TimeUnit.SECONDS);
		if (!ended) {
			// The process is killed before the assertion fails, so a hung script does not outlive
			// the test.
			process.destroyForcibly();
		}
		assertTrue(ended, "run.sh did not end");
		return process.exitValue();
	}

	@Test
	void exporterTexteWritesTheTextOfThePsm() throws Exception {
		// Deleting the file first makes the next assertion read a file written by this run only.
		new File("Bibliotheque.txt").delete();
		assertEquals(0, runScript("-systeme", "1", "-action", "exporterTexte"));
		assertTrue(Utilities.fileToString("Bibliotheque.txt").contains("Association entre  : testers.LivreEntity et testers.AuteurEntity"));
	}

	@Test
	void anUnknownActionEndsWithAnErrorCodeAndTheListOfActions() throws Exception {
		assertEquals(1, runScript("-systeme", "1", "-action", "inconnue"));
		assertTrue(Utilities.fileToString("output.txt").contains("exporterMonUML : "));
	}
}
