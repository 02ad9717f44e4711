package com.gallalor.mappingTemplate;

import com.gallalor.clones.MethodCloneAnalyser;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.IntraMethodCloneClass;
import com.gallalor.structures.Operation;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

public class MappingTemplatesDiscoverer
{	
	/**
	 * The log, its indentation and the templates are static, so every instance of this class
	 * shares and appends to the same ones.
	 */
	private static String tabLog = "";
	
	private static StringBuilder log = new StringBuilder();
	
	private static MappingTemplates mappingTemplates = new MappingTemplates();
	
	@SuppressWarnings("unchecked")
	private Vector<HashMap<Operation, Vector<Integer>>> cloneGroups = null;
	
	private HashMap<Operation, String> mapIdToFile = null;
	
	// Le PSM
	public static ClasseList PSM;
	
	private String systemName = null;
	
	private String baseName = null;
	
	// Lie un identifiant PSM au MappingTemplate généralisé associé.
	private HashMap<Identifier, MappingTemplate> mapIdentifierMappingTemplate = null;
	
	/**
	 * Cette méthode étudie la mise en commun possible des invocations de template par les fonctions
	 * des listes d'opérations des ClassifierMappingTemplates :
	 * <br/>
	 * Si une liste d'opérations contient plus d'une occurence à un même OperationMappingTemplate alors elles sont remplacées
	 * par un mergeOperations(call_template(...)).
	 */
	private void generalizeOperations()
	{
		try
		{
			// When there are no operation templates, nothing is logged or changed.
			if(getMappingTemplates().getOperationMappingTemplates() != null && getMappingTemplates().getOperationMappingTemplates().size() != 0)
			{
				// Construisons une table rapide entre les opérations PSM et leurs OperationMappingTemplates associés.
				HashMap<Operation, OperationMappingTemplate> mapOperationToOperationMappingTemplate = new HashMap<Operation, OperationMappingTemplate>();
				for(OperationMappingTemplate currentOperationMappingTemplate : getMappingTemplates().getOperationMappingTemplates())
				{
					for(Identifier currentIdentifier : currentOperationMappingTemplate.getPSMElements())
					{
						// Every PSM element of an OperationMappingTemplate must be an Operation
						// here. Anything else throws a ClassCastException, which is reported as an
						// InternalException.
						Operation currentOperation = (Operation)currentIdentifier;
						// If an operation is listed by two templates, the one put last wins.
						mapOperationToOperationMappingTemplate.put(currentOperation, currentOperationMappingTemplate);	
					}
				}
				
				addToLog("BEGIN generalizeOperations", 1);
				
				// Pour chaque classifierMappingTemplate.
				for(ClassifierMappingTemplate currentMappingTemplate : getMappingTemplates().getClassifierMappingTemplate())
				{
					// Pour chaque mapping entre OperationMappingTemplate et liste d'opérations associées.
					HashMap<OperationMappingTemplate, Vector<Operation>> mapOperationMappingTemplateToOperation = new HashMap<OperationMappingTemplate, Vector<Operation>>();
					
					// Inutile de détecter une factorisation s'il n y a pas plusieurs opérations...
					if(currentMappingTemplate.getOperationList().size() > 1)
					{						
						// Pour chaque opération associée (à travers leur mapping template) à ce classifierMappingTemplate
						for(Object currentOperation :currentMappingTemplate.getOperationList())
						{
							// On récupère le MappingTemplate associé.
							// Cela ne devrait jamais pouvoir être null (sauf si une opération n'a pas de méthode dans les sources ?).
							OperationMappingTemplate currentOperationMappingTemplate = mapOperationToOperationMappingTemplate.get(currentOperation);
							
							// On récupère la liste de fonctions associée au Mapping Template de l'opération courante.
							Vector<Operation> operations = mapOperationMappingTemplateToOperation.get(currentOperationMappingTemplate);
							
							// Et si elle n'est toujours pas créée.
							if(operations == null)
							{
								// Alors création et ajout.
								operations = new Vector<Operation>();
								mapOperationMappingTemplateToOperation.put(currentOperationMappingTemplate, operations);
							}
							
							// Puis on ajoute l'opération PSM à sa liste d'opérations associées.
							operations.add((Operation)currentOperation);
						}
						
						// OK, il n'y a plus qu'à regarder si pour un même MappingTemplate plusieurs opérations sont associées.
						for(OperationMappingTemplate currentOperationMappingTemplate : mapOperationMappingTemplateToOperation.keySet())
						{
							Vector<Operation> operations = mapOperationMappingTemplateToOperation.get(currentOperationMappingTemplate);
							
							
							if(operations.size() > 1)
							{
								addToLog("BEGIN pour le classifierMappingTemplate : " + currentMappingTemplate.getName(), 1);
								
								// Factorisation possible
								
								// On vire les opérations en double de la liste :
								currentMappingTemplate.getOperationList().removeAll(operations);
								
								addToLog("Les opérations : " + operations + " appelent le même template.",0);
								addToLog("Remplace par : mergeOperations(" + currentOperationMappingTemplate.getContext() + ", call_template(" + currentOperationMappingTemplate.getName() + "))",0);
								
								addToLog("END pour le classifierMappingTemplate : " + currentMappingTemplate.getName(), -1);
		
								// Et on ajoute un template de formule à la place.
								Formula formule = new Formula(currentOperationMappingTemplate.getContext(), currentOperationMappingTemplate);
		
								currentMappingTemplate.getOperationList().add(formule);
							}
						}
					}
				}
				
				addToLog("END generalizeOperations", -1);				
			}
		}
		catch(Exception e)
		{
			// Only the message of the original exception is carried into the InternalException.
			throw new InternalException("MappingTemplatedDiscover/generalizeOperations : " + e.getMessage());
		}
	}
	
