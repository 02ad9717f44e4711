/*
 * Holds the program's command-line settings as static fields annotated for JCommander, each read
 * through a static accessor, so one set of values is shared by every caller in the process. Any
 * value read before the arguments are parsed is the field's initializer. Boolean options are
 * declared with arity 1, so each takes an explicit true or false token after its name instead of
 * acting as a bare switch. A few options also have static setters, letting code replace a value
 * for every reader at once.
 */
package com.gallalor.configuration;

import com.beust.jcommander.Parameter;

/**
 * Every field and method is static; an instance, if one is created to hand to a parser, shares the
 * same storage as all other code.
 */
public class ArgumentsConsole {
	/**
	 * The seven options from -clean to -cp each consume the single token after their name and
	 * store it as a string; their descriptions state they exist for Eclipse, and each defaults to
	 * the empty string.
	 */
	@Parameter(names = "-clean", description = "Pour eclipse")
	private static String clean = "";

	@Parameter(names = "-os", description = "Pour eclipse")
	private static String os = "";

	@Parameter(names = "-ws", description = "Pour eclipse")
	private static String ws = "";

	@Parameter(names = "-arch", description = "Pour eclipse")
	private static String arch = "";

	@Parameter(names = "-nl", description = "Pour eclipse")
	private static String nl = "";

	@Parameter(names = "-consoleLog", description = "Pour eclipse")
	private static String consoleLog = "";

	@Parameter(names = "-cp", description = "Pour eclipse")
	private static String cp = "";

	/**
	 * -systeme takes one token converted to an Integer; while it is absent choix stays
	 * Integer.MIN_VALUE, so a caller can tell an unset value apart by comparing against that
	 * constant.
	 */
	@Parameter(names = "-systeme", description = "Numéro du sytème à analyser", arity = 1)
	private static Integer choix = Integer.MIN_VALUE;

	/**
	 * -action takes one token; without it getAction returns the placeholder text "Non précisée"
	 * instead of null.
	 */
	@Parameter(names = "-action", description = "Action à réaliser", arity = 1)
	private static String action = "Non précisée";

	/**
	 * Returns the boxed Integer; compare it with equals or unbox it before comparing numbers,
	 * since == on two Integer objects compares identity.
	 */
	public static Integer getChoix() {
		return choix;
	}

	public static String getAction() {
		return action;
	}

	/**
	 * -creerLog defaults to true; because arity is 1, turning logging off takes "-creerLog false",
	 * and the value can also be changed later through setCreerLog.
	 */
	@Parameter(names = "-creerLog", description = "Si on doit écrire un log", arity = 1)
	private static boolean creerLog = true;

	// Découverte des membres des classes
	@Parameter(names = "-genererMembresDesClasses", description = "Si on doit généré les membres des classes", arity = 1)
	private static boolean genererMembresDesClasses = true;

	/**
	 * This and the neighbouring -generer options, from class members through the final modifier,
	 * all default to true, so every listed kind of element is generated unless its flag is given
	 * false.
	 */
	@Parameter(names = "-genererAttributsDesClasses", description = "Si on doit généré les attributs des classes", arity = 1)
	private static boolean genererAttributsDesClasses = true;

	@Parameter(names = "-genererOperationsDesClasses", description = "Si on doit généré les opérations des classes", arity = 1)
	private static boolean genererOperationsDesClasses = true;

	@Parameter(names = "-genererParametresDesOperations", description = "Si on doit généré les paramètres des opérations des classes", arity = 1)
	private static boolean genererParametresDesOperations = true;

	/**
	 * Like the others here, this option needs an explicit value after its name, for example
	 * "-genererCorpsDesOperations false" to turn operation bodies off.
	 */
	@Parameter(names = "-genererCorpsDesOperations", description = "Si on doit généré le corps des opérations des classes", arity = 1)
	private static boolean genererCorpsDesOperations = true;

	@Parameter(names = "-genererRaisedExceptionDesOperations", description = "Si on doit généré les exceptions des opérations des classes", arity = 1)
	private static boolean genererRaisedExceptionDesOperations = true;

	@Parameter(names = "-genererModificateurAbstract", description = "Si on doit généré les modificateurs abstract", arity = 1)
	private static boolean genererModificateurAbstract = true;

	@Parameter(names = "-genererModificateurStatic", description = "Si on doit généré les modificateurs static", arity = 1)
	private static boolean genererModificateurStatic = true;

