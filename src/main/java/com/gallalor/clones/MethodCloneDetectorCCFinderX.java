/*
 * Runs the external ccfx tool on the directory from getBasePath, has it print its result into
 * command_result.txt, and parses that text into clone data on the program's Operation objects. run
 * drives the whole pass: it maps ccfx file IDs to operation IDs from the source_files section and
 * sets each operation's size. It then hands the same open reader, positioned at the clone_pairs
 * section, to one of two recorders chosen by type. The inter-operation recorder links pairs of
 * operations and gathers line sets per clone class, while the intra recorder groups ranges inside
 * one operation. Results are read through the two getters after run, and the static fields are
 * shared by all instances.
 */
package com.gallalor.clones;

import com.gallalor.configuration.Configuration;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.CodeRange;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.IntraMethodCloneClass;
import com.gallalor.structures.Operation;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

// met en place la détection des clones avec CCFinderX
public class MethodCloneDetectorCCFinderX extends CloneDetector {

	/**
	 * Static, so each inter-operation run replaces the map seen by every instance; for each clone
	 * class ID it gives, per operation, the line numbers first recorded for that operation in that
	 * class.
	 */
	private static HashMap<String, HashMap<Operation, TreeSet<Integer>>> mapCloneClassOperationToTokenNumber = null;
	/**
	 * Holds the same maps as the values of mapCloneClassOperationToTokenNumber, in the order their
	 * clone class IDs first appear.
	 */
	private Vector<HashMap<Operation, TreeSet<Integer>>> extraMethodCloneClasses;

	/**
	 * Static like the map above; rebuilt by each intra-operation run and left as it was by
	 * inter-operation runs.
	 */
	private static Vector<IntraMethodCloneClass> intraMethodCloneClasses = null;

	// methode publique d'initialisation de l'objet
	public MethodCloneDetectorCCFinderX(String basePath,
			ClasseList argClasseList, String argSystemName, int argType) {
		// Only stores the arguments; all detection work happens in run.
		super(basePath, argClasseList, argSystemName, argType);
	}