	/**
	 * Trouve la méthode invoquée pour remplacer le champ d'un mappingTemplate.
	 * @param argFieldName le nom du champ à obtenir grâce à la méthode d'accès.
	 * @param argCurrentClasse la classe pour laquelle il faut trouver la méthode à invoquer.
	 * @return la méthode d'accès pour le champ dont le nom est spécifié en paramètre.
	 */
	private Method getMappingTemplateFieldGetter(String argFieldName, Class<?> argCurrentClasse)
	{
		try
		{
			Method result = null;
			
			// The getter name is "get" followed by Utilities.up1 of the field name.
			String methodName = "get" + Utilities.up1(argFieldName);

			// On recherche l'attribut dans les classes mères si nécessaire.
			while(argCurrentClasse != null && result == null)
			{
				try
				{
					// getMethod finds only public methods with no parameters. The result is null
					// when no class in the chain declares such a getter.
					result = argCurrentClasse.getMethod(methodName);
				}
				catch(Exception e)
				{
					result = null;
				}
				
				argCurrentClasse = argCurrentClasse.getSuperclass();
			}
			
			return result;
		}
		catch(Exception e)
		{
			throw new InternalException("MappingTemplatedDiscover/contextualizeVariations : " + e.getMessage());
		}
	}
	
	/**
	 * Cette méthode regroupe les mappingTemplate par ensemble de templates similaires.
	 * Devraient être similaires :
	 * <br/>
	 * - Tous les classifier templates
	 * <br/>
	 * - Tous les parameter mapping templates
	 * @return tous les ensembles de mappingTemplates similaires.
	 */
	private Vector<Vector<MappingTemplate>> groupSimilarMappingTemplates()
	{
		Vector<MappingTemplate> allTemplates = mappingTemplates.getAllTemplates();
		allTemplates.addAll(mappingTemplates.getParameterMappingTemplates());
		Vector<Vector<MappingTemplate>> result = new Vector<Vector<MappingTemplate>>();
		
		try
		{	
			// Une copie de la liste de tous les mappingTemplates.
			Vector<MappingTemplate> copyOfmappingTemplates = new Vector<MappingTemplate>(allTemplates);
			
			// Tant que tous les templates n'ont pas été regroupés.
			while(!copyOfmappingTemplates.isEmpty())
			{
				// The first remaining template seeds each group, and it is always removed by the
				// removeAll below, so the loop ends. Candidates must have the same runtime class,
				// and the very same context and primary PSC objects, because == compares
				// references.
				MappingTemplate aMappingTemplate = copyOfmappingTemplates.firstElement();
				
				// Groupe de liste de mappingTemplates similaires
				Vector<MappingTemplate> similars = new Vector<MappingTemplate>();
				
				similars.add(aMappingTemplate);
				
				// On parcourt les autres templates similaires.
				for(MappingTemplate currentOtherMappingTemplate : copyOfmappingTemplates)
				{
					// Si ce n'est pas le template actuellement testé (sinon tout le monde est similaire) et s'ils sont de la même classe.
					if(currentOtherMappingTemplate != aMappingTemplate && currentOtherMappingTemplate.getClass() == aMappingTemplate.getClass())
					{
						// Si le PSC est différent par exemple, tant pis.
						if(currentOtherMappingTemplate.getContext() == aMappingTemplate.getContext() && currentOtherMappingTemplate.getPrimaryPSC() == aMappingTemplate.getPrimaryPSC())
						{
							// On doit éviter que dans un groupe il y ait deux templates associés à deux attributs/méthodes/classes liés à deux composants PIC différents.
							// par exemple deux attributs associés à la même classe mais à deux composants différents.
							// En effet ils ne peuvent être mis sur la même interface (une variation ne peut être paternée dans deux composants à la fois).
							// Par contre si une méthode est associée à un attribut d'une certaine classe, et que cet attribut vient d'une autre classe, alors cette méthode
							// n'est pas concernée car elle ne peut être surchargée specifiquement. Par exemple :
							// Si une classe PSM P1 avec la méthode M1 est surchargée par une classe P2 avec un attribut A1, et que ta classe P2 est surchargée par P3 avec
							// un autre attribut, alors il ne faudra pas fusionner le template de la méthode P1.M1 avec tous les autres templates attributs de l'instance P1
							// (attribut de P2 et de P3)
							
							boolean ok = true;
							
							// A candidate is rejected if any template already in the group targets
							// an attribute or operation from the same origin, and that target's
							// owning class is linked to the same PIC.
							for(MappingTemplate currentSimilarMmappingTemplate : similars)
							{
								// Si les cibles sont soit des attributs soit des méthodes.
								if((currentSimilarMmappingTemplate.getDerivationMap().getDestination() instanceof Operation) || currentSimilarMmappingTemplate.getDerivationMap().getDestination() instanceof Attribute)
								{
									// Si les cibles appartiennent à la même origine.
									if(currentSimilarMmappingTemplate.getDerivationMap().getOrigin() == currentOtherMappingTemplate.getDerivationMap().getOrigin())
									{
										// Et si les deux sont introduits pour les mêmes modifications.
										if(((Classe)PSM.getMapMembersToClass().get(currentSimilarMmappingTemplate.getDerivationMap().getDestination())).getLinkedPIC() 
											== ((Classe)PSM.getMapMembersToClass().get(currentOtherMappingTemplate.getDerivationMap().getDestination())).getLinkedPIC())
										{
											ok = false;
											break;
										}
									}
								}
							}
							
							if(ok) similars.add(currentOtherMappingTemplate);
						}
					}
				}
				
				// Enlève les templates similaires dans la liste copyOfmappingTemplates.
				copyOfmappingTemplates.removeAll(similars);

				// Ajout de la liste si elle possède au moins 2 éléments.
				if(similars.size() > 1)
				{
					// Seeds that attracted no other template are not kept.
					result.add(similars);
				}
			}

			// Pour chaque vecteurs de mappingTemplate similaires.
			for(Vector<MappingTemplate> currentVector : new Vector<Vector<MappingTemplate>>(result))
			{
				// Si le premier est associé à un PSC NONE, alors on les vire tous.
				if(currentVector.firstElement().getPrimaryPSC().getName().equals("NONE"))
				{					
					// On le retire de la liste.
					result.remove(currentVector);
				}
			}
			
			return result;
		}
		catch(Exception e)
		{
			throw new InternalException("MappingTemplatedDiscover/groupSimilarMappingTemplates : " + e.getMessage());
		}	
	}
	
	
	/**
	 * Renvoie tous les groupes de mappingTemplates identiques.
	 * @param mappingTemplates la liste des mappingTemplates à étudier.
	 * @return groupes de mappingTemplate identiques.
	 */
	private Vector<Vector<MappingTemplate>> groupIdenticaldMappingTemplates(Vector<MappingTemplate> mappingTemplates)
	{	
		try
		{
			// La copie intermédiaire.
			Vector<MappingTemplate> copyList = new Vector<MappingTemplate>();
			copyList.addAll(mappingTemplates);
			
			// Le résultat.
			Vector<Vector<MappingTemplate>> result = new Vector<Vector<MappingTemplate>>();
			
			// Tant que tous les mappingTemplate n'ont pas été mis en groupe.
			while(copyList.size() > 0)
			{
				// Récupération du premier élement, qui va servir de modèle pour la comparaison.
				MappingTemplate firstMappingTemplate = copyList.firstElement(); 
				
				// Suppression de la liste.
				copyList.remove(firstMappingTemplate);
				
				Vector<MappingTemplate> cloneList = new Vector<MappingTemplate>();
				cloneList.add(firstMappingTemplate);

				// Pour chaque mappingTemplate à comparer avec le premier.
				for(MappingTemplate currentMappingTemplate : new Vector<MappingTemplate>(copyList))
				{
					// S'ils sont identiques.
					if(currentMappingTemplate.areClone(firstMappingTemplate))
					{
						// On l'ajoute à la liste des clones.
						cloneList.add(currentMappingTemplate);
						// Et on le vire de la copie.
						copyList.remove(currentMappingTemplate);
					}
				}

				// On l'ajoute aux groupes de mappingTemplates similaires.
				result.add(cloneList);
			}
			
			// Et voilà.
			return result;
		}
		catch(Exception e)
		{
			throw new InternalException("MappingTemplatedDiscover/groupeClonedMappingTemplates : " + e.getMessage());
		}
	}
	
