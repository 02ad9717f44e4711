package com.gallalor.clones;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.IntraMethodCloneClass;
import com.gallalor.structures.Operation;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Cette classe représente un gestionnaire de détecteurs de clones. Elle 
 * invoque un détecteur de clones par l'entremise d'une instance de MethodCloneDetectorCCFinderX. 
 *
 */
public class MethodCloneAnalyser implements Serializable{
	/**
	 * Stays fixed so that serialized instances keep loading.
	 */
	private static final long serialVersionUID = -6120501242827876261L;
	/** Référence vers la ClasseList dont le rôle est de représenter un modèle du logiciel */
	ClasseList PSM;
	/** Adresse où se trouve les sources du système */
	private String basePath;
	/** Liste de HashMap représentant les clones trouvés. Chaque opération clonée est associée 
	 * à un TreeSet contenant les jetons clonés.*/
	private Vector<HashMap<Operation, TreeSet<Integer>>> groups = null;
	/**
	 * Each key is a whole clone group. The lookup uses map equality and hash codes, so changing a
	 * group after it is stored makes its entry unreachable.
	 */
	private HashMap<HashMap<Operation, TreeSet<Integer>>,String> groupsBodys = null;

	private MethodCloneDetectorCCFinderX myCloneDetectorCCFinderX;

	private String tool;
	HashMap<String, Integer> theIntegers = new HashMap<String, Integer>();
	private double seuil = 0.5;

	private int type;

	private String systemName = "";

	//Definition des types de clones détectables par cet instance de l'outil
	public static final int CLONE_DE_TYPE_INTER_OPERATIONS = 0;
	public static final int CLONE_DE_TYPE_INTRA_OPERATION = 1;

	/**
	 * Constructeur de MethodCloneAnalyser qui instancie l'objet en prenant comme 
	 * argument la ClasseList décrivant le modèle du logiciel et le path où sont les 
	 * source c'est à dire où se trouve les répertoires package du système
	 * @param argClassesList ClasseList représentant le modèle de l'application
	 * @param argBasePath Chaine de caractère indiquant où se trouve les sources 
	 * du système
	 * @param argSystemName Chaine de caractères indiquant le nom du système
	 * @param argTool Outil de clonage à utilisé
	 * @param argRealyFilter argument non utilisé
	 * @param argType Le type de clones qu'on veut lancer 
	 */
	public MethodCloneAnalyser(ClasseList argClassesList, String argBasePath, 
			String argSystemName, String argTool, boolean argRealyFilter, int argType){
		try{
			tool = argTool;
			PSM = argClassesList;
			basePath = argBasePath;
			systemName = argSystemName;
			type = argType;			
			// The whole detection happens here. Any failure is rethrown as InternalException with
			// the message prefixed.
			RunCloonDetectorTool();


		}catch(Exception e){
			throw new InternalException("CloneTester/CloneTester" + e.getMessage());
		}

	}

	/**
	 * Cette méthode lance l'outil de détection de clones sur le système dont 
	 * le nom a été donné en argument au constructeur. 
	 * <br><br>SIMIAN n'est plus supporté : seul CCFinderX est utilisé.
	 */
	private void RunCloonDetectorTool(){
		try{
			// "SIMIAN" terminates the JVM with status 0. Any other value, including unknown names,
			// selects CCFinderX. A null tool throws here and is wrapped.
			if(tool.equals("SIMIAN")){
				System.out.println("SIMIAN plus supporté");
				System.exit(0);
			}else{
				myCloneDetectorCCFinderX = new MethodCloneDetectorCCFinderX(basePath, PSM, systemName, type);
				// The clones between operations are grouped as soon as they are detected.
				if(type == CLONE_DE_TYPE_INTER_OPERATIONS) createGroupsOfClone(seuil);
			}

		} catch (Exception e){
			throw new InternalException("CloneTester/RunCloonDetectorTool" + e.getMessage());
		}

	}