	@Override
	protected void run() {
		try {
			Utilities
					.afficherSurConsole("D\u00e9but de l'ex\u00e9cution de la d\u00e9tection des op\u00e9rations clonn\u00e9es");
			// nettoie le fichier
			File f = new File("a.ccfxd");
			// Removes the previous a.ccfxd so that, if detection writes nothing, the print command
			// below cannot report an older result.
			if (f.exists())
				f.delete();

			// exécute les commandes nécessaires à la détection des clones
			int b = 4;
			// b stays 4 except for these two system names, which get 100; b is used only by the
			// inter-operation command, and the intra-operation command always passes -b 5.
			if (systemName.equals("ECLIPSE") || systemName.equals("NETBEAN"))
				b = 100;

			String command = "";
			// Only CLONE_DE_TYPE_INTRA_OPERATION gets the first option set; every other type runs
			// the second command.
			if (type == MethodCloneAnalyser.CLONE_DE_TYPE_INTRA_OPERATION)
				command = Configuration.getProperty("cheminCcFinder")
						+ File.separator + "ccfx d java --threads=2 -w f- -c char -b 5 -t 1 -s 2 -u + -k 60M -v -dn "
						+ super.getBasePath();
			else
				command = Configuration.getProperty("cheminCcFinder")
						+ File.separator + "ccfx d java --threads=2 -w w- -b " + b
						+ " -t 10 -dn " + super.getBasePath();

			// The detection step's console output goes to initial_CC_command_result.txt, and only
			// command_result.txt from the print step is parsed below.
			Utilities.exec(command, "initial_CC_command_result.txt");

			// rapporte les clones détectés
			command = Configuration.getProperty("cheminCcFinder")
					+ File.separator + "ccfx p a.ccfxd";

			// The reader below opens command_result.txt, so both exec calls must have finished
			// before it.
			Utilities.exec(command, "command_result.txt");

			// Filled from the source_files section; both clone recorders turn each pair's file ID
			// into an operation ID through this map.
			HashMap<Integer, Integer> mapFileIDtoOperationID = new HashMap<Integer, Integer>();
			HashMap<Identifier, Classe> OperationToClass = super.getClasseList()
					.getMapMembersToClass();
			HashMap<Integer, Operation> mapIdToOperation = super.getClasseList()
					.getOperationIdToOperationMap();

			StringBuilder temp = new StringBuilder();
			// Writes one "id<TAB>Class.operation" line per operation to ccfinderIDs.txt; an
			// operation missing from OperationToClass makes get return null, and the call on it
			// throws, ending run with an InternalException.
			for (Integer currentId : mapIdToOperation.keySet()) {
				temp.append(currentId
						+ "\t"
						+ OperationToClass.get(mapIdToOperation.get(currentId))
								.getCompleteName() + "."
						+ mapIdToOperation.get(currentId).getName()
						+ Utilities.LINES_SEPARATOR);
			}
			Utilities.stringToFile("ccfinderIDs.txt", temp.toString());
			boolean endOfFile = false;
			FileReader fileReader = new FileReader("command_result.txt");
			BufferedReader fileBuffer = new BufferedReader(fileReader);
			String fileLine = "";

			// Skips header lines up to the source_files marker; a null readLine sets endOfFile,
			// which makes every later loop and the clone_pairs branch skip their work.
			while (!endOfFile && !fileLine.contains("source_files {")) {
				fileLine = fileBuffer.readLine();
				if (fileLine == null)
					endOfFile = true;
			}

			// on enregistre la liste d'associations entre l'ID du fichier et
			// les opérations
			String log = "";
			// Each line before the closing brace describes one source file as tab-separated
			// fields: the first is the file ID and the third is the size stored on the operation.
			while (!endOfFile && !fileLine.contains("}")) {
				fileLine = fileBuffer.readLine();
				if (fileLine == null)
					endOfFile = true;
				else if (!fileLine.contains("}")) {
					String[] tokens = fileLine.split("\t");
					int fileID = Integer.parseInt(tokens[0]);
					// sauvegarde l'identifiant de la méthode
					int positionLastSeparator = fileLine.lastIndexOf(File.separatorChar);
					String OperationIDString = fileLine.substring(
							positionLastSeparator + 1, fileLine.lastIndexOf('_'));

					int OperationID = Integer.parseInt(OperationIDString);
					mapFileIDtoOperationID.put(fileID, OperationID);

					// sauvegarde la taille
					int size = Integer.parseInt(tokens[2]);
					Operation m = mapIdToOperation.get(OperationID);

					// IDs with no known operation are appended to the log, which is written to
					// errors_ccfinder, and parsing continues.
					if (m != null)
						m.setSizeInLines(size);
					else
						log += "OperationID = " + OperationID + "\tfileID"
								+ fileID + "\t" + fileLine;
				}
			}
			if (log.length() > 0)
				Utilities.stringToFile("errors_ccfinder", log);

			// recherche le début de la section des paires de clones
			while (!endOfFile && !fileLine.contains("clone_pairs {")) {
				fileLine = fileBuffer.readLine();
				if (fileLine == null)
					endOfFile = true;
			}

			// If the marker line itself holds a closing brace, or the file ended, neither recorder
			// runs and both result fields keep their earlier values.
			if (!endOfFile && !fileLine.contains("}")) {
				// CLONE_DE_TYPE_INTER_OPERATIONS records clone pairs between operations; every other
				// type, including the CLONE_DE_TYPE_INTRA_OPERATION command above, records clones
				// inside one operation.
				if (type == MethodCloneAnalyser.CLONE_DE_TYPE_INTER_OPERATIONS)
					enregistrerCloneExtraMethod(mapFileIDtoOperationID,
							mapIdToOperation, fileBuffer);
				else
					enregistrerCloneIntraMethod(mapFileIDtoOperationID,
							mapIdToOperation, fileBuffer);
			}
			Utilities
					.afficherSurConsole("Fin de l'ex\u00e9cution de la d\u00e9tection des op\u00e9rations clonn\u00e9es");
		} catch (Exception e) {
			// Any I/O or number-format failure during parsing is rethrown with the method name
			// prepended to its message.
			throw new InternalException(
					"CloneDetectorCCFinderX/run : " + e.getMessage());
		}
	}

