package com.gallalor.dataflow;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jdt.core.compiler.batch.BatchCompiler;

import soot.G;
import soot.PackManager;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.options.Options;

/**
 * Charge la Scene de Soot à partir des sources d'un système : compilation avec les informations
 * de débogage dans un dossier vidé d'abord, puis chargement des classes et graphe d'appels (CHA),
 * de sorte que chaque corps de méthode soit construit avant que les analyses et les exporteurs ne
 * parcourent la Scene.
 */
public class SceneLoader {

	public static void load(String argSourceRoot, String argClassesDir) {
		try {
			Utilities.deleteDirectory(new File(argClassesDir));
			PrintWriter console = new PrintWriter(System.err, true);
			BatchCompiler.compile(new String[] { "-g", "-proceedOnError", "-17", "-nowarn", "-encoding", "UTF-8", "-d",
					argClassesDir, argSourceRoot }, new PrintWriter(System.out, true), console, null);
			G.reset();
			Options o = Options.v();
			o.set_src_prec(Options.src_prec_only_class);
			o.set_process_dir(Collections.singletonList(argClassesDir));
			o.set_soot_classpath(argClassesDir);
			o.set_prepend_classpath(true);
			o.set_whole_program(true);
			o.set_allow_phantom_refs(true);
			o.set_keep_line_number(true);
			o.set_output_format(Options.output_format_none);
			o.setPhaseOption("jb", "use-original-names:true");
			o.set_exclude(Arrays.asList("java.*", "javax.*", "jdk.*", "sun.*", "com.sun.*"));
			o.set_no_bodies_for_excluded(true);
			o.setPhaseOption("cg.cha", "on");
			o.setPhaseOption("cg", "all-reachable:true");
			Scene.v().loadNecessaryClasses();
			// Les corps construits ici créent les classes des lambdas avant que cg ne fixe ses points
			// d'entrée.
			for (SootClass classe : new ArrayList<SootClass>(Scene.v().getApplicationClasses())) {
				for (SootMethod methode : new ArrayList<SootMethod>(classe.getMethods())) {
					if (methode.isConcrete()) {
						methode.retrieveActiveBody();
					}
				}
			}
			PackManager.v().getPack("cg").apply();
		} catch (Exception e) {
			throw new InternalException("SceneLoader/load : " + e.getMessage());
		}
	}
}
