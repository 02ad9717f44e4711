/*
 * Parses the command-line options into ArgumentsConsole, checks the action name against ACTIONS,
 * loads the system properties and dispatches to one handler per action, returning 0, 1 or 2 as the
 * exit code. The handlers share a few readers: lirePSM and lirePIM build class models with
 * ClassModelReader from folders named by properties, lirePlateforme parses the platform concept
 * file, and chargerScene loads the Soot scene for the graph exports. Transformation discovery and
 * clone detection both first write each PSM operation body to its own file through
 * ecrireMethodesDecoupees. Every path and name comes from Configuration, so setSystemProperties
 * must run before any handler.
 */
package com.gallalor;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.ParameterException;
import com.gallalor.clones.MethodCloneAnalyser;
import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.configuration.Configuration;
import com.gallalor.dataflow.SceneLoader;
import com.gallalor.export.GMLExporterClassCalling;
import com.gallalor.export.GMLExporterMethodCalling;
import com.gallalor.export.GMLExporterUnitGraph;
import com.gallalor.export.GMLExporterUnitGraphByMethods;
import com.gallalor.export.JavaClassSourceCodeExporter;
import com.gallalor.export.MonUMLExporter;
import com.gallalor.export.StereotypeToTxt;
import com.gallalor.export.TextExporterReadedExternalAttribute;
import com.gallalor.export.TexteExporterUnitGraph;
import com.gallalor.export.TxtExporter;
import com.gallalor.mappingTemplate.AttributePSC;
import com.gallalor.mappingTemplate.ClassifierPSC;
import com.gallalor.mappingTemplate.MappingTemplatesDiscoverer;
import com.gallalor.mappingTemplate.OperationPSC;
import com.gallalor.mappingTemplate.PSC;
import com.gallalor.mappingTemplate.ParameterPSC;
import com.gallalor.mappingTemplate.TransformationsExecutor;
import com.gallalor.rapport.CSVFilesLayersExtractor;
import com.gallalor.rapport.JavaBusinessLogicInstantRapport;
import com.gallalor.rapport.PIMComparator;
import com.gallalor.rapport.Rapport;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.Operation;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;
import com.gallalor.utilities.myXML;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

import soot.SootMethod;
import soot.toolkits.graph.UnitGraph;

/**
 * Point d'entrée : l'application Eclipse com.gallalor.application. Lit les arguments dans
 * ArgumentsConsole, les propriétés du système choisi, puis exécute l'action demandée par -action.
 */
public class Application implements IApplication {

	/**
	 * Each entry is an action name, then " : ", then a description; run matches -action against
	 * the part before " :", and executer needs a case for every name listed here.
	 */
	public static final List<String> ACTIONS = Arrays.asList(
			"decouvrirModelesDeTransformation : découvre les modèles de transformation PSM/PIM et les écrit en QVT",
			"executerTransformations : exécute la transformation QVT sur le PIM marqué",
			"comparerPIM : compare le PIM découvert au PIM",
			"genererRapport : rapport HTML des classes et de leurs couches",
			"genererRapportLogiqueMetier : rapport HTML de la logique métier du PSM",
			"extraireCouchesCSV : ajoute la couche de chaque paire du fichier CSV de couches",
			"exporterTexte : exporte le PSM en texte",
			"exporterStereotypes : exporte les stéréotypes du PSM en texte",
			"exporterJava : exporte le PSM en pseudo-Java",
			"exporterMonUML : exporte le PSM en XMI MonUML",
			"exporterGMLAppelsDeClasses : graphe GML des appels entre classes (Soot)",
			"exporterGMLAppelsDeMethodes : graphe GML des appels entre méthodes (Soot)",
			"exporterGMLGraphesDUnites : graphe GML des unités de chaque méthode choisie (Soot)",
			"exporterGMLGrapheDUnitesParMethodes : graphe GML des unités des méthodes choisies (Soot)",
			"exporterTexteGrapheDUnites : graphe des unités des méthodes choisies, en texte (Soot)",
			"exporterAttributsExternesLus : attributs lus par chaque méthode, en texte (Soot)",
			"detecterClones : groupes d'opérations clonées (CCFinderX)");

