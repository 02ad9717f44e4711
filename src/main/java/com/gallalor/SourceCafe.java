/*
 * Prepares the workspace Java project named by NOM, so that its src folder holds a fresh copy of
 * every .java file under a given source root, then sets its classpath and Java 17 compliance;
 * enregistrer saves the workspace afterwards. preparer copies with java.nio straight to disk,
 * outside the Eclipse resource API, so it refreshes the project before building the Java model on
 * it. Any failure in either method is rethrown as an InternalException carrying the method name
 * and the original message.
 */
package com.gallalor;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Le projet Java "SourceCafe" de l'espace de travail, où SpecificationParametrizer lit les sources
 * du système : son dossier src reçoit une copie des sources, à chaque exécution.
 */
public class SourceCafe {

	public static final String NOM = "SourceCafe";

	public static void preparer(String argSourceRoot) {
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProject project = workspace.getRoot().getProject(NOM);
			// The project is created with the Java nature only on the first run; later runs reuse
			// it as it stands.
			if (!project.exists()) {
				IProjectDescription description = workspace.newProjectDescription(NOM);
				description.setNatureIds(new String[] { JavaCore.NATURE_ID });
				project.create(description, null);
			}
			// Opening is needed on every run, since an existing project may be closed, and the
			// charset and folder calls below need an open project.
			project.open(null);
			project.setDefaultCharset("UTF-8", null);
			IFolder src = project.getFolder("src");
			java.nio.file.Path copie = src.getLocation().toFile().toPath();
			// Emptying the copy first means a file removed from the source root does not survive
			// from an earlier run.
			Utilities.deleteDirectory(copie.toFile());
			java.nio.file.Path source = new File(argSourceRoot).toPath();
			try (Stream<java.nio.file.Path> fichiers = Files.walk(source)) {
				for (java.nio.file.Path fichier : (Iterable<java.nio.file.Path>) fichiers::iterator) {
					// Only Java sources are copied; resources and other files under the root are
					// skipped.
					if (fichier.toString().endsWith(".java")) {
						// Relativizing keeps the package layout, so root/a/b/C.java is copied to
						// src/a/b/C.java.
						java.nio.file.Path cible = copie.resolve(source.relativize(fichier).toString());
						Files.createDirectories(cible.getParent());
						Files.copy(fichier, cible, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			// Without this refresh, the workspace would not see the files just written to disk,
			// and the Java model would find an empty src.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			IJavaProject javaProject = JavaCore.create(project);
			// The classpath has src as its only source folder and the running JDK's jrt-fs.jar as
			// its library, with output going to the project's bin folder.
			javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
					JavaCore.newLibraryEntry(new Path(System.getProperty("java.home") + "/lib/jrt-fs.jar"), null, null) },
					project.getFullPath().append("bin"), null);
			Map<String, String> options = javaProject.getOptions(false);
			// Compliance 17 matches the -17 level that SceneLoader passes to the batch compiler.
			JavaCore.setComplianceOptions("17", options);
			javaProject.setOptions(options);
		} catch (Exception e) {
			throw new InternalException("SourceCafe/preparer : " + e.getMessage());
		}
	}

	/**
	 * Enregistre l'espace de travail, avant que l'application ne se termine.
	 */
	public static void enregistrer() {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (Exception e) {
			throw new InternalException("SourceCafe/enregistrer : " + e.getMessage());
		}
	}
}