	private Vector<IntraMethodCloneClass> intraMethodCloneClasses = null;
	
	/**
	 * Trouve les clones dans les source du système à l'aide de l'outil CCFINDER.
	 */
	private void findCodeClone()
	{
		try
		{
			// The method-to-file map must be filled before the clone analysis is run. The split
			// methods are read from baseName followed by \splitedMethods.
			fillmapIdToFile();
			
			MethodCloneAnalyser myCloneTester = new MethodCloneAnalyser(PSM, baseName + "\\splitedMethods", systemName, "CCFINDER", true,1);
			
			intraMethodCloneClasses = myCloneTester.getIntraMethodCloneClasses();
		}
		catch(Exception e)
		{
			throw new InternalException("TemplatesGenerator/createCodeCloneTemplates : " + e.getMessage());
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void printClones()
	{
		try
		{
			// Pour chaque groupe de méthodes clonées.
			for(HashMap<Operation, Vector<Integer>> currentMapMethodLines : cloneGroups)
			{
				Vector<String> vectorStrings = new Vector<String>();
				
				for(Operation currentClonedOperation : currentMapMethodLines.keySet())
				{
					vectorStrings.add("{" + ((Classe)PSM.getMapMembersToClass().get(currentClonedOperation)).getCompleteName() + "." + currentClonedOperation.getName() + "(" + currentClonedOperation.getParameterList().getCount() + " params)}");
				}
				
				// Boucle sur les méthodes clonées.
				for(Operation currentClonedMethod : currentMapMethodLines.keySet())
				{
					// Tokens clonés pour cette méthode.
					Vector<Integer> theClonedTokens = currentMapMethodLines.get(currentClonedMethod);
				
					String fileName = mapIdToFile.get(currentClonedMethod);
					
					// Operations that have no split file are skipped.
					if(fileName == null) 
					{ 
						continue; 
					}
					
					// Tokenisation du fichier java de cette méthode.
					Vector<CodeElement> theTokens = Utilities.tokenizeJavaFile(fileName);
									
					boolean firstAccoladeFound = false;
					
					int previous = -1;
					
					for(Integer currentTokenNumber : theClonedTokens)
					{		
						previous = currentTokenNumber;
						
						if(theTokens.get(currentTokenNumber).getTexte().trim().startsWith("{"))
						{
							firstAccoladeFound = true;
						}
					}
					
					// Template associé à cette méthode (permet de retrouver les lignes correspondantes).
					OperationMappingTemplate relatedMappingTemplate = (OperationMappingTemplate)mapIdentifierMappingTemplate.get(currentClonedMethod);
					
					Vector<Integer> clonedTokensNumber = currentMapMethodLines.get(currentClonedMethod);
										
					// Premier token, inclus.
					int minTokenNumber = clonedTokensNumber.firstElement();
					
					// Dernier token, exclu.		
					int maxTokenNumber = clonedTokensNumber.lastElement();
					
					int minPosition = theTokens.get(minTokenNumber).getOffset();
					
					int maxPosition = theTokens.get(maxTokenNumber).getOffset();
					
					String result  = "";
					
					for(CodeElement currentCodeElement : relatedMappingTemplate.getSpecification())
					{
						// Only specification elements whose offset falls within [minPosition,
						// maxPosition) are kept, measured against the offsets of the split file's
						// tokens.
						if(currentCodeElement.getOffset() >= minPosition && currentCodeElement.getOffset() < maxPosition)
						{
							// On ignore les éléments "entre" en début de chaîne.
							if(result.length() == 0 && currentCodeElement.getType().equals("entre"))
							{
								continue;
							}
							
							// A tab followed by # becomes a space, each element is followed by a
							// tab, and line breaks are dropped. For example, "a\t#b" gives "a
							// b\t".
							result += (currentCodeElement.getTexte().replace("\t#", " ") + "\t").replace("\n", "").replace("\r", "");
						}
					}
				}
			}
		} 
		catch(Exception e)
		{
			throw new InternalException("TemplatesGenerator/ printClones : " + e.getMessage());
		}
	}
	
	/**
	 * Associe chaque identifiant de méthodes à son fichier java de découpage.
	 */
	private void fillmapIdToFile()
	{
		try
		{
			mapIdToFile = new HashMap<Operation, String>();
			int lastSlah;
			int lastUnderScore;
			int lastDot;
			
			File dir = new File(baseName + "\\splitedMethods");
			
			// Tous les fichiers du dossier.
			StrList list = new StrList();
			Utilities.visitAllDirsAndFiles(dir,list,"","java");
						
			// Pour chaque fichier :
			for(String currentFileName : list)
			{
				// Extraction de l'identifiant de la méthode.
				lastSlah  = currentFileName.lastIndexOf("\\");
				lastUnderScore = currentFileName.lastIndexOf("_");
				lastDot = currentFileName.lastIndexOf(".");
				
				String number = null;
								
				try
				{
					// Récupération de l'identifiant de méthode.
					number = currentFileName.substring(lastSlah + 1, lastUnderScore);

					// Récupération de la méthode elle-même.
					Operation operation = (Operation)PSM.getOperationIdToOperationMap().get(Integer.parseInt(number));
					
					// Et enregistrement dans la HashTable.
					mapIdToFile.put(operation, currentFileName);
				}
				catch(Exception e)
				{
					// This is reached by a non-numeric id or a name without an underscore after
					// the last backslash. The name is printed without its extension, and the
					// process then exits with status 0.
					Utilities.afficherSurConsole("erreur dans createCodeCloneTemplates"
							+ currentFileName.substring(lastSlah + 1, lastDot));
					System.exit(0);
				}
			}
		} 
		catch(Exception e)
		{
			throw new InternalException("TemplatesGenerator/associateSplittedFileToOperations : " + e.getMessage());
		}
	}
	
	
	/**
	 * Pour enlever d'autres lignes de logs.
	 * @return le log filtré.
	 */
	private String getFiltratedLog()
	{
		try
		{
			Vector<String> toDelete = new Vector<String>();
			
			String log = MappingTemplatesDiscoverer.log.toString();
			
			toDelete.clear();
			
			toDelete.add("type");
			toDelete.add("visibility");
			toDelete.add("context");
			toDelete.add("PSC");
			toDelete.add("parentClassifierMappingTemplate");
			toDelete.add("superClassifier");
			toDelete.add("packageName");
			toDelete.add("superClassPackageName");
			toDelete.add("implementedInterface");
			toDelete.add("importPackage");
			toDelete.add("specification");
			toDelete.add("initialValue");
			toDelete.add("changeability");
			toDelete.add("raisedException");
			
			for(String s : toDelete)
			{
				// Removes a BEGIN/END pair for this field only when nothing was logged between
				// them. \p{Space}* absorbs the indentation that addToLog puts before each line.
				// For example, LINES_SEPARATOR + "  BEGIN parametrizeVariations for field
				// \"type\"" + LINES_SEPARATOR + "  END parametrizeVariations" disappears entirely.
				// The field names are plain letters, so they need no regex escaping.
				log = log.replaceAll(Utilities.LINES_SEPARATOR + "\\p{Space}*BEGIN parametrizeVariations for field \"" + s + "\"" + Utilities.LINES_SEPARATOR +"\\p{Space}*END parametrizeVariations", "");
			}
			
			toDelete.clear();
			
			toDelete.add("contextualizeClassifierMappingTemplateSuperClassifier");
			toDelete.add("contextualizeClassifierMappingTemplateImportPackage");
			toDelete.add("contextualizeClassifierMappingTemplateImplementedInterface");
			toDelete.add("contextualizeClassifierMappingTemplateName");
			toDelete.add("contextualizeClassifierMappingTemplatePackageName");
			toDelete.add("contextualizeAttributeMappingTemplateChangeability");
			toDelete.add("contextualizeAttributeMappingTemplateInitialValue");
			toDelete.add("contextualizeAttributeMappingTemplateName");
			toDelete.add("contextualizeAttributeMappingTemplateType");
			toDelete.add("contextualizeAttributeMappingTemplateVisibility");
			toDelete.add("contextualizeOperationMappingTemplateName");
			toDelete.add("contextualizeOperationMappingTemplateParameters");
			toDelete.add("contextualizeOperationMappingTemplateRaisedException");
			toDelete.add("contextualizeOperationMappingTemplateReturnType");
			toDelete.add("contextualizeOperationMappingTemplateSpecification");
			toDelete.add("contextualizeOperationMappingTemplateVisibility");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationWithDerivedParameters");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationWithOriginClassAttributes");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationWithOriginClass");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationExtendContextualization");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationMergeConsecutiveContextualizationOfASameElement");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationMergeConsecutiveSimilarTags");
			toDelete.add("linkPSMClassifierOperationsToPIC");
			toDelete.add("linkPSMClassifierAttributesToPIC");
			toDelete.add("linkPICAssociationEndToPSMElements");
			toDelete.add("linkPSMClassifierOperationParametersToPIC");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationMergeConsecutiveContextualizationOfASameElement");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationMergeConsecutiveSimilarTags");
			toDelete.add("linkPSMClassifierOperationParametersToPSC");
			toDelete.add("linkPSMClassifierAttributesToPSC");
			toDelete.add("linkPSMClassifierOperationsToPSC");
			toDelete.add("linkPSMClassifierOperationsToPIC");
			toDelete.add("linkPSMClassifierOperationsToPIC");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationWithOriginClassAssociationEnds");
			toDelete.add("contextualizeOperationMappingTemplateSpecificationWithOriginClassifier");
			toDelete.add("mergeSameElementConsecutiveContextualizationInOperationMappingTemplateSpecification");
			toDelete.add("linkPSMClassifierOperationParametersToPICStep1");
			toDelete.add("linkPSMClassifierOperationParametersToPICStep2");
			toDelete.add("extendOperationMappingTemplateSpecificationContextualization");
			toDelete.add("replaceContextualizationClonesInOperationMappingTemplateSpecification");
			toDelete.add("mergeSimilarElementConsecutiveContextualizationInOperationMappingTemplateSpecification");
			toDelete.add("mergeConsecutiveIdenticalRepetitiveCodeInOperationMappingTemplateSpecification");
			toDelete.add("contextualizeParameterMappingTemplateName");
			toDelete.add("contextualizeParameterMappingTemplateDirectionKind");
			toDelete.add("contextualizeParameterMappingTemplateName");
			toDelete.add("extractConstantsInParametredCode");
			toDelete.add("contextualizeVariableDeclaration");
			toDelete.add("contextualizeVariableAssignation");
			toDelete.add("contextualizeVariableDeclarationTypeByOriginClasseAttributeAndAssociationEndType");
			toDelete.add("contextualizeVariableAssignationTypeByOriginClasseAttributeAndAssociationEndType");
			toDelete.add("removeElementProperties");
									