	public Object start(IApplicationContext context) throws Exception {
		// The platform passes the command-line arguments under APPLICATION_ARGS; a missing entry
		// becomes an empty array, so run still reports the missing action.
		String[] arguments = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		return Integer.valueOf(run(arguments == null ? new String[0] : arguments));
	}

	public void stop() {
	}

	/**
	 * @return 0 si l'action a été faite, 1 si elle est absente ou inconnue, 2 si elle a échoué
	 */
	public static int run(String[] argArguments) {
		try {
			// A parse error only prints its message; the action check below still runs with
			// whatever getAction then returns.
			JCommander.newBuilder().addObject(new ArgumentsConsole()).build().parse(argArguments);
		} catch (ParameterException e) {
			System.out.println(e.getMessage());
		}
		String action = ArgumentsConsole.getAction();
		// Matching on the prefix "action :" accepts only a full name: comparerPIM matches,
		// comparer does not, and a null action becomes "null :" and matches nothing.
		if (ACTIONS.stream().noneMatch(a -> a.startsWith(action + " :"))) {
			System.out.println("Action inconnue : " + action + ". Actions (-action) :");
			ACTIONS.forEach(a -> System.out.println("  " + a));
			return 1;
		}
		try {
			Configuration.setSystemProperties();
			executer(action);
			return 0;
		} catch (Exception e) {
			System.err.println("Échec de l'action " + action + (e.getMessage() == null ? "" : " : " + e.getMessage()));
			return 2;
		}
	}

	private static String propriete(String argName) {
		return Configuration.getProperty(argName);
	}