	@Parameter(names = "-genererModificateurFinal", description = "Si on doit généré les modificateurs ", arity = 1)
	private static boolean genererModificateurFinal = true;

	/**
	 * These accessors capitalise differently from their fields, but each simply returns the field
	 * of the matching option, so callers must use these exact spellings.
	 */
	public static boolean isGenerermembresdesclasses() {
		return genererMembresDesClasses;
	}

	public static boolean isGenererattributsdesclasses() {
		return genererAttributsDesClasses;
	}

	public static boolean isGenereroperationsdesclasses() {
		return genererOperationsDesClasses;
	}

	public static boolean isGenererparametresdesoperations() {
		return genererParametresDesOperations;
	}

	public static boolean isGenerercorpsdesoperations() {
		return genererCorpsDesOperations;
	}

	public static boolean isGenererraisedexceptiondesoperations() {
		return genererRaisedExceptionDesOperations;
	}

	public static boolean isGenerermodificateurabstract() {
		return genererModificateurAbstract;
	}

	public static boolean isGenerermodificateurstatic() {
		return genererModificateurStatic;
	}

	public static boolean isGenerermodificateurfinal() {
		return genererModificateurFinal;
	}

	/**
	 * Both comparison options default to true, so bodies and parameters are both compared unless
	 * an explicit false is passed.
	 */
	@Parameter(names = "-comparerCorpsDesOperations", description = "Si on doit comparer le corps des opérations des deux diagrammes de classe", arity = 1)
	private static boolean comparerCorpsDesOperations = true;

	@Parameter(names = "-comparerParametresDesOperations", description = "Si on doit comparer les parametres des opérations deux diagrammes de classe", arity = 1)
	private static boolean comparerParametresDesOperations = true;

	/**
	 * Each returns the parsed flag unchanged; no other option in this class alters it.
	 */
	public static boolean isComparercorpsdesoperations() {
		return comparerCorpsDesOperations;
	}

	public static boolean isComparerparametresdesoperations() {
		return comparerParametresDesOperations;
	}

	// executerDFA
	@Parameter(names = "-executerDFA", description = "Si on execute DFA", arity = 1)
	private static boolean executerDFA = true;

	/**
	 * The three -decouvrirSeulement options for classes, attributes and operations default to
	 * false, unlike -executerDFA just above, which defaults to true.
	 */
	@Parameter(names = "-decouvrirSeulementLesClasses", description = "Si on découvre seulement les  classes", arity = 1)
	private static boolean decouvrirSeulementLesClasses = false;

	@Parameter(names = "-decouvrirSeulementLesAttributs", description = "Si on découvre seulement les attributs comme membre des classes", arity = 1)
	private static boolean decouvrirSeulementLesAttributs = false;

	@Parameter(names = "-decouvrirSeulementLesOperations", description = "Si on découvre seulement les attributs et les opération (sans leurs paramètres) comme membre des classes", arity = 1)
	private static boolean decouvrirSeulementLesOperations = false;

	/**
	 * Accessors here cover the attribute and operation variants; the classes variant is read
	 * through isDecouvrirSeulementLesClasses near the end of the class, which also has a setter.
	 */
	public static boolean isDecouvrirseulementlesattributs() {
		return decouvrirSeulementLesAttributs;
	}

	public static boolean isDecouvrirseulementlesoperations() {
		return decouvrirSeulementLesOperations;
	}

	// decouvrirLesModelesDeTransformation
	@Parameter(names = "-decouvrirLesModelesDeTransformation", description = "Si on découvre les modèles de transformation", arity = 1)
	private static boolean decouvrirLesModelesDeTransformation = true;

	/**
	 * From here to -genererRapportDecouverteDesModelesDeTransformation, options whose names start
	 * with decouvrirSeulement or mesurer default to false and the remaining ones default to true;
	 * -decouvrirLesModelesDeTransformation above also defaults to true.
	 */
	@Parameter(names = "-decouvrirSeulementLesDependencesEntreLesPICsDeClassifier", description = "Si on découvre seulement les dépendences entre les PIC de Classifier", arity = 1)
	private static boolean decouvrirSeulementLesDependencesEntreLesPICsDeClassifier = false;

	@Parameter(names = "-mesurerLaQualiteDesModelesDeTransformation", description = "Si on mesurer la qualité des modèles de transformation", arity = 1)
	private static boolean mesurerLaQualiteDesModelesDeTransformation = false;