			for(String s : toDelete)
			{
				// Removes a step only when its BEGIN and END lines are adjacent, one pass per name
				// in list order. An outer step whose only content is a listed inner step survives
				// if the outer name is processed before the inner one. Repeated names are harmless
				// because the second pass finds nothing left.
				log = log.replaceAll(Utilities.LINES_SEPARATOR + "\\p{Space}*BEGIN " + s + Utilities.LINES_SEPARATOR +"\\p{Space}*END " + s, "");
			}
			
			// This is a single left-to-right pass, so two separators in a row become one, but
			// three in a row still leave two. The guillemets are stripped, and the \0 and \001
			// characters become spaces.
			return log.replace("«", "").replace("»", "").replace('\0', ' ').replace('\001', ' ').replace(Utilities.LINES_SEPARATOR + Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR);
		}
		catch(Exception e)
		{
			throw new InternalException("MappingTemplatesDiscoverer/getFiltratedLog : " + e.getMessage());
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------  Accesseurs ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public MappingTemplates getMappingTemplates()
	{
		return mappingTemplates;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------- Utilitaires ----------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------	
	
	
	public static void addToLog(String argLine, int argTabulation)
	{
		try
		{
			if(log != null)
			{
				// The tab is removed before an END line so that END lines up with its BEGIN. It is
				// added after a BEGIN line so only the lines inside the block are indented. Any
				// value other than 1 or -1 leaves the indentation unchanged: BEGIN at "", inner
				// lines at "  ", END back at "".
				if(argTabulation == -1) decrementTab(1);
				
				log.append(tabLog + argLine + Utilities.LINES_SEPARATOR);
				
				if(argTabulation == 1) tabLog += "  ";
			}
		}
		catch(Exception e)
		{
			throw new InternalException("MappingTemplatesDiscoverer/addToLog : " + e.getMessage());
		}
	}
	
	public static void decrementTab(int arg)
	{
		try
		{
			for(int i = 0; i < arg; i++)
			{
				// Indentation never goes below empty, so extra decrements are ignored.
				if(tabLog.length() >= 2)
				{
					tabLog = tabLog.substring(2);
				}
			}
		}
		catch(Exception e)
		{
			throw new InternalException("MappingTemplatesDiscoverer/decrementTab : " + e.getMessage());
		}
	}
}