	// méthode d'enregistrement des clones intra opérations
	private void enregistrerCloneIntraMethod(
			HashMap<Integer, Integer> mapFileIDtoOperationID,
			HashMap<Integer, Operation> mapIdToOperation,
			BufferedReader fileBuffer) {
		try {
			// Local to this call; only the groups added to intraMethodCloneClasses outlive it.
			HashMap<String, IntraMethodCloneClass> mapCloneClassNameToIntraMethodCloneClass = new HashMap<String, IntraMethodCloneClass>();

			intraMethodCloneClasses = new Vector<IntraMethodCloneClass>();
			String fileLine = "";
			// on enregistre chaque association
			boolean endOfFile = false;
			// Each pair line has the form "classID<TAB>file.begin-end<TAB>file.begin-end", and
			// reading stops at the closing brace of clone_pairs.
			while (!endOfFile && !fileLine.contains("}")) {
				fileLine = fileBuffer.readLine();
				if (fileLine == null)
					endOfFile = true;
				else if (!fileLine.contains("}")) {
					String[] tokens = fileLine.split("\t");
					String cloneClassID = tokens[0];

					String firstToken = tokens[1];
					String[] first = firstToken.split("\\.");
					int firstFileID = Integer.parseInt(first[0]);
					String[] firstLines = first[1].split("-");
					int beginA = Integer.parseInt(firstLines[0]);
					// CCFinderX's pair ends are exclusive: "5\t3.10-20\t3.40-50" gives the inclusive
					// ranges 10..19 and 40..49, as in the extra-method reader.
					int endA = Integer.parseInt(firstLines[1]) - 1;

					String[] second = tokens[2].split("\\.");
					int secondFileID = Integer.parseInt(second[0]);
					String[] secondLines = second[1].split("-");
					int beginB = Integer.parseInt(secondLines[0]);
					int endB = Integer.parseInt(secondLines[1]) - 1;

					// Unboxing throws if the file ID was not listed in source_files; the catch
					// turns that into an InternalException.
					int firstOperationId = mapFileIDtoOperationID.get(firstFileID);
					Operation operationA = mapIdToOperation
							.get(firstOperationId);
					int secondOperationId = mapFileIDtoOperationID
							.get(secondFileID);
					Operation operationB = mapIdToOperation
							.get(secondOperationId);
					// récupère l'objet IntraMethodCloneClass gérant la classe
					// de clones (ou en crée une nouvelle)
					IntraMethodCloneClass intraMethodCloneClass = mapCloneClassNameToIntraMethodCloneClass
							.get(cloneClassID + "_" + firstFileID); // on ne peut rassembler que les clones du même fichier

					// crée la classe de clones si elle n'existe pas encore
					if (intraMethodCloneClass == null) {
						// The first pair seen for a key fixes the group's containing operation as
						// that pair's first operation.
						intraMethodCloneClass = new IntraMethodCloneClass(
								operationA);
						mapCloneClassNameToIntraMethodCloneClass.put(
								cloneClassID + "_" + firstFileID,
								intraMethodCloneClass);
						intraMethodCloneClasses.add(intraMethodCloneClass);
					}

					// vérifie que le clone en cours concerne la même
					// opération

					if (operationA != intraMethodCloneClass
							.getContainingOperation()
							|| operationB != intraMethodCloneClass
									.getContainingOperation()) {
						// A pair with either side outside the group's operation prints a message
						// and ends the JVM with status 0 instead of throwing.
						System.out
								.println("cloneoperationDiff\u00e9rente");
						System.exit(0);
					}

					CodeRange codeRangeA = new CodeRange(beginA, endA);
					if (!intraMethodCloneClass.getClones().contains(codeRangeA)) {
						intraMethodCloneClass.getClones().add(codeRangeA);
					}

					CodeRange codeRangeB = new CodeRange(beginB, endB);
					if (!intraMethodCloneClass.getClones().contains(codeRangeB)) {
						intraMethodCloneClass.getClones().add(codeRangeB);
					}

					// Each operation is stamped with its own ID, as taken from the file mapping.
					operationA.setOperationId(firstOperationId);
					operationB.setOperationId(secondOperationId);
				}
			}

			// on ferme le fichier
			fileBuffer.close();

		} catch (Exception e) {
			throw new InternalException(
					"CloneDetectorCCFinderX/enregistrerCloneIntraMethod : "
							+ e.getMessage());
		}
	}