	@Parameter(names = "-decouvrirSeulementLesModelesDeTransformationDeClassificateur", description = "Si on découvre seulement les modèles de transformation de classificateur", arity = 1)
	private static boolean decouvrirSeulementLesModelesDeTransformationDeClassificateur = false;

	@Parameter(names = "-decouvrirSeulementLesModelesDeTransformationDAttribut", description = "Si on découvre seulement les modèles de transformation d'attribut", arity = 1)
	private static boolean decouvrirSeulementLesModelesDeTransformationDAttribut = false;

	@Parameter(names = "-decouvrirSeulementLesModelesDeTransformationDOperation", description = "Si on découvre seulement les modèles de transformation d'opération", arity = 1)
	private static boolean decouvrirSeulementLesModelesDeTransformationDOperation = false;

	@Parameter(names = "-decouvrirSeulementLesCartesDeDerivation", description = "Si on découvre seulement les cartes de dérivation", arity = 1)
	private static boolean decouvrirSeulementLesCartesDeDerivation = false;

	@Parameter(names = "-enregistrerLeCodeDesOperations", description = "Si on enregistre le code des opérations originales dans un fichier pour le comparer plus tard au code généré", arity = 1)
	private static boolean enregistrerLeCodeDesOperations = true;

	@Parameter(names = "-enregistrerLeCodeDesOperationsIndividuels", description = "Si on enregistre le code des opérations originales dans un fichier pour la détection des clones", arity = 1)
	private static boolean enregistrerLeCodeDesOperationsIndividuels = true;

	/**
	 * -executerDFAVariableLocal is separate from -executerDFA; both default to true and this class
	 * does not tie one to the other, so either can be turned off alone.
	 */
	@Parameter(names = "-executerDFAVariableLocal", description = "Si on découvre seulement la détection du lien entre les variables locales et les attributs par DFA", arity = 1)
	private static boolean executerDFAVariableLocal = true;

	/**
	 * -executerDetectionDeClone defaults to true; its accessor isExecuterDetectionDeClone keeps
	 * camel case, unlike most accessors around it.
	 */
	@Parameter(names = "-executerDetectionDeClone", description = "Si on execute la détection des clones dans les modèles de transformation", arity = 1)
	private static boolean executerDetectionDeClone = true;

	@Parameter(names = "-enleverLesProprietesDElementsDansLesModelesDeTransformation", description = "Si on enleve les propriétés d'éléments dans les modèles de transformation", arity = 1)
	private static boolean enleverLesProprietesDElementsDansLesModelesDeTransformation = true;

	@Parameter(names = "-contextualizerLesModelesDeTransformation", description = "Si on contextualize les modèles de transformation", arity = 1)
	private static boolean contextualizerLesModelesDeTransformation = true;

	@Parameter(names = "-fusionnerLesModelesDeTransformation", description = "Si on fusionne les modèles de transformation", arity = 1)
	private static boolean fusionnerLesModelesDeTransformation = true;

	@Parameter(names = "-generaliserLesModelesDeTransformation", description = "Si on generalise les modèles de transformation", arity = 1)
	private static boolean generaliserLesModelesDeTransformation = true;

	@Parameter(names = "-contextualizationCompleteDuCorpsDesModelesDeTransformationDOperation", description = "Si on contextualization complètement le corps des modèles de transformation d'opération", arity = 1)
	private static boolean contextualizationCompleteDuCorpsDesModelesDeTransformationDOperation = true;

	@Parameter(names = "-genererCodeQVTDesModelesDeTransformation", description = "Si on genere le code QVT des modèles de transformation", arity = 1)
	private static boolean genererCodeQVTDesModelesDeTransformation = true;

	@Parameter(names = "-genererRapportDecouverteDesModelesDeTransformation", description = "Si on genere un rapport de découverte des modèles de transformation", arity = 1)
	private static boolean genererRapportDecouverteDesModelesDeTransformation = true;

	/**
	 * Each accessor below returns the field of the same option unchanged;
	 * isdecouvrirseulementlesdependencesentrelespicsdeclassifier starts with a lowercase d after
	 * is, so it must be called with exactly that spelling.
	 */
	public static boolean isExecuterdfa() {
		return executerDFA;
	}

	public static boolean isdecouvrirseulementlesdependencesentrelespicsdeclassifier() {
		return decouvrirSeulementLesDependencesEntreLesPICsDeClassifier;
	}

