package com.gallalor.utilities;

import com.gallalor.configuration.Configuration;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.StrList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;

/**
 * Fonctions utilitaires partagées : textes, noms, fichiers, dates. Toute erreur est relancée en
 * InternalException, sauf dans getNow, qu'InternalException appelle elle-même.
 */
public final class Utilities {

	public static final String LINES_SEPARATOR = System.lineSeparator();

	public static final String[] JAVA_KEYWORDS = { "abstract", "assert", "break", "case", "catch", "class", "const",
			"continue", "default", "do", "else", "enum", "extends", "final", "finally", "for", "goto", "if",
			"implements", "import", "instanceof", "interface", "native", "new", "package", "private", "protected",
			"public", "return", "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
			"transient", "try", "volatile", "while", "true", "false", "null" };

	public static final String[] JAVA_TYPES = { "boolean", "byte", "char", "short", "int", "long", "float", "double",
			"void" };

	// Mots d'un nom en casse chameau : "EJBHome" donne EJB et Home.
	private static final Pattern WORD = Pattern.compile("[A-Z]+(?![a-z])|[A-Z]?[a-z]+|[0-9]+");

	private Utilities() {
	}

	public static void afficherSurConsole(String argMessage) {
		Configuration.getConsole().println(argMessage);
	}

	public static void afficherErreur(String argMessage) {
		System.err.println(argMessage);
	}

	/**
	 * @return vrai si argText contient argPattern, sans tenir compte de la casse
	 */
	public static boolean containsPattern(String argText, String argPattern) {
		try {
			if (argText == null || argPattern == null) {
				return false;
			}
			return argText.toLowerCase().contains(argPattern.toLowerCase());
		} catch (Exception e) {
			throw new InternalException("Utilities/containsPattern : " + e.getMessage());
		}
	}

	/**
	 * @return le premier nom de la liste que la ligne contient, ou null
	 */
	public static String containsPatternSimple(String argLine, StrList argNames) {
		try {
			for (String name : argNames) {
				if (argLine.contains(name)) {
					return name;
				}
			}
			return null;
		} catch (Exception e) {
			throw new InternalException("Utilities/containsPatternSimple : " + e.getMessage());
		}
	}

	private static Vector<String> words(String argName) {
		Vector<String> result = new Vector<String>();
		Matcher m = WORD.matcher(argName);
		while (m.find()) {
			result.add(m.group());
		}
		return result;
	}