	private static void executer(String argAction) {
		// The system name prefixes every output file; for example bib with exporterTexte writes
		// bib.txt.
		String nomSystem = propriete("nomSystem");
		switch (argAction) {
		case "decouvrirModelesDeTransformation": {
			// All three models are read before preparer, so a missing platform file or source
			// folder fails before SourceCafe is touched and before the finally block is entered.
			Vector<PSC> plateforme = lirePlateforme();
			ClasseList psm = lirePSM().getModele();
			ClasseList pim = lirePIM();
			SourceCafe.preparer(propriete("baseName"));
			try {
				// The Soot scene is loaded only when the executerdfa option is set.
				if (ArgumentsConsole.isExecuterdfa()) {
					chargerScene();
				}
				// Method bodies are written to splitedMethods and both output folders are created
				// before the discoverer runs; the mkdirs results are ignored.
				ecrireMethodesDecoupees(psm);
				new File(propriete("dossierQVT")).mkdirs();
				new File(propriete("dossierPSMRegenere")).mkdirs();
				new MappingTemplatesDiscoverer(psm, pim, plateforme);
			} finally {
				SourceCafe.enregistrer();
			}
			break;
		}
		case "executerTransformations":
			new TransformationsExecutor();
			break;
		case "comparerPIM":
			// The discovered PIM is read with an empty prefix and no file list, so every Java file
			// of dossierPIMDecouvert is included.
			new PIMComparator(lireModele(propriete("dossierPIMDecouvert"), "", null).getModele(), lirePIM());
			break;
		case "genererRapport": {
			ClassModelReader psm = lirePSM();
			new File("rapports").mkdirs();
			// couches() runs twice, rereading the platform file each time; the PSM reader also
			// supplies the line count.
			new Rapport(nomSystem, couches(), couches(), psm.getModele(), lirePIM(), "rapports", psm.getLignesDeCode());
			break;
		}
		case "genererRapportLogiqueMetier": {
			new File("rapports").mkdirs();
			JavaBusinessLogicInstantRapport rapport = new JavaBusinessLogicInstantRapport(lirePSM().getModele(), "rapports/", nomSystem);
			rapport.imprimer_titre(nomSystem);
			rapport.imprimer_patrons("Couches", couches());
			rapport.imprimer_relations();
			// les règles, dans l'ordre de l'index de initialiseReport
			for (String message : Arrays.asList(rapport.message14, rapport.message15, rapport.message1, rapport.message2, rapport.message3,
					rapport.message4, rapport.message5, rapport.message6, rapport.message10, rapport.message11, rapport.message12,
					rapport.message13, rapport.message7, rapport.message8, rapport.message9)) {
				rapport.imprimer_texte_direct(message);
			}
			rapport.fermer_fichier();
			break;
		}
		case "extraireCouchesCSV":
			new CSVFilesLayersExtractor(propriete("fichierCouches"));
			break;
		case "exporterTexte":
			new TxtExporter(nomSystem + ".txt", lirePSM().getModele());
			break;
		case "exporterStereotypes":
			new StereotypeToTxt(lirePSM().getModele(), nomSystem + "_stereotypes.txt");
			break;
		case "exporterJava":
			new JavaClassSourceCodeExporter(nomSystem + "_java.txt", lirePSM().getModele(), false, null);
			break;
		case "exporterMonUML":
			new MonUMLExporter(lirePSM().getModele(), nomSystem + "_PSM");
			break;
		case "exporterGMLAppelsDeClasses":
			// Every Soot-based export loads the scene first and then passes limiteMin to its
			// exporter.
			chargerScene();
			new GMLExporterClassCalling(nomSystem + "_classes.gml", propriete("limiteMin"));
			break;
		case "exporterGMLAppelsDeMethodes":
			chargerScene();
			new GMLExporterMethodCalling(nomSystem + "_methodes.gml", propriete("limiteMin"));
			break;
		case "exporterGMLGraphesDUnites":
			chargerScene();
			new GMLExporterUnitGraph(nomSystem + "_graphes.gml", propriete("limiteMin"));
			break;
		case "exporterGMLGrapheDUnitesParMethodes":
			chargerScene();
			new GMLExporterUnitGraphByMethods(nomSystem + "_unites.gml", propriete("limiteMin"));
			break;
		case "exporterTexteGrapheDUnites":
			chargerScene();
			new TexteExporterUnitGraph(nomSystem + "_unites.txt", propriete("limiteMin"));
			break;
		case "exporterAttributsExternesLus":
			chargerScene();
			// This exporter starts with an empty method-to-unit-graph map.
			new TextExporterReadedExternalAttribute(nomSystem + "_attributs.txt", propriete("limiteMin"), new HashMap<SootMethod, UnitGraph>());
			break;
		case "detecterClones": {
			ClasseList psm = lirePSM().getModele();
			// Clone detection runs on the files written here, one per operation of the PSM.
			String dossier = ecrireMethodesDecoupees(psm);
			MethodCloneAnalyser analyseur = new MethodCloneAnalyser(psm, dossier, nomSystem, "CCFINDER", true,
					MethodCloneAnalyser.CLONE_DE_TYPE_INTER_OPERATIONS);
			HashMap<Identifier, Classe> classes = psm.getMapMembersToClass();
			// Each group maps its cloned operations to integer sets and comes with the shared body
			// text; each operation prints as its owning class's complete name, a dot and its name,
			// for example testers.LivreDao.trouverLivre.
			for (Map.Entry<HashMap<Operation, TreeSet<Integer>>, String> groupe : analyseur.getGroupsBodys().entrySet()) {
				Utilities.afficherSurConsole("Groupe de clones :");
				for (Operation operation : groupe.getKey().keySet()) {
					Utilities.afficherSurConsole("\t" + classes.get(operation).getCompleteName() + "." + operation.getName());
				}
				Utilities.afficherSurConsole("\t" + Utilities.unHideSpecialCharacters(groupe.getValue(), false));
			}
			break;
		}
		default:
			// This is reached only when a name is listed in ACTIONS but has no case here, and run
			// turns it into exit code 2.
			throw new IllegalStateException(argAction);
		}
	}

	/**
	 * Le dossier de l'espace de travail Eclipse, ou ./workspace hors d'Eclipse.
	 */
	static String espaceDeTravail() {
		try {
			// Any exception here, such as when no platform instance location is available, falls
			// back to the relative folder workspace.
			return new File(Platform.getInstanceLocation().getURL().getFile()).getPath();
		} catch (Exception e) {
			return "workspace";
		}
	}

	/**
	 * Compile les sources du système dans l'espace de travail et charge la Scene de Soot.
	 */
	static void chargerScene() {
		// The compiled classes go to the classes folder inside the workspace folder found above.
		SceneLoader.load(propriete("baseName"), espaceDeTravail() + File.separator + "classes");
	}