	public static boolean isMesurerlaqualitedesmodelesdetransformation() {
		return mesurerLaQualiteDesModelesDeTransformation;
	}

	public static boolean isDecouvrirseulementlesmodelesdetransformationdeclassificateur() {
		return decouvrirSeulementLesModelesDeTransformationDeClassificateur;
	}

	public static boolean isDecouvrirseulementlesmodelesdetransformationdattribut() {
		return decouvrirSeulementLesModelesDeTransformationDAttribut;
	}

	public static boolean isDecouvrirseulementlesmodelesdetransformationdoperation() {
		return decouvrirSeulementLesModelesDeTransformationDOperation;
	}

	public static boolean isDecouvrirseulementlescartesdederivation() {
		return decouvrirSeulementLesCartesDeDerivation;
	}

	/**
	 * The mixed capitalisation in this name and the next one is part of the method names; callers
	 * must match it exactly.
	 */
	public static boolean isEnregistrerleCodeDesoperations() {
		return enregistrerLeCodeDesOperations;
	}

	public static boolean isEnregistrerlecodedesoperationsindividuels() {
		return enregistrerLeCodeDesOperationsIndividuels;
	}

	public static boolean isExecuterdfavariablelocal() {
		return executerDFAVariableLocal;
	}

	public static boolean isExecuterDetectionDeClone() {
		return executerDetectionDeClone;
	}

	public static boolean isEnleverlesproprietesdelementsdanslesmodelesdetransformation() {
		return enleverLesProprietesDElementsDansLesModelesDeTransformation;
	}

	public static boolean isContextualizerlesmodelesdetransformation() {
		return contextualizerLesModelesDeTransformation;
	}

	public static boolean isFusionnerlesmodelesdetransformation() {
		return fusionnerLesModelesDeTransformation;
	}

	public static boolean isGeneraliserlesmodelesdetransformation() {
		return generaliserLesModelesDeTransformation;
	}

	public static boolean isContextualizationcompleteducorpsdesmodelesdetransformationdoperation() {
		return contextualizationCompleteDuCorpsDesModelesDeTransformationDOperation;
	}

	public static boolean isGenerercodeqvtdesmodelesdetransformation() {
		return genererCodeQVTDesModelesDeTransformation;
	}

	public static boolean isGenererrapportdecouvertedesmodelesdetransformation() {
		return genererRapportDecouverteDesModelesDeTransformation;
	}

	public static boolean isDecouvrirlesmodelesdetransformation() {
		return decouvrirLesModelesDeTransformation;
	}

	// Découverte des transformations dans les QVT.
	@Parameter(names = "-creerSeulementQVTTransformationPourLesClassificateurs", description = "creerSeulementQVTTransformationPourLesClassificateurs", arity = 1)
	private static boolean creerSeulementQVTTransformationPourLesClassificateurs = false;

	/**
	 * The four QVT options each take an explicit boolean; only -afficherDansQVTLOrigineDansPSM
	 * defaults to true, the other three default to false.
	 */
	@Parameter(names = "-creerSeulementQVTTransformationPourLesAttributs", description = "creerSeulementQVTTransformationPourLesAttributs", arity = 1)
	private static boolean creerSeulementQVTTransformationPourLesAttributs = false;

	@Parameter(names = "-afficherVariationsQVTPourLesElementsOrphelins", description = "afficherVariationsQVTPourLesElementsOrphelins", arity = 1)
	private static boolean afficherVariationsQVTPourLesElementsOrphelins = false;

	@Parameter(names = "-afficherDansQVTLOrigineDansPSM", description = "afficherDansQVTLOrigineDansPSM", arity = 1)
	private static boolean afficherDansQVTLOrigineDansPSM = true;

	/**
	 * These four accessors keep the capitalisation of their fields, unlike most of the accessors
	 * above.
	 */
	public static boolean isCreerSeulementQVTTransformationPourLesClassificateurs() {
		return creerSeulementQVTTransformationPourLesClassificateurs;
	}

	public static boolean isCreerSeulementQVTTransformationPourLesAttributs() {
		return creerSeulementQVTTransformationPourLesAttributs;
	}

	public static boolean isAfficherVariationsQVTPourLesElementsOrphelins() {
		return afficherVariationsQVTPourLesElementsOrphelins;
	}

