/*
 * Stand-in for CCFinderX (ccfx), the clone detector that MethodCloneDetectorCCFinderX runs and that
 * no package registry serves. It answers the two command lines that class writes:
 *   ccfx d java <options> -b N -t T -w f-|w- -dn DIR
 *       finds every pair of identical runs of at least N Java tokens holding at least T distinct
 *       tokens among the .java files of DIR: with -w f-, only pairs inside one file, with -w w-, only
 *       pairs between two files; writes them to a.ccfxd in the working directory;
 *   ccfx p a.ccfxd
 *       prints them as the sections "source_files {" (fileID, path, size in tokens) and
 *       "clone_pairs {" (cloneClassID, fileA.begin-end, fileB.begin-end; end exclusive).
 * Tokens are numbered by Utilities.tokenizeJavaFile, as the program numbers them. Other options are
 * accepted and ignored.
 */
package ccfx;

import com.gallalor.structures.CodeElement;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class CcFinderX {

	public static void main(String[] args) {
		if (args[0].equals("p")) {
			System.out.print(Utilities.fileToString(args[1]));
			return;
		}
		int minimumTokens = 50;
		int minimumDistinctTokens = 12;
		String within = "";
		String dir = ".";
		for (int i = 0; i < args.length - 1; i++) {
			switch (args[i]) {
			case "-b": minimumTokens = Integer.parseInt(args[i + 1]); break;
			case "-t": minimumDistinctTokens = Integer.parseInt(args[i + 1]); break;
			case "-w": within = args[i + 1]; break;
			case "-dn": dir = args[i + 1]; break;
			default: break;
			}
		}
		StrList files = new StrList();
		Utilities.visitAllDirsAndFiles(new File(dir), files, "", "java");
		Vector<String> paths = files.toVector();
		Vector<List<String>> tokens = new Vector<List<String>>();
		StringBuilder result = new StringBuilder("source_files {\n");
		for (int f = 0; f < paths.size(); f++) {
			Vector<String> texts = new Vector<String>();
			for (CodeElement token : Utilities.tokenizeJavaFile(paths.get(f))) {
				texts.add(token.getTexte());
			}
			tokens.add(texts);
			result.append(f + 1).append('\t').append(paths.get(f)).append('\t').append(texts.size()).append('\n');
		}
		result.append("}\nclone_pairs {\n");
		HashMap<List<String>, Integer> cloneClasses = new HashMap<List<String>, Integer>();
		for (int a = 0; a < tokens.size(); a++) {
			for (int b = a; b < tokens.size(); b++) {
				if ((a == b && within.contains("w-")) || (a != b && within.contains("f-"))) {
					continue;
				}
				List<String> x = tokens.get(a);
				List<String> y = tokens.get(b);
				for (int i = 0; i < x.size(); i++) {
					for (int j = a == b ? i + 1 : 0; j < y.size(); j++) {
						if (!x.get(i).equals(y.get(j)) || (i > 0 && j > 0 && x.get(i - 1).equals(y.get(j - 1)))) {
							continue;
						}
						int length = 0;
						while (i + length < x.size() && j + length < y.size() && x.get(i + length).equals(y.get(j + length))
								&& (a != b || i + length < j)) {
							length++;
						}
						List<String> run = x.subList(i, i + length);
						if (length >= minimumTokens && new HashSet<String>(run).size() >= minimumDistinctTokens) {
							cloneClasses.putIfAbsent(run, cloneClasses.size() + 1);
							result.append(cloneClasses.get(run)).append('\t').append(a + 1).append('.').append(i).append('-').append(i + length)
									.append('\t').append(b + 1).append('.').append(j).append('-').append(j + length).append('\n');
						}
					}
				}
			}
		}
		Utilities.stringToFile("a.ccfxd", result.append("}\n").toString());
	}
}