	/**
	 * Écrit la spécification de chaque opération du PSM dans
	 * baseName/splitedMethods/<id de l'opération>_<nom de l'opération>.java.
	 *
	 * @return le dossier
	 */
	static String ecrireMethodesDecoupees(ClasseList argPSM) {
		// The folder lies under baseName; its existing files are deleted first, so an operation
		// removed from the PSM leaves no stale file behind.
		File dossier = new File(propriete("baseName"), "splitedMethods");
		// listFiles returns null when the folder does not exist, and the loop condition then skips
		// the deletion.
		File[] anciens = dossier.listFiles();
		for (int i = 0; anciens != null && i < anciens.length; i++) {
			anciens[i].delete();
		}
		for (Classe classe : argPSM) {
			for (Operation operation : classe.getOperationList()) {
				// For example, operation id 7 named save gives 7_save.java, and the id prefix
				// separates overloads that share a name; the content is the body text with its
				// braces, or empty for an operation without a body.
				Utilities.stringToFile(new File(dossier, operation.getId() + "_" + operation.getName() + ".java").getPath(),
						operation.getSpecification());
			}
		}
		return dossier.getPath();
	}

	private static ClassModelReader lireModele(String argSourceRoot, String argPrefix, StrList argFiles) {
		// A null root or one that is not a directory stops here instead of producing an empty
		// model.
		if (argSourceRoot == null || !new File(argSourceRoot).isDirectory()) {
			throw new IllegalArgumentException("dossier de sources introuvable : " + argSourceRoot);
		}
		return new ClassModelReader(argSourceRoot, argPrefix, argFiles);
	}

	/**
	 * Le PSM : les classes de baseName dont le paquetage commence par limiteMin, ou seulement les
	 * fichiers listés par myXML quand XMLBaseDir est donné.
	 */
	static ClassModelReader lirePSM() {
		String baseName = propriete("baseName");
		// When the XMLBaseDirSysteme property for the chosen system exists, myXML supplies the
		// file list; otherwise null makes the reader scan all of baseName, filtered by the package
		// prefix limiteMin.
		StrList files = propriete("XMLBaseDirSysteme_" + ArgumentsConsole.getChoix()) == null ? null : new myXML(baseName).getListOfClasses();
		return lireModele(baseName, propriete("limiteMin"), files);
	}

	static ClasseList lirePIM() {
		return lireModele(propriete("dossierPIM"), "", null).getModele();
	}

	/**
	 * Le modèle de plate-forme : une ligne par concept, C_, A_, O_ ou P_ suivi du nom.
	 */
	static Vector<PSC> lirePlateforme() {
		String fichier = propriete("modelePlateforme");
		if (fichier == null || !new File(fichier).isFile()) {
			throw new IllegalArgumentException("modèle de plate-forme introuvable : " + fichier);
		}
		Vector<PSC> result = new Vector<PSC>();
		for (String ligne : Utilities.fileToVectorString(fichier)) {
			// The name is the text after the two-character prefix of the trimmed line, so "  A_nom
			// " gives nom, and a line of two characters or fewer gives an empty name.
			String nom = ligne.trim().length() > 2 ? ligne.trim().substring(2) : "";
			// Lines with none of the four prefixes are skipped.
			if (ligne.trim().startsWith("C_")) {
				result.add(ClassifierPSC.create(nom));
			} else if (ligne.trim().startsWith("A_")) {
				result.add(AttributePSC.create(nom));
			} else if (ligne.trim().startsWith("O_")) {
				result.add(OperationPSC.createFromName(nom));
			} else if (ligne.trim().startsWith("P_")) {
				result.add(ParameterPSC.getOrCreate(nom));
			}
		}
		return result;
	}

	/**
	 * Layers are the distinct names of the platform concepts in file order; a name repeated across
	 * lines, such as C_Entity and A_Entity, counts once.
	 */
	private static StrList couches() {
		StrList result = new StrList();
		for (PSC psc : lirePlateforme()) {
			if (!result.contains(psc.getName())) {
				result.addName(psc.getName());
			}
		}
		return result;
	}
}