	/**
	 * Les mots du nom, puis chaque suite d'au moins deux mots consécutifs, sans doublon.
	 */
	public static StrList splitPattern(String argName) {
		try {
			StrList result = splitPattern(argName, true);
			Vector<String> words = words(argName);
			for (int length = 2; length <= words.size(); length++) {
				for (int begin = 0; begin + length <= words.size(); begin++) {
					String run = String.join("", words.subList(begin, begin + length));
					if (!result.contains(run)) {
						result.addName(run);
					}
				}
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("Utilities/splitPattern : " + e.getMessage());
		}
	}

	/**
	 * Les seuls mots du nom, dans leur ordre, sans doublon.
	 */
	public static StrList splitPattern(String argName, boolean argWordsOnly) {
		try {
			StrList result = new StrList();
			for (String word : words(argName)) {
				if (!result.contains(word)) {
					result.addName(word);
				}
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("Utilities/splitPattern : " + e.getMessage());
		}
	}

	public static String up1(String argText) {
		if (argText == null || argText.isEmpty()) {
			return argText;
		}
		return argText.substring(0, 1).toUpperCase() + argText.substring(1);
	}

	public static String low1(String argText) {
		if (argText == null || argText.isEmpty()) {
			return argText;
		}
		return argText.substring(0, 1).toLowerCase() + argText.substring(1);
	}

	public static String invertPlural(String argText) {
		if (argText.endsWith("s")) {
			return argText.substring(0, argText.length() - 1);
		}
		return toPlural(argText);
	}

	/**
	 * Comme la requête QVT String::toSingular() : enlève un s final.
	 */
	public static String toSingular(String argText) {
		if (argText.endsWith("s")) {
			return argText.substring(0, argText.length() - 1);
		}
		return argText;
	}

	/**
	 * Comme la requête QVT String::toPlural() : "S" après une dernière lettre majuscule ou un
	 * autre caractère, sinon "s".
	 */
	public static String toPlural(String argText) {
		if (argText.isEmpty()) {
			return argText;
		}
		String last = argText.substring(argText.length() - 1);
		return argText + (last.equals(last.toUpperCase()) ? "S" : "s");
	}

	/**
	 * Comme la requête QVT String::toSnakeCase().
	 */
	public static String toSnakeCase(String argText) {
		StringBuilder snaked = new StringBuilder();
		String previous = "A";
		for (int i = 0; i < argText.length(); i++) {
			String current = argText.substring(i, i + 1);
			if (!previous.toUpperCase().equals(previous) && current.toUpperCase().equals(current)) {
				snaked.append('_');
			}
			previous = current;
			snaked.append(current.toLowerCase());
		}
		return snaked.toString();
	}

	/**
	 * customer_name, CUSTOMER_NAME et customerName donnent tous customerName.
	 */
	public static String toCamelCase(String argText) {
		if (!argText.contains("_")) {
			return low1(argText);
		}
		StringBuilder result = new StringBuilder();
		for (String part : argText.toLowerCase().split("_")) {
			result.append(result.length() == 0 ? part : up1(part));
		}
		return result.toString();
	}

	/**
	 * @return vrai si les lettres du candidat apparaissent dans l'ordre dans le nom complet, la
	 *         première lettre étant la même
	 */
	public static boolean isAnAbreviation(String argFullName, String argCandidate) {
		String full = argFullName.toLowerCase();
		String candidate = argCandidate.toLowerCase();
		if (candidate.isEmpty() || full.isEmpty() || candidate.charAt(0) != full.charAt(0)) {
			return false;
		}
		int position = 0;
		for (char c : candidate.toCharArray()) {
			position = full.indexOf(c, position) + 1;
			if (position == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Les graphies distinctes du nom : lui-même, up1, low1, le pluriel inversé et leurs up1/low1.
	 */
	public static Vector<String> getPossibleForms(String argName, Vector<String> argForms) {
		Vector<String> result = argForms == null ? new Vector<String>() : argForms;
		String inverted = invertPlural(argName);
		for (String form : Arrays.asList(argName, up1(argName), low1(argName), inverted, up1(inverted), low1(inverted))) {
			if (!result.contains(form)) {
				result.add(form);
			}
		}
		return result;
	}

	public static boolean wordContainsUpperAndLower(String argText) {
		return !argText.equals(argText.toLowerCase()) && !argText.equals(argText.toUpperCase());
	}

	public static boolean isNumber(String argText) {
		return argText != null && argText.matches("[0-9]+");
	}

	public static String removeNonAlphanumericCharacters(String argText) {
		return argText.replaceAll("[^A-Za-z0-9_]", "");
	}

	/**
	 * @return le texte après le dernier point, ou le même texte s'il n'y a pas de point
	 */
	public static String stripAfterLastDot(String argText) {
		return argText.substring(argText.lastIndexOf('.') + 1);
	}

	/**
	 * Remplace chaque occurrence du motif, sans tenir compte de la casse.
	 */
	public static String replacePattern(String argText, String argPattern, String argReplacement) {
		try {
			return Pattern.compile(Pattern.quote(argPattern), Pattern.CASE_INSENSITIVE).matcher(argText)
					.replaceAll(Matcher.quoteReplacement(argReplacement));
		} catch (Exception e) {
			throw new InternalException("Utilities/replacePattern : " + e.getMessage());
		}
	}

	public static String replaceTemplateMember(String argName, String argPattern, String argNewPattern) {
		return argName.replace(up1(argPattern), up1(argNewPattern)).replace(low1(argPattern), low1(argNewPattern));
	}

	public static boolean equals(String argText1, String argText2) {
		return argText1 == null ? argText2 == null : argText1.equals(argText2);
	}

	/**
	 * Cache '<', '>' et l'apostrophe sous les caractères 16, 17 et 25.
	 */
	public static String hideSpecialCharacters(String argText, boolean argUnused) {
		return argText.replace('<', (char) 16).replace('>', (char) 17).replace('\'', (char) 25);
	}

	public static String unHideSpecialCharacters(String argText, boolean argUnused) {
		return argText.replace((char) 16, '<').replace((char) 17, '>').replace((char) 25, '\'');
	}

	/**
	 * java.lang.X devient X ; les autres types restent tels quels.
	 */
	public static String convertJavaToUML(String argType) {
		String type = argType.trim();
		if (type.startsWith("java.lang.") && type.indexOf('.', "java.lang.".length()) == -1) {
			return type.substring("java.lang.".length());
		}
		return type;
	}

	/**
	 * Identité, comme la requête QVT String::convertUMLDataTypeToJavaType() qu'écrit QVTGenerator.
	 */
	public static String convertUMLDataTypeToJavaType(String argType) {
		return argType;
	}

	public static String vectorToString(Collection<?> argVector, String argSeparator) {
		if (argVector == null) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		for (Object o : argVector) {
			if (result.length() > 0) {
				result.append(argSeparator);
			}
			result.append(o);
		}
		return result.toString();
	}

	public static String vectorCodeElementToString(Vector<CodeElement> argVector) {
		StringBuilder result = new StringBuilder();
		if (argVector != null) {
			for (CodeElement ce : argVector) {
				result.append(ce.getTexte());
			}
		}
		return result.toString();
	}

	public static String vectorCodeElementToStringOnlyType(Vector<CodeElement> argVector) {
		StringBuilder result = new StringBuilder();
		for (CodeElement ce : argVector) {
			result.append(ce.getOnlyTexteType());
		}
		return result.toString();
	}

	public static boolean vectorsAreClone(Collection<?> argA, Collection<?> argB) {
		if (argA == argB) {
			return true;
		}
		return argA != null && argB != null && argA.size() == argB.size() && argA.containsAll(argB)
				&& argB.containsAll(argA);
	}

	/**
	 * Les jetons Java du fichier, sans blancs ni commentaires ; l'indice d'un jeton dans le vecteur
	 * est son numéro de jeton, son offset sa position dans le fichier.
	 */
	public static Vector<CodeElement> tokenizeJavaFile(String argFileName) {
		try {
			Vector<CodeElement> result = new Vector<CodeElement>();
			IScanner scanner = ToolFactory.createScanner(false, false, false, false);
			scanner.setSource(fileToString(argFileName).toCharArray());
			for (int token = scanner.getNextToken(); token != ITerminalSymbols.TokenNameEOF; token = scanner.getNextToken()) {
				result.add(new CodeElement(new String(scanner.getRawTokenSource()), String.valueOf(token),
						scanner.getCurrentTokenStartPosition()));
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("Utilities/tokenizeJavaFile : " + e.getMessage());
		}
	}

	public static int findLineNumber(int argOffset, String argSource) {
		int line = 1;
		for (int i = 0; i < argOffset && i < argSource.length(); i++) {
			if (argSource.charAt(i) == '\n') {
				line++;
			}
		}
		return line;
	}

	public static String fileToString(String argFileName) {
		try {
			return new String(Files.readAllBytes(new File(argFileName).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new InternalException("Utilities/fileToString : " + e.getMessage());
		}
	}

	public static Vector<String> fileToVectorString(String argFileName) {
		try {
			return new Vector<String>(Files.readAllLines(new File(argFileName).toPath(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new InternalException("Utilities/fileToVectorString : " + e.getMessage());
		}
	}

	public static void stringToFile(String argFileName, String argContent) {
		try {
			File file = new File(argFileName);
			if (file.getAbsoluteFile().getParentFile() != null) {
				file.getAbsoluteFile().getParentFile().mkdirs();
			}
			Files.write(file.toPath(), argContent.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new InternalException("Utilities/stringToFile : " + e.getMessage());
		}
	}

	/**
	 * Lance la commande dans le répertoire courant, attend sa fin et écrit sa sortie dans le
	 * fichier.
	 */
	public static int exec(String argCommandLine, String argOutputFileName) {
		try {
			ProcessBuilder builder = new ProcessBuilder(argCommandLine.trim().split("\\s+"));
			builder.redirectErrorStream(true);
			builder.redirectOutput(new File(argOutputFileName));
			return builder.start().waitFor();
		} catch (Exception e) {
			throw new InternalException("Utilities/exec : " + e.getMessage());
		}
	}

	/**
	 * Ajoute à argResult le chemin de chaque fichier sous argDir dont le nom finit par
	 * "." + argExtension.
	 */
	public static void visitAllDirsAndFiles(File argDir, StrList argResult, String argUnused, String argExtension) {
		try {
			if (argDir.isDirectory()) {
				File[] children = argDir.listFiles();
				Arrays.sort(children);
				for (File child : children) {
					visitAllDirsAndFiles(child, argResult, argUnused, argExtension);
				}
			} else if (argDir.getName().endsWith("." + argExtension) && !argResult.contains(argDir.getPath())) {
				argResult.addName(argDir.getPath());
			}
		} catch (Exception e) {
			throw new InternalException("Utilities/visitAllDirsAndFiles : " + e.getMessage());
		}
	}

	/**
	 * Supprime argDir et tout ce qu'il contient, s'il existe.
	 */
	public static void deleteDirectory(File argDir) {
		try {
			if (argDir.exists()) {
				try (Stream<Path> anciens = Files.walk(argDir.toPath())) {
					anciens.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		} catch (Exception e) {
			throw new InternalException("Utilities/deleteDirectory : " + e.getMessage());
		}
	}

	public static double computeRecall(int argIdealCount, int argFalseNegatives) {
		return (argIdealCount - argFalseNegatives) / (double) argIdealCount;
	}

	public static double computePrecision(int argFoundCount, int argFalsePositives) {
		return (argFoundCount - argFalsePositives) / (double) argFoundCount;
	}

	/**
	 * Le nom original moins le nom final : ("CustomerDao", "Customer") donne "Dao".
	 */
	public static String getLayerName(String argOriginalName, String argFinalName) {
		if (!argOriginalName.contains(argFinalName)) {
			return "";
		}
		return argOriginalName.replaceFirst(Pattern.quote(argFinalName), "");
	}

	public static String getNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	public static String getNowShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
