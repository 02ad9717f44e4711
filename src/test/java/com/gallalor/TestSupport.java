package com.gallalor;

import com.gallalor.configuration.Configuration;
import com.gallalor.utilities.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Writes config.properties in the tests' working directory (under target/) and makes
 * Configuration read it again.
 */
public class TestSupport {

	public static void configure(String... keysAndValues) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			text.append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]).append('\n');
		}
		Utilities.stringToFile("config.properties", text.toString());
		reload();
	}

	/**
	 * Copies the example's inputs (exemple/ less its outputs) into the working directory.
	 */
	public static void exemple() throws Exception {
		Path source = Paths.get(System.getProperty("basedir", "../.."), "exemple");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				String relative = source.relativize(file).toString();
				if (Arrays.asList("config.properties", "modelePlateforme.txt", "couches.csv").contains(relative)
						|| (relative.startsWith("sources") && relative.endsWith(".java") && !relative.contains("splitedMethods"))) {
					Files.createDirectories(Paths.get(relative).toAbsolutePath().getParent());
					Files.copy(file, Paths.get(relative), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// the CCFinderX stand-in, wherever the copy lies
		set("cheminCcFinder", source.resolve("../stubs/ccfx").toAbsolutePath().normalize().toString());
	}

	/**
	 * Sets one key of config.properties (a later line wins) and makes Configuration read it again.
	 */
	public static void set(String key, String value) throws Exception {
		Files.writeString(Paths.get("config.properties"), "\n" + key + "=" + value + "\n", StandardOpenOption.APPEND);
		reload();
	}

	/**
	 * Runs an action on system 1 in process and returns the output file it wrote.
	 */
	public static String runAction(String action, String output) {
		new File(output).delete();
		if (Application.run(new String[] { "-systeme", "1", "-action", action }) != 0) {
			throw new AssertionError(action + " failed");
		}
		return Utilities.fileToString(output);
	}

	/**
	 * Runs an action on system 1 in process, checks its exit code and returns what it printed on
	 * standard error (argError) or standard output.
	 */
	public static String printed(String action, int code, boolean argError) throws Exception {
		PrintStream original = argError ? System.err : System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(output, true, "UTF-8");
		if (argError) {
			System.setErr(capture);
		} else {
			System.setOut(capture);
		}
		try {
			if (Application.run(new String[] { "-systeme", "1", "-action", action }) != code) {
				throw new AssertionError(action + " did not end with " + code);
			}
		} finally {
			if (argError) {
				System.setErr(original);
			} else {
				System.setOut(original);
			}
		}
		return output.toString("UTF-8");
	}

	/**
	 * Loads a MonUML XMI file in a fresh resource set.
	 */
	public static Resource monUML(String file) {
		ResourceSetImpl set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("MonUML", new XMIResourceFactoryImpl());
		return set.getResource(URI.createFileURI(new File(file).getAbsolutePath()), true);
	}

	private static void reload() throws Exception {
		Field prop = Configuration.class.getDeclaredField("prop");
		prop.setAccessible(true);
		prop.set(null, null);
	}
}