	/**
	 * The result is built once, on the first call, and then cached. The groups field must already
	 * be filled, since every group is read from it.
	 */
	public HashMap<HashMap<Operation, TreeSet<Integer>>,String> getGroupsBodys() {
		if(groupsBodys == null){
			try{
				groupsBodys = new HashMap<HashMap<Operation, TreeSet<Integer>>,String>();

				//Créér un arbre avec comme clé les opérations et comme valeur le fichier où elles se trouvent
				HashMap<Operation,String> idToFile = new HashMap<Operation,String>();
				File dir=new File(this.basePath);
				StrList list=new StrList();
				Utilities.visitAllDirsAndFiles(dir, list, "","java");    								
				for(String s : list){
					// The text of the file's name up to its last '_' is taken as an operation id, for
					// example "src/42_getNom.java" gives 42. A non-numeric name throws and aborts the
					// whole build.
					int lastslah = s.lastIndexOf(File.separator);
					int lastUnderscore = s.lastIndexOf("_");
					String number = s.substring(lastslah+1, lastUnderscore);
					Operation m = PSM.getOperationIdToOperationMap().get(Integer.parseInt(number));
					// Files whose id matches no operation are ignored.
					if(m != null) idToFile.put(m, s);
				}	

				//Crééer une Strings à peu prohc ave les corps unique
				for(HashMap<Operation,TreeSet<Integer>> TreeMapOperationLines : groups){

					String body = "";
					// Only the first operation in the map's iteration order supplies the body
					// text. The break ends the loop after it.
					for(Iterator iterator = TreeMapOperationLines.keySet().iterator();iterator.hasNext();){
						Operation currentClonedOperation = (Operation)iterator.next();
						TreeSet<Integer> theClonedTokens = TreeMapOperationLines.get(currentClonedOperation);
						String fileName = idToFile.get(currentClonedOperation);

						Vector<CodeElement> theTokens = Utilities.tokenizeJavaFile(fileName);					

						// Token indices point into the whole file's tokens. The TreeSet gives
						// ascending order, so indices {3,4,7} with texts "a", "=", "b" produce "a
						// = b ".
						for(Integer i : theClonedTokens) body += theTokens.get(i).getTexte() + " ";
						break;
					}
					groupsBodys.put(TreeMapOperationLines, body);
				}

			}catch (Exception e) {
				throw new InternalException("CloneTester/getGroupsBodys : " + e.getMessage());
			}
		}
		return groupsBodys;
	}