	// méthode d'enregistrement des couples de clones de méthodes
	private void enregistrerCloneExtraMethod(
			HashMap<Integer, Integer> fileIDtoOperationID,
			HashMap<Integer, Operation> idToOperation, BufferedReader fileBuffer) {
		try {
			String fileLine = "";
			boolean endOfFile = false;

			// Records the clone class IDs already seen; getObject returning non-null is what
			// allows the lookup of an existing class map.
			StrList objectString = new StrList();
			mapCloneClassOperationToTokenNumber = new HashMap<String, HashMap<Operation, TreeSet<Integer>>>();

			extraMethodCloneClasses = new Vector<HashMap<Operation, TreeSet<Integer>>>();

			while (!endOfFile && !fileLine.contains("}")) {
				fileLine = fileBuffer.readLine();
				if (fileLine == null)
					endOfFile = true;
				else if (!fileLine.contains("}")) {
					String[] tokens = fileLine.split("\t");
					String cloneClassID = tokens[0];

					String key = objectString.getObject(cloneClassID);

					HashMap<Operation, TreeSet<Integer>> cloneClassMap = null;

					int firstCloneSetSize = -1;
					if (key != null)
						cloneClassMap = mapCloneClassOperationToTokenNumber.get(cloneClassID);

					// A new clone class ID gets its map, which is registered in the static map and
					// the ordered vector, and the ID is recorded in objectString.
					if (cloneClassMap == null) {
						cloneClassMap = new HashMap<Operation, TreeSet<Integer>>();
						mapCloneClassOperationToTokenNumber.put(cloneClassID,
								cloneClassMap);
						extraMethodCloneClasses.add(cloneClassMap);
						objectString.addName(cloneClassID);
					} else if (!cloneClassMap.isEmpty())
						firstCloneSetSize = (cloneClassMap.get(cloneClassMap
								.keySet().toArray()[0])).size();

					String firstToken = tokens[1];
					String[] first = firstToken.split("\\.");
					int firstFileID = Integer.parseInt(first[0]);
					String[] firstLines = first[1].split("-");
					int firstStart = Integer.parseInt(firstLines[0]);
					int firstEnd = Integer.parseInt(firstLines[1]) - 1;

					String[] second = tokens[2].split("\\.");
					int secondFileID = Integer.parseInt(second[0]);
					String[] secondLines = second[1].split("-");
					int secondStart = Integer.parseInt(secondLines[0]);
					int secondEnd = Integer.parseInt(secondLines[1]) - 1;

					// As in the intra reader, an unlisted file ID makes the unboxing throw.
					int firstOperationId = fileIDtoOperationID.get(firstFileID);
					Operation firstOperation = idToOperation
							.get(firstOperationId);
					
					int secondOperationId = fileIDtoOperationID.get(secondFileID);
					Operation secondOperation = idToOperation
							.get(secondOperationId);

					
					// Pairs where either operation is unknown are skipped, though a class map
					// created for them above stays registered and may remain empty.
					if(firstOperation!=null && secondOperation!=null){
						firstOperation.setOperationId(firstOperationId);
						secondOperation.setOperationId(secondOperationId);

						// ajoute le lien
						firstOperation.addClonedOperation(secondOperation,
								firstStart, firstEnd);
						secondOperation.addClonedOperation(firstOperation,
								secondStart, secondEnd);

						TreeSet<Integer> firstTreeSet = null, secondTreeSet = null;
						// Only the first range seen for an operation in a clone class is stored;
						// later pairs for that operation in the same class leave its set
						// unchanged. For example, 10-13 stores {10, 11, 12}.
						if (!cloneClassMap.containsKey(firstOperation)) {
							firstTreeSet = new TreeSet<Integer>();
							// Both bounds are inclusive, since the end was already reduced by one
							// when parsed.
							for (int i = firstStart; i <= firstEnd; i++)
								firstTreeSet.add(i);
							cloneClassMap.put(firstOperation, firstTreeSet);
						} else
							firstTreeSet = cloneClassMap.get(firstOperation);

						if (!cloneClassMap.containsKey(secondOperation)) {
							secondTreeSet = new TreeSet<Integer>();
							for (int i = secondStart; i <= secondEnd; i++)
								secondTreeSet.add(i);

							cloneClassMap.put(secondOperation, secondTreeSet);
						} else
							secondTreeSet = cloneClassMap.get(secondOperation);
					}
				}
			}

			// on ferme le fichier
			fileBuffer.close();

		} catch (Exception e) {
			throw new InternalException(
					"CloneDetectorCCFinderX/enregistrerCloneExtraMethod : "
							+ e.getMessage());

		}
	}// enregistrerCloneExtraMethod

	/**
	 * Null until a CLONE_DE_TYPE_INTER_OPERATIONS run; returns the live collection, in first-seen
	 * order of clone class IDs.
	 */
	public Vector<HashMap<Operation, TreeSet<Integer>>> getExtraMethodCloneClasses() {
		return extraMethodCloneClasses;
	}

	/**
	 * Null until an intra-operation run; returns the shared static vector, with groups in the
	 * order they were first created.
	 */
	public Vector<IntraMethodCloneClass> getIntraMethodCloneClasses() {
		return intraMethodCloneClasses;
	}
}