	public static boolean isAfficherDansQVTLOrigineDansPSM() {
		return afficherDansQVTLOrigineDansPSM;
	}

	// Latent Semantic Analysis (LSA)
	@Parameter(names = "-executerLSA", description = "executerLSA", arity = 1)
	private static boolean executerLSA = true;

	/**
	 * -LSAFiltrer, like -executerLSA just above, defaults to true and, like every LSA boolean,
	 * needs an explicit value after its name.
	 */
	@Parameter(names = "-LSAFiltrer", description = "LSAFiltrer", arity = 1)
	private static boolean LSAFiltrer = true;

	/**
	 * -LSASeuil has no arity, which for a non-boolean JCommander option means it consumes one
	 * token, converted to a double; it defaults to 0.995 and no range is checked here.
	 */
	@Parameter(names = "-LSASeuil", description = "LSASeuil")
	private static double LSASeuil = 0.995;

	@Parameter(names = "-LSAUtiliserFrequence", description = "LSAUtiliserFrequence", arity = 1)
	private static boolean LSAUtiliserFrequence = true;

	/**
	 * -LSAKType likewise consumes one token converted to an int, defaulting to 0; any integer,
	 * negatives included, is accepted here.
	 */
	@Parameter(names = "-LSAKType", description = "LSAKType")
	private static int LSAKType = 0;

	/**
	 * Saving matrices and creating traces both default to false, so neither happens unless asked
	 * for with an explicit true.
	 */
	@Parameter(names = "-LSAEnregistreMatrices", description = "LSAEnregistreMatrices", arity = 1)
	private static boolean LSAEnregistreMatrices = false;

	@Parameter(names = "-LSACreerTraces", description = "LSACreerTraces", arity = 1)
	private static boolean LSACreerTraces = false;

	/**
	 * Unlike most options, every LSA setting has a static setter; because the fields are static, a
	 * call changes the value seen by all later readers, and parsing afterwards would overwrite any
	 * option that appears in the arguments.
	 */
	public static boolean isLSAFiltrer() {
		return LSAFiltrer;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment reaches the static field without a class qualifier.
	 */
	public static void setLSAFiltrer(boolean lSAFiltrer) {
		LSAFiltrer = lSAFiltrer;
	}

	public static double getLSASeuil() {
		return LSASeuil;
	}

	public static void setLSASeuil(double lSASeuil) {
		LSASeuil = lSASeuil;
	}

	public static boolean isLSAUtiliserFrequence() {
		return LSAUtiliserFrequence;
	}

	public static void setLSAUtiliserFrequence(boolean lSAUtiliserFrequence) {
		LSAUtiliserFrequence = lSAUtiliserFrequence;
	}

	public static int getLSAKType() {
		return LSAKType;
	}

	public static void setLSAKType(int lSAKType) {
		LSAKType = lSAKType;
	}

	public static boolean isLSAEnregistreMatrices() {
		return LSAEnregistreMatrices;
	}

	public static void setLSAEnregistreMatrices(boolean lSAEnregistreMatrices) {
		LSAEnregistreMatrices = lSAEnregistreMatrices;
	}

	public static boolean isLSACreerTraces() {
		return LSACreerTraces;
	}

	public static void setLSACreerTraces(boolean lSACreerTraces) {
		LSACreerTraces = lSACreerTraces;
	}

	public static boolean isExecuterLSA() {
		return executerLSA;
	}

	public static void setExecuterLSA(boolean argExecuterLSA) {
		executerLSA = argExecuterLSA;
	}

	/**
	 * Returns whatever -creerLog or the last setCreerLog call stored, true by default.
	 */
	public static boolean isCreerLog() {
		return creerLog;
	}

	/**
	 * The parameter has the same name as the field, so the class-name qualifier is what makes the
	 * assignment reach the static field; without it the parameter would be assigned to itself and
	 * the option would never change.
	 */
	public static void setCreerLog(boolean creerLog) {
		ArgumentsConsole.creerLog = creerLog;
	}

	public static boolean isDecouvrirSeulementLesClasses() {
		return decouvrirSeulementLesClasses;
	}

	/**
	 * The parameter shadows the field here too, so the same class-name qualification as in
	 * setCreerLog is required.
	 */
	public static void setDecouvrirSeulementLesClasses(boolean decouvrirSeulementLesClasses) {
		ArgumentsConsole.decouvrirSeulementLesClasses = decouvrirSeulementLesClasses;
	}

}