	static boolean printTrace = false;
	/**
	 * Cette méthode crée une liste de clones dans lesquels ceux qui 
	 * entre eux se chevauchent ont été consolidés, et la conserve dans groups.
	 * @param argSeuil seuil de chevauchement (non utilisé)
	 */
	private void createGroupsOfClone(double argSeuil){
		class CloneSetPair{
			CloneSet cloneSetA = new CloneSet(MethodCloneAnalyser.this);
			CloneSet cloneSetB = new CloneSet(MethodCloneAnalyser.this);
			public String toString(){ return cloneSetA.toString() + " et " + cloneSetB.toString();}
		}

		try{ 
			Vector<CloneSetPair> cloneSetPairBasket = new Vector<CloneSetPair>();

			HashMap<Integer,Operation> idToOperation = PSM.getOperationIdToOperationMap();
			// Each operation's id is aligned with its map key before pairing.
			for(Integer currentId1 : idToOperation.keySet()) idToOperation.get(currentId1).setOperationId(currentId1);
			for(Iterator iterator1 = idToOperation.keySet().iterator(); iterator1.hasNext();){
				Integer currentId1 = (Integer)iterator1.next();
				Operation O1 = idToOperation.get(currentId1);

				HashMap<Operation,TreeSet<Integer>> clonedOperation = O1.getClonedOperation();
				// Only operations with a cloned partner left start pairs here.
				if(clonedOperation != null && clonedOperation.size() > 0){

					//Copie des clés dans une liste triée, car la map est modifiée pendant le parcours
					Vector<Operation>sortedClonedOperations = new Vector<Operation>();
					for(Operation O2 : clonedOperation.keySet())  sortedClonedOperations.add(O2);
					// Sorting makes the pair order, and so the group order, deterministic. It
					// requires Operation to be Comparable.
					Collections.sort(sortedClonedOperations);

					for(Operation O2 : sortedClonedOperations){
						CloneSetPair theCloneSetPair = new CloneSetPair(); 
						theCloneSetPair.cloneSetA.operation = O1;
						theCloneSetPair.cloneSetB.operation = O2;
						theCloneSetPair.cloneSetA.tokens = O1.getClonedOperation().get(O2);
						// This must be read before the removal below, which drops that entry.
						theCloneSetPair.cloneSetB.tokens = O2.getClonedOperation().get(O1);

						// This permanently changes the operations' clone maps. Each pair is
						// recorded once, and a second run would see fewer pairs.
						if(O2.getClonedOperation().containsKey(O1)) O2.getClonedOperation().remove(O1); //Si A est en clônes avec B, forcément B est en clôné avec A (la réciproque est vrai, alors débarassons plancher immédiatement)

						cloneSetPairBasket.add(theCloneSetPair);
					}
				}
			}

			Vector<Vector<CloneSet>> resultGroups = new Vector<Vector<CloneSet>>(); //Contiendra les clones regroupés!

			// Each pass seeds a group with the first remaining pair and keeps consuming pairs
			// until none link to the group.
			while(cloneSetPairBasket.isEmpty() == false){
				if(printTrace) System.out.println("Pour le groupe " + resultGroups.size());

				Vector<CloneSet> currentGroup = new Vector<CloneSet>();
				currentGroup.add(cloneSetPairBasket.firstElement().cloneSetA);
				currentGroup.add(cloneSetPairBasket.firstElement().cloneSetB);
				cloneSetPairBasket.remove(cloneSetPairBasket.firstElement());
				// The size is re-read on every pass, so members added during the loop are also
				// expanded.
				for(int i = 0; i < currentGroup.size(); i++){
					if(printTrace) System.out.println("\tL'opération du groupe " + PSM.getMapMembersToClass().get(currentGroup.get(i).operation).getCompleteName() + "." + currentGroup.get(i).operation.getName() + "(" + currentGroup.get(i).tokens.size() + " jetons)->" + currentGroup.get(i).tokens);
					// The loop runs over a copy because matched pairs are removed from the basket.
					Vector<CloneSetPair> copyOfCloneSetPairBasket = new Vector<CloneSetPair>(cloneSetPairBasket);
					for(CloneSetPair currentCloneSetPair : copyOfCloneSetPairBasket){
						CloneSet cloneSet1 = currentCloneSetPair.cloneSetA;
						CloneSet cloneSet2 = currentCloneSetPair.cloneSetB;

						// Each pair is tried in both directions, so either side can link to the
						// group.
						for(int j = 0; j < 2; j++){
							if(j == 1){
								cloneSet2 = currentCloneSetPair.cloneSetA; cloneSet1 = currentCloneSetPair.cloneSetB;
							}

							// Mutual containsAll means the two token sets are equal. The operation
							// check is by reference.
							if(
									currentGroup.get(i).operation == cloneSet1.operation &&
									(currentGroup.get(i).tokens.containsAll(cloneSet1.tokens)) &&
									(cloneSet1.tokens.containsAll(currentGroup.get(i).tokens)) &&
									(cloneSet2.operation != currentGroup.get(i).operation)
							){

								// A side already present, with the same operation and an equal
								// token set, is not added again. Its pair is still consumed.
								boolean ajoute = true;
								for(CloneSet currentCloneSet : currentGroup){
									if(	currentCloneSet.operation == cloneSet2.operation &&
											(cloneSet2.tokens.containsAll(currentCloneSet.tokens)) &&
											(currentCloneSet.tokens.containsAll(cloneSet2.tokens))
									){
										ajoute = false;
										break;
									}
								}
								if(ajoute){
									if(printTrace) System.out.println("\t\tajoute " + PSM.getMapMembersToClass().get(cloneSet2.operation).getCompleteName() + "." + cloneSet2.operation.getName() + "(" + currentGroup.get(i).tokens.size() + " jetons)->" + cloneSet2.tokens);
									currentGroup.add(cloneSet2);
								}else{		
									if(printTrace) System.out.println("\t\tdejà là " + PSM.getMapMembersToClass().get(cloneSet2.operation).getCompleteName() + "." + cloneSet2.operation.getName() + "(" + currentGroup.get(i).tokens.size() + " jetons)->" + cloneSet2.tokens);
								}
								cloneSetPairBasket.remove(currentCloneSetPair);
							}
						}
					}
				}

				resultGroups.add(currentGroup);
			}


			Vector<HashMap<Operation,TreeSet<Integer>>> result = new Vector<HashMap<Operation,TreeSet<Integer>>>();
			for(Vector<CloneSet> cloneSets : resultGroups){
				HashMap<Operation,TreeSet<Integer>> theTreeSet = new HashMap<Operation,TreeSet<Integer>>();
				for(CloneSet cS : cloneSets){
					// If one operation appears twice with different token sets, the last put wins.
					theTreeSet.put(cS.operation, cS.tokens);
				}
				result.add(theTreeSet);
			}
			groups = result;
			// This flag is static, so after the first grouping every later grouping in any
			// instance prints traces.
			printTrace = true;
		}
		catch(Exception e) {throw new InternalException("CloneTester/createGroupsOfClone : " + e.getMessage());}

	}
	public Vector<HashMap<Operation,TreeSet<Integer>>> getExtraMethodCloneClasses() {
		// The detector always exists after construction, because the SIMIAN path exits the process
		// instead.
		return this.myCloneDetectorCCFinderX.getExtraMethodCloneClasses();
	}
	public Vector<IntraMethodCloneClass> getIntraMethodCloneClasses() {
		return this.myCloneDetectorCCFinderX.getIntraMethodCloneClasses();
	}

}
