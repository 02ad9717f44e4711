package com.gallalor.mappingTemplate;
import com.gallalor.clones.MethodCloneAnalyser;
import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.configuration.Configuration;
import com.gallalor.dataflow.AttributeToLocalVariableAnalyzer;
import com.gallalor.dataflow.ParameterToAttributeAnalyzer;
import com.gallalor.exceptions.InternalException;
import com.gallalor.export.MonUMLExporter;
import com.gallalor.export.QVTGenerator;
import com.gallalor.rapport.RapportValidationCreationDesTemplates;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.CodeRange;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.ImplementedInterface;
import com.gallalor.structures.IntraMethodCloneClass;
import com.gallalor.structures.LocalVariable;
import com.gallalor.structures.Operation;
import com.gallalor.structures.PRP;
import com.gallalor.structures.Parameter;
import com.gallalor.structures.RaisedException;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.StringReverseLengthOrderedComparator;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Builds mapping templates from derivation map elements that pair PSM (destination) elements with
 * their PIM origins. With contextualization on, concrete names in the destination are turned into
 * context expressions.
 *
 * Builds the derivation maps that link each PSM element to its origin element, then turns them
 * into mapping templates. In a template, concrete values taken from the origin are replaced by
 * context keywords. Contextualization happens only when
 * ArgumentsConsole.isContextualizerlesmodelesdetransformation() is true. Otherwise every
 * destination value passes through unchanged. Any exception raised inside a method is rethrown as
 * an InternalException whose message starts with the method name.
 *
 * Most state here is static, so the masks, the hidden lists and the used PSC names are shared by
 * every instance and kept from one call to the next.
 *
 * Logs how PSM classifiers, attributes, operations and parameters are linked to PIM elements (PIC)
 * and to PSCs, and how derivation map elements turn into mapping templates. PSM and PIM are static
 * and shared, so they must be set before any method that looks members up in their maps.
 */
public class MappingTemplatesDiscoverer
{
  /* ATTRIBUTS */
  public static final char SEPARATOR_OPEN = 18;
  public static final char SEPARATOR_CLOSE = 19;
  public static final char SEPARATOR_OPEN_PSC_FOR_EACH = 20;
  public static final char SEPARATOR_CLOSE_PSC_FOR_EACH = 21;
  
  public static final char VIRGULE = 22;
  public static final int DECREMENT_TAB = -1;
  public static final int NO_CHANGE_TAB = 0;
  public static final int INCREMENT_TAB = 1;
  /**
	 * The log, its indentation and the templates are static, so every instance of this class
	 * shares and appends to the same ones.
	 * Indentation prefix for multi-line log blocks. It is static, so every instance and thread
	 * shares one value.
   */
  private static String tabLog = "";
  private static StringBuilder log = new StringBuilder();
  private static int maskCpt = 0;
  /**
   * These maps, vectors and mappingTemplates are static, so they accumulate across every instance
   * built in the same JVM.
   */
    public static HashMap<String, String> mapHiddenIdentifierIdToIdentifier = new HashMap<String, String>();
    public static HashMap<String, String> mapHiddenIdentifierToIdentifierId = new HashMap<String, String>();
    static Vector<String> hiddenIdentifier = new Vector<String>();
    static Vector<String> hiddenIdentifierId = new Vector<String>();
	/**
	 * Liste des PSC générées pour la méthode
	 * {@link #createPSCFromAStringType(String , String)}
	 */
	private static Vector<String> PSCNames = new Vector<String>();
  /**
	 * Static, so the registry is shared by every instance of the discoverer.
	 * The static field is shared by every instance of the discoverer.
	 * Static and shared by all instances, so parameter templates registered here by one instance
	 * are visible to every other.
   */
  private static MappingTemplates mappingTemplates = new MappingTemplates();
	// Attributes
  /**
   * Read by discoverOperationDerivationMap as the list it walks. It starts as null, so it must be
   * assigned before that method runs. Otherwise the for-each throws a NullPointerException, which
   * reaches the caller wrapped in an InternalException.
   */
  private Vector<ClassifierDerivationMapElement> classifierDerivationMap = null;
  private ParameterToAttributeAnalyzer myParameterToAttributeAnalyzer = null;
  private AttributeToLocalVariableAnalyzer attributeToLocalVariableAnalyzer;
	@SuppressWarnings("unchecked")
	private Vector<HashMap<Operation, Vector<Integer>>> cloneGroups = null;
  private HashMap<Operation, String> mapIdToFile = null;
	private Vector<IntraMethodCloneClass> intraMethodCloneClasses = null;
	// Lie un identifiant PSM au MappingTemplate généralisé associé.
	private HashMap<Identifier, MappingTemplate> mapIdentifierMappingTemplate = null;
	// Le PSM
  /** La liste des éléments du PSM obtenue à partir du modèle PSM. */
  /**
	 * This is static, so every instance reads and updates the same PSM.
	 * Static and null until assigned. The lookup and marking methods here dereference PSM and PIM,
	 * so both must be set before those methods run.
	 * PSM and PIM must be assigned before any contextualization runs; the member-to-class lookups
	 * below depend on them.
   */
  public static ClasseList PSM;
  public static ClasseList PIM;
  private Vector<PSC> platformModel;
  private String systemName = null;
  private String basePath = null;
  private String baseName = null;
	/**
	 * These placeholders are assigned when no PSC matches an element, so every element ends with a
	 * primary PSC.
	 */
  public static final ParameterPSC NONE_PARAMETER_PSC = ParameterPSC.getOrCreate("NONE");
  public static final AttributePSC NONE_ATTRIBUTE_PSC = AttributePSC.create("NONE");
  public static final ClassifierPSC NONE_CLASSIFIER_PSC = ClassifierPSC.create("NONE");
  public static final OperationPSC NONE_OPERATION_PSC = OperationPSC.createFromName("NONE");
  
  public MappingTemplatesDiscoverer(ClasseList argPSM, ClasseList argPIM, Vector<PSC> argPlatformModel)
  {
    try
    {
      baseName = Configuration.getProperty("baseName");
      basePath = Configuration.getProperty("limiteMin");
      systemName = Configuration.getProperty("nomSystem");
      // PSM and PIM are public statics, replaced by each construction.
      PSM = argPSM;
      PIM = argPIM;
      PIM.setClassesHeritedByClasses();
      PSM.setClassesHeritedByClasses();
      platformModel = argPlatformModel;
      // Sorted before discovery so every later pass over platformModel sees the comparator's
      // order.
      Collections.sort(platformModel, new PSCReverseLengthOrderedComparator());
      discoverMappingTemplates();
      addPSCToAllOriginPSMElement();
      Utilities.stringToFile("traces.txt", getFiltratedLog() + Utilities.LINES_SEPARATOR);
      // The marked PIM goes where TransformationsExecutor reads it.
      new MonUMLExporter(PIM, Configuration.getProperty("dossierQVT") + File.separator + systemName + "_PIM_marked");
      // If the file does not exist, File.delete just returns false, and that result is ignored.
      File file = new File(Configuration.getProperty("dossierPSMRegenere") + File.separator + Configuration.getProperty("nomSystem") + "_PSM_regenere.MonUML");
      file.delete();
      Utilities.afficherSurConsole("MappingTemplatesDiscoverer : termin\u00e9 !");
      if (ArgumentsConsole.isMesurerlaqualitedesmodelesdetransformation()) {
        utilTestTemplateQuality();
      }
    }
    catch (Exception e)
    {
      // Inner methods already throw InternalException with their own prefix, so the messages nest,
      // e.g. "MappingTemplatesDiscoverer/MappingTemplatesDiscoverer :
      // MappingTemplatesDiscoverer/discoverMappingTemplates : ...". Only the message is kept.
      throw new InternalException("MappingTemplatesDiscoverer/MappingTemplatesDiscoverer : " + e.getMessage());
    }
  }
  
  public void fillMethodCode()
  {
    for (Classe c : PSM) {
      for (Operation o : c.getOperationList())
      {
        String fileName = c.getCompleteName() + "_" + o.getSignature() + ".txt";
        // Example: baseName "base", class "a.B", signature "f(int, String)" gives
        // "base/codeMethodes/a_B_f__int__String___txt". Every dot of the file's name is replaced,
        // including the one before "txt"; baseName is kept as it is.
        fileName = baseName + File.separator + "codeMethodes" + File.separator + fileName.replace(".", "_").replace("(", "__").replace(")", "__").replace(" ", "_").replace(",", "_");
        // The 255-character cap counts the whole path, baseName and directory included.
        if (fileName.length() > 255) {
          fileName = fileName.substring(0, 255);
        }
        String code = o.getSpecification();
        // Operations with a null specification write no file.
        if (o.getSpecification() != null) {
          Utilities.stringToFile(fileName, code);
        }
      }
    }
  }
  
  private void utilTestTemplateQuality()
  {
    try
    {
      StrList names = PIM.classesAndMembersNameToStrList();
      // "name" and "type" are taken out of the searched names, so they are never reported by the
      // scan below.
      names.removeName("name");
      names.removeName("type");
      // Reads the same path QVTGenerator writes in discoverMappingTemplates. If generation is off,
      // whatever file is already there is scanned.
      Vector<String> lines = Utilities.fileToVectorString(Configuration.getProperty("dossierQVT") + File.separator + Configuration.getProperty("nomSystem") + ".QVTO");
      
      // A 1-based line number in the .QVTO file, counted for every line, matched or not.
      int cpt = 1;
      // Reported for matches that come before the first mapping line.
      String currentTemplateName = "aucun";
      for (String currentLine : lines)
      {
        String pattern = null;
        if (currentLine.trim().startsWith("mapping"))
        {
          // 7 is the length of "mapping". Example: "mapping Foo(in x)" gives "Foo". A mapping line
          // without "(" makes substring(0, -1) throw, which ends the whole scan.
          currentTemplateName = currentLine.trim().substring(7).trim();
          currentTemplateName = currentTemplateName.substring(0, currentTemplateName.indexOf("("));
        }
        if ((pattern = Utilities.containsPatternSimple(currentLine, names)) != null) {
          Utilities.afficherErreur("[" + cpt + "]\t[" + pattern + "]\t" + currentLine.trim() + "\t[" + currentTemplateName + "]");
        }
        cpt++;
      }
    }
    catch (Exception e)
    {
      throw new InternalException("MappingTemplatesDiscoverer/utilTestTemplateQuality : " + e.getMessage());
    }
  }
  
  private void utilDiscoverDependencyBetweenPIMClassifiers()
  {
    try
    {
      for (Classe currentPIMClassifier : PIM) {
        for (Classe currentPSMClassifier : PSM) {
          // Identity comparison: only PSM classifiers linked to this exact PIM object count.
          if (currentPSMClassifier.getLinkedPIC() == currentPIMClassifier) {
            for (Operation currentOperation : currentPSMClassifier.getOperationList()) {
              for (RaisedException currentRaisedException : currentOperation.getRaisedException())
              {
                String currentRaisedExceptionName = currentRaisedException.getName();
                String currentRaisedExceptionNameShort = currentRaisedExceptionName;
                if (currentRaisedExceptionName.lastIndexOf(".") != -1) {
                  currentRaisedExceptionNameShort = currentRaisedExceptionNameShort.substring(currentRaisedExceptionNameShort.lastIndexOf(".") + 1);
                }
                Classe cible = null;
                
                // Lookup order is complete name, then the name after the last dot as complete
                // name, then both as short names. The first hit wins. Example:
                // "java.io.IOException" is also tried as "IOException".
                cible = PSM.getClassByCompleteName(currentRaisedExceptionName);
                if (cible == null) {
                  cible = PSM.getClassByCompleteName(currentRaisedExceptionNameShort);
                }
                if (cible == null) {
                  cible = PSM.getClassByShortName(currentRaisedExceptionName);
                }
                if (cible == null) {
                  cible = PSM.getClassByShortName(currentRaisedExceptionNameShort);
                }
                if (cible != null)
                {
                  Classe linkedPIC = (Classe)cible.getLinkedPIC();
                  if ((linkedPIC != null) && (linkedPIC != null)) {
                    // Exceptions linked back to the same PIM classifier are not dependencies and
                    // are not logged.
                    if (currentPIMClassifier != linkedPIC) {
                      addToLog("d\u00e9pendance\t" + currentPIMClassifier + "\t" + linkedPIC.getShortName() + "\tLa m\u00e9thode " + currentOperation.getName() + "de la classe du PSM " + currentPSMClassifier + " li\u00e9e \u00e0 " + currentPIMClassifier + " jette une exception du type" + cible.getShortName() + "(import " + currentRaisedExceptionNameShort + ";)" + " qui est li\u00e9e \u00e0 " + linkedPIC.getShortName(), NO_CHANGE_TAB);
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Only the dependencies were requested: stop once they are logged.
      System.exit(0);
    }
    catch (Exception e)
    {
      throw new InternalException("MappingTemplatesDiscoverer/utilDiscoverDependencyBetweenPIMClassifiers : " + e.getMessage());
    }
  }
  
  private void discoverMappingTemplates()
  {
    try
    {
      addToLog("BEGIN discoverMappingTemplates(IN metadata, IN PSM, IN PIM, IN platformModel, OUT mappingTemplates", INCREMENT_TAB);
      
      Utilities.afficherSurConsole("linkPSMClassifiersToPIC");
      
      linkPSMClassifiersToPIC();
      Utilities.afficherSurConsole("linkPSMClassifiersToPSC");
      linkPSMClassifiersToPSC();
      // When this flag is set, the call below ends the JVM, so nothing after it runs, including
      // the trace file written by the constructor.
      if (ArgumentsConsole.isdecouvrirseulementlesdependencesentrelespicsdeclassifier()) {
        utilDiscoverDependencyBetweenPIMClassifiers();
      }
      // The member passes below receive classifierDerivationMap, which starts null. They run only
      // after discoverClassifierMappingTemplates.
      if (!ArgumentsConsole.isDecouvrirseulementlescartesdederivation())
      {
        // Runs whenever derivation maps are not the only goal. Its result is kept only when
        // template discovery is on.
        Vector<ClassifierMappingTemplate> theClassifierMappingTemplates = discoverClassifierMappingTemplates();
        if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation())
        {
          Utilities.afficherSurConsole("createClassifierMappingTemplates");
          mappingTemplates.getClassifierMappingTemplate().addAll(theClassifierMappingTemplates);
          if (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdeclassificateur())
          {
            Utilities.afficherSurConsole("createAttributeMappingTemplates");
            Vector<AttributeMappingTemplate> theAttributeMappingTemplates = discoverAttributeMappingTemplates(classifierDerivationMap);
            if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
              mappingTemplates.getAttributeMappingTemplates().addAll(theAttributeMappingTemplates);
            }
            if ((ArgumentsConsole.isExecuterdfa()) && 
              (ArgumentsConsole.isExecuterdfavariablelocal())) {
              doDFAAttributeLocalVariable();
            }
            if (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdattribut())
            {
              Utilities.afficherSurConsole("createOperationMappingTemplates");
              Vector<OperationMappingTemplate> theOperationMappingTemplates = discoverOperationMappingTemplates(classifierDerivationMap);
              if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
                mappingTemplates.getOperationMappingTemplates().addAll(theOperationMappingTemplates);
              }
              if (ArgumentsConsole.isEnregistrerlecodedesoperationsindividuels()) {
                fillMethodCode();
              }
              if (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdoperation())
              {
                Utilities.afficherSurConsole("createParameterMappingTemplates");
                Vector<ParameterMappingTemplate> theParameterMappingTemplates = discoverParameterMappingTemplates(classifierDerivationMap);
                if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
                  mappingTemplates.getParameterMappingTemplates().addAll(theParameterMappingTemplates);
                }
              }
            }
          }
        }
        Utilities.afficherSurConsole("ArgumentsConsole.isDecouvrirlesmodelesdetransformation()");
      }
      // Clone generalization needs operation templates, so it is skipped in classifier-only and
      // attribute-only modes.
      if ((ArgumentsConsole.isExecuterDetectionDeClone()) && (ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) && (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdeclassificateur()) && (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdattribut()))
      {
        Utilities.afficherSurConsole("executeClone");
        generalizeInnerBodyClone();
      }
      if (ArgumentsConsole.isEnleverlesproprietesdelementsdanslesmodelesdetransformation())
      {
        Utilities.afficherSurConsole("removeElementProperties");
        generalizeElementProperties();
      }
      if (ArgumentsConsole.isGeneraliserlesmodelesdetransformation())
      {
        // Merging runs before any other generalization step, which therefore works on merged
        // templates.
        if (ArgumentsConsole.isFusionnerlesmodelesdetransformation())
        {
          Utilities.afficherSurConsole("merge");
          mergeMappingTemplates();
        }
        if (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdeclassificateur()) {
          detecterRafinementPSCDansTemplatesMembres();
        }
        if (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdoperation())
        {
          Utilities.afficherSurConsole("generalizeParameters");
          generalizeParameters();
        }
        Utilities.afficherSurConsole("generalizeImportPackages");
        
        generalizeImportPackages();
        
        Utilities.afficherSurConsole("generalizeAttributes");
        generalizeAttributes();
        
        Utilities.afficherSurConsole("generalizeOperations");
        generalizeOperations();
      }
      if (ArgumentsConsole.isGenerercodeqvtdesmodelesdetransformation())
      {
        Utilities.afficherSurConsole("QVTGenerator");
        // The third argument is the negation of the quality flag. utilTestTemplateQuality later
        // reads this same file.
        new QVTGenerator(Configuration.getProperty("dossierQVT") + File.separator + Configuration.getProperty("nomSystem") + ".QVTO", getMappingTemplates(), 
          !ArgumentsConsole.isMesurerlaqualitedesmodelesdetransformation());
      }
      if (ArgumentsConsole.isGenererrapportdecouvertedesmodelesdetransformation())
      {
        Utilities.afficherSurConsole("generateReport");
        new RapportValidationCreationDesTemplates(getMappingTemplates(), systemName, 
          PSM);
      }
      addToLog("END discoverMappingTemplates.", DECREMENT_TAB);
    }
    catch (Exception e)
    {
      throw new InternalException("MappingTemplatesDiscoverer/discoverMappingTemplates : " + e.getMessage());
    }
  }
  
  private void linkPSMClassifiersToPIC()
  {
    try
    {
      addToLog("BEGIN linkPSMClassifiersToPIC", INCREMENT_TAB);
      for (Classe currentPSMclassifier : PSM)
      {
        // The first PIM classifier, in toStack order, whose short name matches is linked. The
        // break stops the search there.
        for (Classe currentPICClassifier : PIM.toStack()) {
          if (Utilities.containsPattern(currentPSMclassifier.getShortName(), currentPICClassifier.getShortName()))
          {
            addToLog("BEGIN for PSM classifier " + currentPSMclassifier.getShortName(), INCREMENT_TAB);
            currentPSMclassifier.setLinkedPIC(currentPICClassifier);
            if (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdeclassificateur())
            {
              linkPSMClassifierAttributesToPIC(currentPICClassifier, currentPSMclassifier);
              if (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdattribut()) {
                linkPSMClassifierOperationsToPIC(currentPICClassifier, currentPSMclassifier);
              }
            }
            logLinkPSMClassifiersToPIC(currentPSMclassifier);
            
            // Closes the 1 opened by the per-classifier BEGIN above, so the 1 and -1 arguments
            // stay paired.
            addToLog("END linkPSMClassifierAttributesToPIC", DECREMENT_TAB);
            break;
          }
        }
        // Called for every PSM classifier, matched or not.
        logLinkPSMClassifiersToPIC2(currentPSMclassifier);
      }
      addToLog("END linkPSMClassifiersToPIC", DECREMENT_TAB);
    }
    catch (Exception e)
    {
      throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifiersToPIC : " + e.getMessage());
    }
  }
  
  private void linkPSMClassifierAttributesToPIC(Classe argPICClassifier, Classe argPSMclassifier)
  {
    try
    {
      addToLog("BEGIN linkPSMClassifierAttributesToPIC", INCREMENT_TAB);
      for (Attribute currentAttributePSM : argPSMclassifier.getAttributeList())
      {
        // The first matching attribute is taken.
        for (Attribute currentAttributePIC : argPICClassifier.getFamillyAttributeList().toStack()) {
          if (Utilities.containsPattern(currentAttributePSM.getName(), currentAttributePIC.getName()))
          {
            currentAttributePSM.setLinkedPIC(currentAttributePIC);
            break;
          }
        }
        // An association end replaces the attribute link only if its name is strictly longer. A
        // matching but shorter end is skipped and the search goes on. Example: for PSM attribute
        // "customerAddress", if "address" (7) and "customer" (8) both match, the end "customer"
        // wins.
        for (AssociationEnd anAssociationEndPIC : argPICClassifier.getFamillyAssociationEndStack()) {
          if ((Utilities.containsPattern(currentAttributePSM.getName(), anAssociationEndPIC.getName())) && (
            (currentAttributePSM.getLinkedPIC() == null) || (anAssociationEndPIC.getName().length() > currentAttributePSM.getLinkedPIC().getName().length())))
          {
            currentAttributePSM.setLinkedPIC(anAssociationEndPIC);
            break;
          }
        }
        // The classifier itself is linked last and wins only with a strictly longer name, or when
        // nothing matched.
        if ((Utilities.containsPattern(currentAttributePSM.getName(), argPICClassifier.getShortName())) && (
          (currentAttributePSM.getLinkedPIC() == null) || (argPICClassifier.getShortName().length() > currentAttributePSM.getLinkedPIC().getName().length()))) {
          currentAttributePSM.setLinkedPIC(argPICClassifier);
        }
        logLinkPSMClassifierAttributesToPIC(currentAttributePSM);
      }
      addToLog("END linkPSMClassifierAttributesToPIC", DECREMENT_TAB);
    }
    catch (Exception e)
    {
      throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierAttributesToPIC : " + e.getMessage());
    }
  }
  
  private void linkPSMClassifierOperationsToPIC(Classe argPICClassifier, Classe argPSMClassifier)
  {
    try
    {
      addToLog("BEGIN linkPSMClassifierOperationsToPIC", INCREMENT_TAB);
      for (Operation currentPSMOperation : argPSMClassifier.getOperationList())
      {
        // The classifier link is set first without a length check. The operations, attributes and
        // association ends below override it only with a strictly longer name, and on equal
        // lengths the earlier link stays.
        if (Utilities.containsPattern(currentPSMOperation.getName(), argPICClassifier.getShortName())) {
          currentPSMOperation.setLinkedPIC(argPICClassifier);
        }
        for (Operation anOperationPIC : argPICClassifier.getOperationList().toStack()) {
          if ((Utilities.containsPattern(currentPSMOperation.getName(), anOperationPIC.getName())) && (
            (currentPSMOperation.getLinkedPIC() == null) || (anOperationPIC.getName().length() > currentPSMOperation.getLinkedPIC().getName().length())))
          {
            currentPSMOperation.setLinkedPIC(anOperationPIC);
            break;
          }
        }
        for (Attribute anAttributePIC : argPICClassifier.getFamillyAttributeList().toStack()) {
          if ((Utilities.containsPattern(currentPSMOperation.getName(), anAttributePIC.getName())) && (
            (currentPSMOperation.getLinkedPIC() == null) || (anAttributePIC.getName().length() > currentPSMOperation.getLinkedPIC().getName().length())))
          {
            currentPSMOperation.setLinkedPIC(anAttributePIC);
            break;
          }
        }
        for (AssociationEnd anAssociationEndPIC : argPICClassifier.getFamillyAssociationEndStack()) {
          if ((Utilities.containsPattern(currentPSMOperation.getName(), anAssociationEndPIC.getName())) && (
            (currentPSMOperation.getLinkedPIC() == null) || (anAssociationEndPIC.getName().length() > currentPSMOperation.getLinkedPIC().getName().length())))
          {
            currentPSMOperation.setLinkedPIC(anAssociationEndPIC);
            break;
          }
        }
        logLinkPSMClassifierOperationsToPIC(currentPSMOperation);
        // Parameters are linked only when discovery is not limited to operations.
        if (!ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdoperation()) {
          linkPSMClassifierOperationParametersToPIC(currentPSMOperation, argPSMClassifier);
        }
      }
      addToLog("END linkPSMClassifierOperationsToPIC", DECREMENT_TAB);
    }
    catch (Exception e)
    {
      throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierOperationsToPIC : " + e.getMessage());
    }
  }

	// Operations
	/**
	 * Lie les paramètres des opérations des classificateurs de la classe PSM aux
	 * classes PIC d'origine
	 */
	private void linkPSMClassifierOperationParametersToPIC(Operation argPSMOperation, Classe argPSMClassifier) {
		try {
			addToLog("BEGIN linkPSMClassifierOperationParametersToPIC", INCREMENT_TAB);
			// The analyzer is built on the first call only, and only when DFA is enabled and
			// neither "classifier only" nor "attribute only" discovery mode is set. It is then
			// reused for every later operation and classifier.
			if (myParameterToAttributeAnalyzer == null
					&& ArgumentsConsole.isExecuterdfa()
					&& (ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdeclassificateur() == false)
					&& (ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdattribut() == false))
				myParameterToAttributeAnalyzer = new ParameterToAttributeAnalyzer(basePath, PSM, basePath);
			Classe linkedPICClassifier = (Classe) argPSMClassifier.getLinkedPIC();
			for (Parameter currentPSMParameter : argPSMOperation.getParameterList()) {
				if (argPSMClassifier.getLinkedPIC() != null
						&& argPSMClassifier.getLinkedPIC() instanceof Classe) {
					for (Operation currentOperation : linkedPICClassifier.getOperationList())
						for (Parameter currentPICParameter : currentOperation.getParameterList()
								.toStack())
							if (Utilities.containsPattern(currentPSMParameter.getName(), currentPICParameter.getName())) {
								// A PSM parameter may match PIC parameters from several
								// operations, so the link is replaced only by a longer PIC name,
								// which is the more specific match. For example, "customerName"
								// keeps "customerName" (12 characters) over "name" (4). At equal
								// length the candidate wins only when its operation is the very
								// same object as argPSMOperation.
								if (currentPSMParameter.getLinkedPIC() == null
										|| (currentPSMParameter.getLinkedPICName().length() < currentPICParameter.getName().length())
										|| ((currentOperation == argPSMOperation) && (currentPSMParameter.getLinkedPICName().length() == currentPICParameter.getName()
												.length())))
									currentPSMParameter.setLinkedPIC(currentPICParameter);
								// seul le premier paramètre correspondant de chaque opération est retenu
								break;
							}
				}
				// The data-flow fallback applies only when no name match was found. The analyzer
				// maps each PSM parameter to the PSM attribute it feeds. That attribute's PIC link
				// is taken only if it belongs to this parameter's linked PIC classifier: an
				// attribute is checked by name, an association end by membership.
				if (currentPSMParameter.getLinkedPIC() == null && ArgumentsConsole.isExecuterdfa()) {
					Attribute parameterDFARelatedPSMAttribute = (myParameterToAttributeAnalyzer.getMapParameterToAttribute()).get(currentPSMParameter);
					if (parameterDFARelatedPSMAttribute != null && parameterDFARelatedPSMAttribute.getLinkedPIC() != null) {
						if (parameterDFARelatedPSMAttribute.getLinkedPIC() instanceof Attribute
								&& linkedPICClassifier.getAttributeList().getAttribut(parameterDFARelatedPSMAttribute.getLinkedPIC().getName()) != null
								&& (currentPSMParameter.getLinkedPIC() == null || parameterDFARelatedPSMAttribute.getLinkedPIC().getName().length() > currentPSMParameter
										.getLinkedPIC().getName().length())) {
							currentPSMParameter.setLinkedPIC(parameterDFARelatedPSMAttribute.getLinkedPIC());
							addAbreviation(currentPSMParameter, parameterDFARelatedPSMAttribute);
						} else if (parameterDFARelatedPSMAttribute.getLinkedPIC() instanceof AssociationEnd
								&& linkedPICClassifier.getAssociationEnd().contains(parameterDFARelatedPSMAttribute.getLinkedPIC())
								&& (currentPSMParameter.getLinkedPIC() == null || parameterDFARelatedPSMAttribute.getLinkedPIC().getName().length() > currentPSMParameter
										.getLinkedPIC().getName().length())) {
							currentPSMParameter.setLinkedPIC(parameterDFARelatedPSMAttribute.getLinkedPIC());
							addAbreviation(currentPSMParameter, parameterDFARelatedPSMAttribute);
						}
					}
				}
				// This pass runs after the name and DFA passes and can override both. A PIC
				// attribute wins only when the parameter's name and type both contain the
				// attribute's, and its name is strictly longer than the current link's name. The
				// loop stops at the first such attribute, so a longer attribute later in the list
				// is never considered.
				for (Attribute currentPICAttribute : (((Classe) argPSMClassifier.getLinkedPIC()).getAttributeList().toStack()))
					if (Utilities.containsPattern(currentPSMParameter.getName(), currentPICAttribute.getName())
							&& Utilities.containsPattern(currentPSMParameter.getType(), currentPICAttribute.getType())
							&& (currentPSMParameter.getLinkedPIC() == null || currentPICAttribute.getName().length() > currentPSMParameter
									.getLinkedPIC().getName().length())) {
						currentPSMParameter.setLinkedPIC(currentPICAttribute);
						break;
					}
				// This pass runs last, checks names only (no type test), and overrides everything
				// before it when an association end's name is strictly longer.
				for (AssociationEnd currentPICAssociationEnd : (((Classe) argPSMClassifier
						.getLinkedPIC()).getAssociationEndStack()))
					if (Utilities.containsPattern(currentPSMParameter.getName(), currentPICAssociationEnd.getName())
							&& (currentPSMParameter.getLinkedPIC() == null || currentPICAssociationEnd.getName().length() > currentPSMParameter
									.getLinkedPIC().getName().length())) {
						currentPSMParameter.setLinkedPIC(currentPICAssociationEnd);
						break;
					}
				logLinkPSMClassifierOperationParametersToPIC(argPSMOperation, currentPSMParameter);
			}
			addToLog("END linkPSMClassifierOperationParametersToPIC", DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierOperationParametersToPIC : " + e.getMessage());
		}
	}

	/**
	 * Lie les classificateurs du modèle spécifique de plateforme (PSM) aux
	 * classificateurs de la plate-forme d'implémentation (PSC) en utilisant les
	 * liens entre les éléments du PSM et le PIM d'origine, ainsi que la
	 * comparaison des noms des classificateurs.
	 */
	private void linkPSMClassifiersToPSC() {
		try {
			addToLog("BEGIN linkPSMClassifiersToPSC",INCREMENT_TAB);
			for (Classe currentPSMClassifier : PSM) {
				classerClassifieurs: {
					/**
					 * 1. Mettre à jour le lien du classificateur avec les entités du
					 * modèle de la plate-forme (PSC) en fonction des liens existants
					 * entre le PSM et le PIM.
					 */
					if (currentPSMClassifier.getLinkedPIC() == null) {
						// An unlinked classifier needs an exact short-name match with a
						// ClassifierPSC. If none is found it stays null until the default below.
						for (PSC aPSC : platformModel)
							if (aPSC instanceof ClassifierPSC
									&& currentPSMClassifier.getShortName().equals(aPSC.getName())) {
								currentPSMClassifier.setPrimaryPSC(aPSC);
								break classerClassifieurs;
							}
						break classerClassifieurs;
					}
					// When the PIC and PSM short names are equal, the classifier comes straight
					// from the PIC. It is tagged «PICClasse» or «PICInterface» according to
					// isInterface, with a fresh PSC created on each call.
					if (!currentPSMClassifier.isInterface()
							&& (currentPSMClassifier.getLinkedPIC() instanceof Classe && (Utilities
									.equals(((Classe) currentPSMClassifier.getLinkedPIC()).getShortName(), currentPSMClassifier.getShortName())))) {
						currentPSMClassifier.setPrimaryPSC(ClassifierPSC.create("«PICClasse»"));
						break classerClassifieurs;
					}
					if (currentPSMClassifier.isInterface()
							&& (currentPSMClassifier.getLinkedPIC() instanceof Classe && (Utilities
									.equals(((Classe) currentPSMClassifier.getLinkedPIC()).getShortName(), currentPSMClassifier.getShortName())))) {
						currentPSMClassifier.setPrimaryPSC(ClassifierPSC.create("«PICInterface»"));
						break classerClassifieurs;
					}
					// For a linked PIC with a different short name, this takes the first
					// ClassifierPSC whose name is contained in the short name. The first hit in
					// platformModel order wins, not the longest.
					for (PSC currentPSC : platformModel)
						if (currentPSC instanceof ClassifierPSC
								&& Utilities.containsPattern(currentPSMClassifier.getShortName(), currentPSC.getName())) {
							currentPSMClassifier.setPrimaryPSC(currentPSC);
							break;
						}
				}
				// From here on every PSM classifier has a non-null primary PSC. The NONE constants
				// are single shared instances.
				if (currentPSMClassifier.getPrimaryPSC() == null)
					currentPSMClassifier.setPrimaryPSC(NONE_CLASSIFIER_PSC);
				logLinkPSMClassifiersToPSC(currentPSMClassifier);
				// Attributes are linked unless in classifier-only mode. Operations and their
				// parameters are linked only when attribute-only mode is also off. These are the
				// same flags that gate the analyzer.
				if (ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdeclassificateur() == false) {
					linkPSMClassifierAttributesToPSC(currentPSMClassifier);
					if (ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdattribut() == false)
						linkPSMClassifierOperationsToPSC(currentPSMClassifier);
				}
			}
			addToLog("END linkPSMClassifiersToPSC",DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifiersToPSC : " + e.getMessage());
		}
	}

	/**
	 * Parcourt les attributs d'un classificateur du modèle spécifique de
	 * plateforme (PSM) afin de les lier (complètement ou partiellement) à des
	 * classificateurs du modèle de la plate-forme (PSC) en utilisant les liens
	 * entre les éléments du PSM et le PIM d'origine, ainsi que la comparaison des
	 * noms des attributs.
	 */
	private void linkPSMClassifierAttributesToPSC(Classe argPSMclassifier) {
		try {
			addToLog("BEGIN linkPSMClassifierAttributesToPSC",INCREMENT_TAB);
			for (Attribute currentPSMAttribute : argPSMclassifier.getAttributeList()) {
				classerAttributs: {
					/**
					 * <br>
					 * *∀Attribut : Attribut ∈ Attribut_PSM | LienPIC (Attribut) = {Ø} ⇒
					 * {Lien total (Atributt, Attribut_PSC) | ∈
					 * Attribut_PSM → Attribut_PSC} |
					 * Nom(Attribut(Attribut_PSM[i]))=Nom(Attribut_PSC[j])} <br>
					 * *∀Attribut : Attribut ∈ Attribut_PSM | LienPIC (Attribut) ≠ {Ø} ∧
					 * Attribut (Attribut, LienPIC (Attribut)) → {Lien total
					 * (Attribut, Attribut_PSC)} | Attribut ∈ Attribut_PSM →
					 * Attribut_PSC} | Nom (Attribut (Attribut_PSM [i]))=Nom
					 * (Attribut_PSC [j]) <br>
					 * *∀Attribut : Attribut ∈ Attribut_PSM | LienPIC (Attribut) ≠ {Ø}
					 * ∧ ∀Attribut : Attribut_PSC | ∄ Attribut (Attribut,
					 * LienPIC(Attribut)) → {Lien partiel (Attribut,
					 * Attribut_PSC)}
					 */
					if (currentPSMAttribute.getLinkedPIC() == null) {
						// The three attribute cases are: unlinked means an exact name match;
						// linked under another name means a partial link by containment; linked
						// under the same name means «PICAttribute».
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof AttributePSC
									&& currentPSMAttribute.getName().equals(currentPSC.getName())) {
								currentPSMAttribute.setPrimaryPSC(currentPSC);
								break classerAttributs;
							}
					} else if (!Utilities.equals(currentPSMAttribute.getLinkedPIC().getName(), currentPSMAttribute.getName())) {
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof AttributePSC
									&& Utilities.containsPattern(currentPSMAttribute.getName(), currentPSC.getName())) {
								currentPSMAttribute.setPrimaryPSC(currentPSC);
								break;
							}
					} else
						currentPSMAttribute.setPrimaryPSC(AttributePSC.create("«PICAttribute»"));
				}
				if (currentPSMAttribute.getPrimaryPSC() == null)
					currentPSMAttribute.setPrimaryPSC(NONE_ATTRIBUTE_PSC);
				logLinkPSMClassifierAttributesToPSC(currentPSMAttribute);
			}
			addToLog("END linkPSMClassifierAttributesToPSC",DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierAttributesToPSC : " + e.getMessage());
		}
	}

	/**
	 * Parcourt les opérations d'un classificateur PSM afin de les lier aux
	 * opérations du modèle de la plate-forme (PSC).
	 * @param argPSMclassifier le classificateur PSM
	 */
	private void linkPSMClassifierOperationsToPSC(Classe argPSMclassifier) {
		try {
			addToLog("BEGIN linkPSMClassifierOperationsToPSC",INCREMENT_TAB);
			for (Operation currentPSMOperation : argPSMclassifier.getOperationList()) {
				/**
				 * <br>
				 * * ∀Op: Op ∈ Operation_PSM | LienPIC (Op) = {Ø} → {Lien total (Op,
				 * Op_PSC) | Op ∈ Operation_PSM  → Operation_PSC ∧ Nom (Op)= Nom
				 * (Operation_PSC)}<br>
				 * * ∀Op: Op ∈ Operation_PSM | LienPIC (Op) ≠ {Ø} ∧ Op (Op, LienPIC
				 * (Op)) → {Lien total} | Op ∈ Operation_PSM  → Operation_PSC | Nom
				 * (Op_PSM) = Nom (Operation_PSC)<br>
				 * * ∀Op: Op ∈ Operation_PSM | LienPIC (Op) ≠ {Ø} ∧ ∄(Op, LienPIC
				 * (Op)) → {Lien partiel (Op, Op_PSC)} | ∀Op_PSC∈ Operation_PSC
				 */
				classerOperations: {
					if (currentPSMOperation.getLinkedPIC() == null) {
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof OperationPSC
									&& currentPSMOperation.getName().equals(currentPSC.getName())) {
								currentPSMOperation.setPrimaryPSC(currentPSC);
								break classerOperations;
							}
					} else if (!Utilities.equals(currentPSMOperation.getLinkedPIC().getName(), currentPSMOperation.getName())) {
						for (PSC aPSC : platformModel)
							if (aPSC instanceof OperationPSC
									&& Utilities.containsPattern(currentPSMOperation.getName(), aPSC.getName())) {
								currentPSMOperation.setPrimaryPSC(aPSC);
								break classerOperations;
							}
					} else
						currentPSMOperation.setPrimaryPSC(OperationPSC.createFromName("«PICOperation»"));
				}
				// This is an exact-name retry for when the branches above set nothing. For an
				// unlinked operation it repeats the same search.
				if (currentPSMOperation.getPrimaryPSC() == null)
					for (PSC currentPSC : platformModel)
						if (currentPSC instanceof OperationPSC
								&& currentPSMOperation.getName().equals(currentPSC.getName())) {
							currentPSMOperation.setPrimaryPSC(currentPSC);
							break;
						}
				if (currentPSMOperation.getPrimaryPSC() == null)
					currentPSMOperation.setPrimaryPSC(NONE_OPERATION_PSC);
				logLinkPSMClassifierOperationsToPSC(currentPSMOperation);
				// Parameters are linked after their operation's own PSC is settled, for every
				// operation.
				linkPSMClassifierOperationParametersToPSC(currentPSMOperation);
			}
			addToLog("END linkPSMClassifierOperationsToPSC",DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierOperationsToPSC : " + e.getMessage());
		}
	}

	/**
	 * Parcourir les paramètres d'une opération d'un classificateur PSM pour les
	 * lier (complètement ou partiellement) aux paramètres du modèle de la
	 * plate-forme (PSC)
	 * @param argPSMOperation l'opération PSM dont les paramètres sont liés
	 */
	private void linkPSMClassifierOperationParametersToPSC(Operation argPSMOperation) {
		try {
			addToLog("BEGIN linkPSMClassifierOperationParametersToPSC",INCREMENT_TAB);
			for (Parameter currentPSMParameter : argPSMOperation.getParameterList()) {
				classerParametres: {
					// Parameters follow the same three cases as attributes and operations: exact
					// name, containment, or «PICParameter».
					if (currentPSMParameter.getLinkedPIC() == null) {
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof ParameterPSC
									&& currentPSMParameter.getName().equals(currentPSC.getName())) {
								currentPSMParameter.setPrimaryPSC(currentPSC);
								break classerParametres;
							}
					} else if (!Utilities.equals(currentPSMParameter.getLinkedPIC().getName(), currentPSMParameter.getName())) {
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof ParameterPSC
									&& Utilities.containsPattern(currentPSMParameter.getName(), currentPSC
											.getName())) {
								currentPSMParameter.setPrimaryPSC(currentPSC);
								break;
							}
					} else
						currentPSMParameter.setPrimaryPSC(ParameterPSC.getOrCreate("«PICParameter»"));
				}
				if (currentPSMParameter.getPrimaryPSC() == null)
					currentPSMParameter.setPrimaryPSC(NONE_PARAMETER_PSC);
				logLinkPSMClassifierOperationParametersToPSC(
						argPSMOperation, currentPSMParameter);
			}
			addToLog("END linkPSMClassifierOperationParametersToPSC",DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierOperationParametersToPSC : " + e.getMessage());
		}
	}

	/**
	 * Découvre des modèles de mappage pour les mappings classificateurs entre le
	 * PSM (Platform Specific Model) et le PIC (Platform Independent Classifier) et
	 * le PSC (Platform Specific Classifier).
	 */
	private Vector<ClassifierMappingTemplate> discoverClassifierMappingTemplates() {
		try {
			addToLog("BEGIN discoverClassifierMappingTemplates",INCREMENT_TAB);
			// The derivation map is always built and kept in the field. Templates are built only
			// when the discovery flag is set; otherwise this returns null.
			classifierDerivationMap = discoverClassifierDerivationMap();
			Vector<ClassifierMappingTemplate> templateList = null;
			if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation())
				templateList = createClassifierMappingTemplates(classifierDerivationMap);
			addToLog("END discoverClassifierMappingTemplates",DECREMENT_TAB);
			return templateList;
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/discoverClassifierMappingTemplates : " + e.getMessage());
		}
	}

	int debugdiscoverClassifierDerivationMap = 0;

	/**
	 * Découvre les correspondances (dérivation maps) entre les classifications du
	 * modèle spécifique à la plate-forme (PSM) et le modèle indépendant de la
	 * plate-forme (PIC) et le PSC.
	 */
	private Vector<ClassifierDerivationMapElement> discoverClassifierDerivationMap() {
		try {
			addToLog("BEGIN  discoverClassifierDerivationMap",INCREMENT_TAB);
			Vector<ClassifierDerivationMapElement> result = new Vector<ClassifierDerivationMapElement>();
			for (Classe currentPSMClassifier : PSM) {
				ClassifierDerivationMapElement aClassifierDerivationMapElement = new ClassifierDerivationMapElement();
				// The origin is set only for PSM classifiers derived from a PIC. Every PSM
				// classifier linked to the same PIC adds its primary PSC to that PIC's auxiliary
				// list, so one PIC can collect several entries. These entries come from
				// linkPSMClassifiersToPSC, which sets the primary PSC.
				if (currentPSMClassifier.getLinkedPIC() != null)
					aClassifierDerivationMapElement.setOrigin((Classe) currentPSMClassifier.getLinkedPIC());
				aClassifierDerivationMapElement.setDestination(currentPSMClassifier);
				aClassifierDerivationMapElement.setPrimaryImplementedPSC(currentPSMClassifier.getPrimaryPSC());
				if (currentPSMClassifier.getLinkedPIC() != null)
					currentPSMClassifier.getLinkedPIC().getAuxiliaryPSC()
					.add(currentPSMClassifier.getPrimaryPSC());
				result.add(aClassifierDerivationMapElement);
				logDiscoverClassifierDerivationMap(aClassifierDerivationMapElement);
			}
			addToLog("END  discoverClassifierDerivationMap",DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/discoverClassifierDerivationMap : " + e.getMessage());
		}
	}

	/**
	 * Crée des modèles de mappage spécifiques aux classificateurs à partir d'une
	 * carte de dérivation de classificateurs.
	 * 
	 * @param argClassifierDerivationMap la carte de dérivation de classificateurs
	 * @return un vecteur d'objets ClassifierMappingTemplate
	 */
	private Vector<ClassifierMappingTemplate> createClassifierMappingTemplates(Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
		try {
			addToLog("BEGIN createClassifierMappingTemplates",INCREMENT_TAB);
			Vector<ClassifierMappingTemplate> result = new Vector<ClassifierMappingTemplate>();
			for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : argClassifierDerivationMap) {
				logCreateClassifierMappingTemplates1(currentClassifierDerivationMapElement);
				ClassifierMappingTemplate aClassifierMappingTemplate = null;
				// The template kind follows the destination, and only class templates get the
				// implemented-interface list below.
				if (currentClassifierDerivationMapElement.getDestination().isInterface())
					aClassifierMappingTemplate = new InterfaceMappingTemplate();
				else
					aClassifierMappingTemplate = new ClassMappingTemplate();
				aClassifierMappingTemplate.setDerivationMap(currentClassifierDerivationMapElement);
				// The template is added before it is filled; later steps complete it in place.
				result.add(aClassifierMappingTemplate);
				fillMappingTemplatesBaseFields(currentClassifierDerivationMapElement, aClassifierMappingTemplate);
				aClassifierMappingTemplate.setAttributeList(currentClassifierDerivationMapElement.getDestination()
						.getAttributeList());
				aClassifierMappingTemplate.setOperationList(currentClassifierDerivationMapElement.getDestination()
						.getOperationList());
				aClassifierMappingTemplate.setName(contextualizeClassifierMappingTemplateName(currentClassifierDerivationMapElement));
				aClassifierMappingTemplate.setPackageName(contextualizeClassifierMappingTemplatePackageName(currentClassifierDerivationMapElement));
				aClassifierMappingTemplate.setSuperClassifier(contextualizeClassifierMappingTemplateSuperClassifier(currentClassifierDerivationMapElement));
				aClassifierMappingTemplate.setImportPackage(contextualizeClassifierMappingTemplateImportPackage(currentClassifierDerivationMapElement));
				if (aClassifierMappingTemplate instanceof ClassMappingTemplate)
					((ClassMappingTemplate) aClassifierMappingTemplate).setImplementedInterfaceNameList(contextualizeClassifierMappingTemplateImplementedInterface(currentClassifierDerivationMapElement));
				aClassifierMappingTemplate.setVisibility(currentClassifierDerivationMapElement.getDestination().getVisibility());
				logCreateClassifierMappingTemplates2(aClassifierMappingTemplate);
			}
			addToLog("END createClassifierMappingTemplates",DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/createClassifierMappingTemplates : " + e.getMessage());
		}
	}

	/**
	 * Links a template to its derivation element in both directions: the element's destination
	 * becomes the template's result and is added to its PSM elements, and the element gets a back
	 * reference to the template. Any failure is rethrown as an InternalException carrying the
	 * message.
	 */
	private void fillMappingTemplatesBaseFields(
			DerivationMapElement<?, ?> argDerivationMapElement,
			MappingTemplate argMappingTemplate) {
		try {
			argMappingTemplate.setAuxiliaryPSCs(argDerivationMapElement.getAuxiliaryImplementedPSCs()); 
			argMappingTemplate.setPrimaryPSC(argDerivationMapElement.getPrimaryImplementedPSC());
			argMappingTemplate.setResult(argDerivationMapElement.getDestination());
			argMappingTemplate.getPSMElements().add(argDerivationMapElement.getDestination());
			argMappingTemplate.setContext(fillATemplateContext(argDerivationMapElement)); 
			argDerivationMapElement.setMappingTemplate(argMappingTemplate);
			
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/setMappingTemplatesBaseFields : " + e.getMessage());
		}
	} //fillMappingTemplatesBaseFields

	private String contextualizeClassifierMappingTemplateName(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplateName", INCREMENT_TAB);
			//DEBUG Si le MappingTemplate a une Origin contextualiser le champ MappingTemplate.name, ex: Client->xClient.
		try {
			String result = argClassifierDerivationMapElement.getDestination().getShortName();
			
			// Contextualization needs both the console flag and an origin. Otherwise the
			// destination's short name is returned as is.
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() 
			    && argClassifierDerivationMapElement.getOrigin() != null) {
				
				// contextualise sur context.name
				result = contextualizeReplaceString(argClassifierDerivationMapElement.getDestination().getShortName(),
				                                         argClassifierDerivationMapElement.getOrigin().getName(),
				                                         "context.name");
				// result : context.name
			}
			
			addToLog("END contextualizeClassifierMappingTemplateName", DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateName : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplateName

	private String contextualizeClassifierMappingTemplatePackageName(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplatePackageName", INCREMENT_TAB);
			//DEBUG Si le MappingTemplate a une Origin contextualiser le champ MappingTemplate.packageName, ex: com.pim.Client->com.pim->xClient;
		try {
			String result = argClassifierDerivationMapElement.getDestination().getPackageName();
				// com.pim
				// com.pim.Livre.ui.crud
				
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()
			    && argClassifierDerivationMapElement.getOrigin() != null) {
					// result --> com.sport.pim.Livre.ui.crud
					// ((Classe)argClassifierDerivationMapElement.getOrigin()).getPackageName() --> com.sport.pim
					
				result = contextualizeReplaceString(argClassifierDerivationMapElement.getDestination().getPackageName(), argClassifierDerivationMapElement.getOrigin().getName(), "context.name");
					// result → com.sport.context.name.ui.crud
				result = contextualizeReplaceString(result, ((Classe)argClassifierDerivationMapElement.getOrigin()).getPackageName(), "context.packageName");
					// result → context.packageName.ui.crud
			}
		
			addToLog("END contextualizeClassifierMappingTemplatePackageName", DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateName : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplatePackageName

	private String contextualizeClassifierMappingTemplateSuperClassifier(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplateSuperClassifier", INCREMENT_TAB);

		try {
			String result = argClassifierDerivationMapElement.getDestination().getSuperClassifierName();
				// com.pim.Livre.entity.Individu, ex: com.xpim.Client
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()
					&& argClassifierDerivationMapElement.getOrigin() != null 
					&& result != null) {
				// Short name first, then package, then the PIM super class's short name and
				// package. Each step works on the previous result.
				result = contextualizeReplaceString(result, ((Classe)argClassifierDerivationMapElement.getOrigin()).getShortName(), "context.name");
					// context.name.Individu
					// context.name.entity.Individu
					// context.name.entity.context.superClassifierName
				result = contextualizeReplaceString(result, ((Classe)argClassifierDerivationMapElement.getOrigin()).getPackageName(), "context.packageName");
					// context.packageName.entity.Individu
					// context.packageName.entity.context.superClassifierName
				if (((Classe)argClassifierDerivationMapElement.getOrigin()).getSuperClassifierName() != null) {
					
					String superName = ((Classe)argClassifierDerivationMapElement.getOrigin()).getSuperClassifierName();
						// Livre → Article
						// Article → Article
					
					Classe superClass = PIM.getClassByCompleteName(superName);
					// Complete name first, short name as fallback. If neither finds the class, the
					// next line fails and the catch rethrows it as an InternalException.
					if (superClass == null) {
						superClass = PIM.getClassByShortName(superName);
					}
						
					result = contextualizeReplaceString(result, superClass.getShortName(), "context.superClassifierName");
					result = contextualizeReplaceString(result, superClass.getPackageName(), "context.superClassifierPackageName");
				}
			}	
			addToLog("END contextualizeClassifierMappingTemplateSuperClassifier", DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateSuperClassifier : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplateSuperClassifier

	private Vector<String> contextualizeClassifierMappingTemplateImportPackage(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplateImportPackage", INCREMENT_TAB);
		try {
			Vector<String> result = new Vector<String>();
			// Each import entry is rewritten on its own, and the result keeps the same count and
			// order as the destination's import list.
			for (String currentImportPackage : argClassifierDerivationMapElement.getDestination().getImportPackage()) {
					// com.pim.Livre.ui.crud.xxxx, ex: com.xpim.Client
				Classe orgin = (Classe)(argClassifierDerivationMapElement.getOrigin());
				// With no origin, the destination's import list is returned unchanged from inside
				// the loop. The END log call is made first so BEGIN/END stay paired. With an empty
				// import list, an empty result is returned even when the origin is null.
				if (orgin == null) {
					addToLog("END contextualizeClassifierMappingTemplateImportPackage", DECREMENT_TAB);
					return argClassifierDerivationMapElement.getDestination().getImportPackage().toVector();
				}
					// L'originalModele dans lequel a été généré la classe correspondant à l'origine
				
				if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
					// Order matters because each replacement searches the output of the previous
					// one. The origin's package is substituted before its short name here, whereas
					// the name and package-name methods above do name first.
					currentImportPackage = contextualizeReplaceString(currentImportPackage, orgin.getPackageName(), "context.packageName");
						// remplacer le package de l'origine par context.packageName
					currentImportPackage = contextualizeReplaceString(currentImportPackage, orgin.getShortName(), "context.name");
						// remplacer Livre par context.name
					
					for (Classe currentDependency : orgin.getDependency()) {
							// la liste des Dependency qui relies orgin à d'autres classes.
						DependencyPSC newPSC = DependencyPSC.create_2("OriginAssociationEnd");
						// This snapshot is the only way to tell whether this dependency
						// contributed a substitution. The PSC is kept only if the string changed.
						String original = currentImportPackage;
						currentImportPackage = contextualizeReplaceString(currentImportPackage, currentDependency.getPackageName(), "context.dependencyList->selectOne(stereotypeList->includes('" + newPSC.getName() + "')).name");
						currentImportPackage = contextualizeReplaceString(currentImportPackage, currentDependency.getShortName(),   "context.dependencyList->selectOne(stereotypeList->includes('" + newPSC.getName() + "')).name");
						if (currentImportPackage.equals(original)) {
							AssociationEndPSC.delete(newPSC);
						}
						else {
							// The placeholder expression refers to the PSC by name, so the PSC
							// must stay attached to the dependency for the expression to select
							// it.
							currentDependency.getAuxiliaryPSC().add(newPSC);
						}
					}
					for (AssociationEnd currentAssociationEnd : orgin.getAssociationEnd()) {
						// A fresh PSC is created for every association end on every import entry.
						// Only those whose replacement changed the string are attached. The rest
						// are deleted below, so an unchanged entry leaves no PSCs behind.
						AssociationEndPSC newPSC = AssociationEndPSC.create("OriginAssociationEnd");
							// L'association partant de l'origine.
						String original = currentImportPackage;
							// original : com.sport.pim.Livre.ui.crud.Article
							// important pour le test conditionnel
							
						String currentAssociationEndTypeName = currentAssociationEnd.getType();
							// com.sport.pim.Livre.entity.Article
						Classe currentAssociationEndClass = PIM.getClassByCompleteName(currentAssociationEndTypeName);
						// Type names may be stored complete or short, so the complete-name lookup
						// is tried first with the short name as a fallback. The same pattern is
						// used for super classifiers.
						if (currentAssociationEndClass == null) {
							currentAssociationEndClass = PIM.getClassByShortName(currentAssociationEndTypeName);
								// la classe associée à l'association
						}
						
						// The full type name is replaced before the package. If it matched, the
						// package search that follows runs on text that already holds the
						// expression.
						currentImportPackage = contextualizeReplaceString(currentImportPackage, currentAssociationEndTypeName, "context.associationEndList->select(stereotypeList->includes('" + newPSC.getName() + "')).type.name->first()");
							// com.sport.pim.Livre.entity.contex.associationEndList->select(stereotypeList->includes('newPSC.getName()')).type.name->first()
							// What about when ther isn't exists associationEndList->select(...)		
						
						// currentAssociationEndClass non null
						//	ex: currentImportPackage: context.packageName.ui.crud.Article
						if ( currentAssociationEndClass != null) { 
							// Runs only when the type resolved in PIM. An unresolved type gets
							// only the full-name substitution.
							currentImportPackage = contextualizeReplaceString(currentImportPackage, currentAssociationEndClass.getPackageName(), 
									"context.associationEndList->select(stereotypeList->includes('" + newPSC.getName() + "')).type.packageName->first()");
									// com.sport.pim.Livre. context.associationEndList->select(stereotypeList->includes('newPSC.getName()')).type.packageName->first() .ui.crud
									//What about when ther isn't exists associationEndList->select(...)
							// currentAssociationEndClass == null
							//	com.sport.pim.Livre.ui.crud.Article
						}
						
							// si pas changement --> c-a-d originalModele = destinationModele
							// il n'a pas a avoir de PSCs
						if (currentImportPackage.equals(original)) {
							AssociationEndPSC.delete(newPSC);
						}
						else {
							currentAssociationEnd.getAuxiliaryPSC().add(newPSC);
						}
					}
					String originSuperClass = orgin.getSuperClassifierName();
						// le nom de la super classe de orgin, null si absente.
					
					if (originSuperClass != null) {
						// The whole super classifier name is substituted before its package, and
						// only when the origin has a super classifier.
						currentImportPackage = contextualizeReplaceString(currentImportPackage, originSuperClass, "context.superClassifier");
					}
					if (originSuperClass != null) {
						Classe sup = PIM.getClassByCompleteName(originSuperClass);
						if (sup == null) {
							sup = PIM.getClassByShortName(originSuperClass);
						}
						// A super classifier found in PIM by neither name prints a message and
						// fails the discovery with an InternalException.
						if (sup == null) {
							Utilities.afficherSurConsole("Trouve pas sup dans contextualizeClassifierMappingTemplateImportPackage");
							throw new InternalException("Trouve pas sup dans contextualizeClassifierMappingTemplateImportPackage : " + originSuperClass);
						}
						// The package is substituted only when it still appears after the earlier
						// replacements.
						if (currentImportPackage.contains(sup.getPackageName())) {
							currentImportPackage = contextualizeReplaceString(currentImportPackage, sup.getPackageName(), "context.superClassifierPackageName");
						}
					}
				}
				result.add(currentImportPackage);
			}
			
			addToLog("END contextualizeClassifierMappingTemplateImportPackage", DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateImportPackage : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplateImportPackage

	private Vector<String> contextualizeClassifierMappingTemplateImplementedInterface(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplateImplementedInterface", INCREMENT_TAB);
		try {
			Vector<String> result = new Vector<String>();
			for (ImplementedInterface currentImplementedInterface : argClassifierDerivationMapElement.getDestination().getImplementsList()) {
			// currentImplementedInterface --> com.pim.Livre.associationEndList.xxxxxxxx, ex: com.xpim.Client xxx types d'association (OneToMany)
			String name = currentImplementedInterface.getName();
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()
				&& argClassifierDerivationMapElement.getOrigin() != null) {
				// The origin's getName() is used for every origin. The package step below applies
				// only when the origin is a Classe.
				name = contextualizeReplaceString(currentImplementedInterface.getName(), argClassifierDerivationMapElement.getOrigin().getName(), "context.name");
				if (argClassifierDerivationMapElement.getOrigin() instanceof Classe) {
					name = contextualizeReplaceString(name, ((Classe)(argClassifierDerivationMapElement.getOrigin())).getPackageName(), "context.packageName");
				}
			}
			result.add(name);
			}
			addToLog("END contextualizeClassifierMappingTemplateImplementedInterface", DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateImplementedInterface : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplateImplementedInterface

	/**
	 * The attribute derivation map is always filled. Templates are built only when the discovery
	 * flag is set; otherwise this returns null, not an empty Vector.
	 */
	private Vector<AttributeMappingTemplate> discoverAttributeMappingTemplates(
			Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
		try {
			// BEGIN passes 1 and END passes -1. An exception skips the END call.
			addToLog("BEGIN  discoverAttributeMappingTemplates", INCREMENT_TAB);
			discoverAttributeDerivationMap(argClassifierDerivationMap);
			Vector<AttributeMappingTemplate> result = null;
			if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
				result = createAttributeMappingTemplates(argClassifierDerivationMap);
			}
			addToLog("END  discoverAttributeMappingTemplates", DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/discoverAttributeTemplates : " + e.getMessage());
		}
	} //discoverAttributeMappingTemplates
	
	/*
	 * Les indications fournies grace aux stereotypes dans les donnees PSM, sont 
	 * mises en corespondance avec les donnees 
	 * PIM (leurs origines).
	 * La correspondance est ajoutee a la liste attributeDerivationMap de chaque ClassifierDerivationMapElement,
	 * dont les elements sont de type AttributeDerivationMapElement.
	 */
	private void discoverAttributeDerivationMap(
			Vector<ClassifierDerivationMapElement> argClassclassifierDerivationMap) {	
		try {
			String newSConcepts="";
			addToLog("BEGIN  discoverAttributeDerivationMap", INCREMENT_TAB);
			//Pour chaque element de la liste 'classifierDerivationMap':
			for(ClassifierDerivationMapElement currentClassifierDerivationMapElement:classifierDerivationMap){
				//retrouver l'attribut de la classe PSM a qui revient un rôle dans la classe PIM:
				Vector<AttributeDerivationMapElement> attributeDerivationMap = new Vector<AttributeDerivationMapElement>();
				// Only attributes whose primary PSC is an AttributePSC get a derivation element.
				// Every other attribute adds a suggested concept line instead.
				for(Attribute currentAttribute:currentClassifierDerivationMapElement.getDestination().getAttributeList()){
					AttributeDerivationMapElement anAttributeDerivationMapElement = new AttributeDerivationMapElement();
					// Les attributs sont des 'feuilles' leurs origines est fourni par 'linkedPIC'.
					if(currentAttribute.getLinkedPIC()!=null){
						anAttributeDerivationMapElement.setOrigin(currentAttribute.getLinkedPIC());
					}
					anAttributeDerivationMapElement.setDestination(currentAttribute);
					anAttributeDerivationMapElement.setPrimaryImplementedPSC(currentAttribute.getPrimaryPSC());
					if(currentAttribute.getPrimaryPSC()==null){
						if (currentAttribute.getLinkedPIC() != null) {
							// Suggestion lines start with "A_" and end with "\n". With a linked
							// PIC, its name is passed to replacePattern with an empty replacement,
							// so it is taken out of the attribute name.
							String newConcept = "A_"+Utilities.replacePattern(currentAttribute.getName(), currentAttribute.getLinkedPIC().getName(), "")+"\n";
							newSConcepts += newConcept;
						} else {
							newSConcepts += "A_" + currentAttribute.getName() + "\n";
						}
					}else{
						if(currentAttribute.getPrimaryPSC() instanceof AttributePSC){
							anAttributeDerivationMapElement.setPrimaryImplementedPSC(currentAttribute.getPrimaryPSC());
							//Ajouter l'element a la liste attributeDerivationMap
							attributeDerivationMap.add(anAttributeDerivationMapElement);
							logDiscoverAttributeDerivationMap(currentAttribute,anAttributeDerivationMapElement);
						}else{
							if(currentAttribute.getLinkedPIC()!=null){
								//L'origine de l'argument courant
								String newConcept = "A_"+Utilities.replacePattern(currentAttribute.getName(), currentAttribute.getLinkedPIC().getName(), "")+"\n";
								newSConcepts += newConcept;
							}else{
								newSConcepts+="A_"+currentAttribute.getName()+"\n";
							} 
						}
					}
				}//fin pour chaque attribut
				//Ajouter la liste des elements construite a la liste totale:
				currentClassifierDerivationMapElement.getAttributeDerivationMap().addAll(attributeDerivationMap);
			} // fin pour chaque element de la liste 'classifierDerivationMap'
			addToLog("END  discoverAttributeDerivationMap", DECREMENT_TAB);
			// The suggestion list is printed only when at least one line was collected.
			if(newSConcepts.trim().length() != 0){
				Utilities.afficherErreur("Nouveaux PSC d'attributs conseillées:");
				Utilities.afficherErreur(newSConcepts);
			}
			return;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/discoverAttributeDerivationMap: " + e.getMessage());
		}
	}// discoverAttributeDerivationMap
	
	int debug2=0;
	
	/**
	 * Builds a PSC name from argPSC's name plus underscore-joined parts. These are the PIM class
	 * short name when found, then the operation name for a Parameter, then the containing class's
	 * primary PSC name. For example, "Get" with class "Client", operation "find" and class PSC
	 * "Entity" gives "Get_Client_find_Entity".
	 */
	private void markPSMElementWithParentPSCCombined(Identifier argPSMIdentifier,
			PSC argPSC) {
		try {
			Classe containingPSMClass = null;
			Operation containingPSMOperation = null;
			String containingPIMClassAndPSC = "";
			PSC newPSC = null;
			if (argPSMIdentifier instanceof Classe) {
				Classe containingPIMClass = (Classe)
						(argPSMIdentifier.getLinkedPIC());
				String name = argPSC.getName();
				if (containingPIMClass != null){
					containingPIMClassAndPSC+="_"+containingPIMClass.getShortName();
				}
				// For a Classe, the last part is its own primary PSC name, which must be non-null.
				// The new PSC is created through OperationPSC.
				containingPIMClassAndPSC += "_" + argPSMIdentifier.getPrimaryPSC().getName();
				name += containingPIMClassAndPSC;
				newPSC = OperationPSC.createFromName(name);
			} else {
				// Non-class identifiers must be keys of PSM's member-to-class map. Otherwise the
				// next line fails and is rethrown as an InternalException.
				containingPSMClass = PSM.getMapMembersToClass().get(argPSMIdentifier); //the classifier
				PSC containingPSMClassPSC = containingPSMClass.getPrimaryPSC(); //the primary implemented psc of the classifier
				Identifier originPSMClass = PSM.getMapMembersToClass().get(argPSMIdentifier).getLinkedPIC();//the origin classifier
				Classe containingPIMClass = PIM.getMapMembersToClass().get(originPSMClass); //the classe corresponding to the origin

				String name = argPSC.getName();
				containingPIMClassAndPSC = "";
				if (containingPIMClass != null){
					containingPIMClassAndPSC+="_"+containingPIMClass.getShortName();
				}
				if (argPSMIdentifier instanceof Parameter) {
					// Parameters must be keys of PSM's parameter-to-operation map.
					containingPSMOperation = PSM.getMapParametersToOperation().get(argPSMIdentifier);
					containingPIMClassAndPSC += "_" + containingPSMOperation.getName();
				}
				containingPIMClassAndPSC += "_" + containingPSMClassPSC.getName();
				name += containingPIMClassAndPSC;
				
				if (argPSMIdentifier instanceof Parameter) { 
					newPSC = ParameterPSC.getOrCreate(name);
				} else if (argPSMIdentifier instanceof Attribute){ 
					newPSC = AttributePSC.create(name);
				} else if (argPSMIdentifier instanceof Operation){ 
					newPSC = OperationPSC.createFromName(name);
				}
			}
			// The new PSC goes to the first linked PIC found, in this order: the identifier's own,
			// then the containing operation's (parameters only), then the containing class's.
			if(argPSMIdentifier.getLinkedPIC()!=null){
				argPSMIdentifier.getLinkedPIC().getAuxiliaryPSC().add(newPSC);
			}else if(containingPSMOperation!=null && containingPSMOperation.getLinkedPIC()!=null){
					// Un pram d'une opeation existant. 
				containingPSMOperation.getLinkedPIC().getAuxiliaryPSC().add(newPSC);
			}else if(containingPSMClass!=null && containingPSMClass.getLinkedPIC()!=null) {
				containingPSMClass.getLinkedPIC().getAuxiliaryPSC().add(newPSC);
			}
			return;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/markPIM: " + e.getMessage());
		}
	}// markPSMElementWithParentPSCCombined

	private Vector<AttributeMappingTemplate> createAttributeMappingTemplates(
			Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
			//CONTEXT-ME
		addToLog("BEGIN createAttributeMappingTemplates", INCREMENT_TAB);
		try {
			Vector<AttributeMappingTemplate> result = new Vector<AttributeMappingTemplate>();
			for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : argClassifierDerivationMap) {
				for (AttributeDerivationMapElement 
						currentAttributeDerivationMapElement: currentClassifierDerivationMapElement.getAttributeDerivationMap()) {
					logCreateAttributeMappingTemplates1(currentClassifierDerivationMapElement,
							currentAttributeDerivationMapElement);
					AttributeMappingTemplate anAttributeMappingTemplate = new AttributeMappingTemplate();
					anAttributeMappingTemplate.setDerivationMap(currentAttributeDerivationMapElement);
					// The template is added to the result before it is filled, so a failure below
					// still reaches the caller only as an InternalException.
					result.add(anAttributeMappingTemplate);
					// Base fields are filled before the contextualized name, visibility,
					// changeability, type and initial value are set on the same template.
					fillMappingTemplatesBaseFields(currentAttributeDerivationMapElement, anAttributeMappingTemplate);
					 //CONTEXT-ME				
					anAttributeMappingTemplate.setName(
						contextualizeAttributeMappingTemplateName(currentAttributeDerivationMapElement));
						// le nom après contextualisation
					anAttributeMappingTemplate.setVisibility(contextualizeAttributeMappingTemplateVisibility(currentAttributeDerivationMapElement));
					anAttributeMappingTemplate.setChangeability(contextualizeAttributeMappingTemplateChangeability(currentAttributeDerivationMapElement));
					anAttributeMappingTemplate.setType(contextualizeAttributeMappingTemplateType(currentAttributeDerivationMapElement));
					anAttributeMappingTemplate.setInitialValue(contextualizeAttributeMappingTemplateInitialValue(currentAttributeDerivationMapElement));
							// data constructed
					logCreateAttributeMappingTemplates2(anAttributeMappingTemplate);
				}
			}
			addToLog("END createAttributeMappingTemplates", DECREMENT_TAB);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/ createAttributeMappingTemplates: " + e.getMessage());
		}
	} //createAttributeMappingTemplates


  /** 
   * Code le nom de l'attribut résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace tous les occurrences du nom POS par le mot clé "context.name".
   * @param argAttributeDerivationMapElement   l'élément de la correspondance de dérivation
   * @return                          le nom à placer dans le générateur textuel de l'attribut PSC. */
  private String contextualizeAttributeMappingTemplateName(AttributeDerivationMapElement argAttributeDerivationMapElement) {
    addToLog("BEGIN contextualizeAttributeMappingTemplateName", INCREMENT_TAB);
    try {
      String result = argAttributeDerivationMapElement.getDestination().getName();
      if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
        // With no origin, the destination name is kept verbatim.
        if (argAttributeDerivationMapElement.getOrigin() != null) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argAttributeDerivationMapElement.getOrigin().getName(),
                  "context.name");
        }
      }
      addToLog("END contextualizeAttributeMappingTemplateName", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeAttributeMappingTemplateName " + e.getMessage());
    }
  }


  /** 
   * Code la changeabilité de l'attribut résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace toutes les occurrences de la changeabilité POS par le mot clé "context.changeability".
   * @param argAttributeDerivationMapElement    l'élément de correspondance de dérivation utilisé pour la création du template d'attribut
   * @return                           la changeabilité à placer dans le générateur textuel de l'attribut PSC. */
  private String contextualizeAttributeMappingTemplateChangeability(AttributeDerivationMapElement argAttributeDerivationMapElement) {
    addToLog("BEGIN contextualizeAttributeMappingTemplateChangeability", INCREMENT_TAB);
    try {
      String result = argAttributeDerivationMapElement.getDestination().getChangeability();
      if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
        // Only Attribute and AssociationEnd origins are contextualized. Any other origin, or none,
        // keeps the destination changeability as is.
        if (argAttributeDerivationMapElement.getOrigin() instanceof Attribute
                || argAttributeDerivationMapElement.getOrigin() instanceof AssociationEnd) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argAttributeDerivationMapElement.getOrigin().getChangeability(),
                  "context.changeability");
        }
      }
      addToLog("END contextualizeAttributeMappingTemplateChangeability", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeAttributeMappingTemplateChangeability " + e.getMessage());
    }
  }


  /** 
   * Code la visibilité  de l'attribut résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace tous les occurrences de la visibilité de l'attribut POS par le mot clé "context.visibility".
   * @param argAttributeDerivationMapElement    l'élément de la correspondance de dérivation
   * @return                           la visibilité à placer dans le générateur textuel de l'attribut PSC. */
  private String contextualizeAttributeMappingTemplateVisibility(AttributeDerivationMapElement argAttributeDerivationMapElement) {
    addToLog("BEGIN contextualizeAttributeMappingTemplateName", INCREMENT_TAB);
    try {
      String result = argAttributeDerivationMapElement.getDestination().getVisibility();
      if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
        // Same restriction as for changeability: only Attribute and AssociationEnd origins have
        // their visibility replaced.
        if (argAttributeDerivationMapElement.getOrigin() instanceof Attribute
                || argAttributeDerivationMapElement.getOrigin() instanceof AssociationEnd) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argAttributeDerivationMapElement.getOrigin().getVisibility(),
                  "context.visibility");
        }
      }
      addToLog("END contextualizeAttributeMappingTemplateName", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeAttributeMappingTemplateVisibility "
              + e.getMessage());
    }
  }


  /** 
   * Code le type de l'attribut résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace les occurrences du type des éléments contextuels par leur mot clé associé.
   * @param argAttributeDerivationMapElement    l'élément de la correspondance de dérivation
   * @return                           le type à placer dans le générateur textuel de l'attribut PSC. */
  private String contextualizeAttributeMappingTemplateType(AttributeDerivationMapElement argAttributeDerivationMapElement) {
    addToLog("BEGIN contextualizeAttributeMappingTemplateType", INCREMENT_TAB);
    try {
      String result = argAttributeDerivationMapElement.getDestination().getType();
      if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
        // The keyword depends on the origin kind. A Classe name becomes "context.name", an
        // Attribute type becomes "context.type", and an AssociationEnd type becomes
        // "context.type.name".
        if (argAttributeDerivationMapElement.getOrigin() instanceof Classe) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argAttributeDerivationMapElement.getOrigin().getName(), "context.name");
        } else if (argAttributeDerivationMapElement.getOrigin() instanceof Attribute) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argAttributeDerivationMapElement.getOrigin().getType(), "context.type");
        } else if (argAttributeDerivationMapElement.getOrigin() instanceof AssociationEnd) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argAttributeDerivationMapElement.getOrigin().getType(), "context.type.name");
        } else if (argAttributeDerivationMapElement.getOrigin() == null) {
          Classe originClassifier = (Classe) PSM.getMapMembersToClass().get(argAttributeDerivationMapElement.getDestination()).getLinkedPIC();
          if (originClassifier != null) {
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, originClassifier.getShortName(), "context.name");
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,originClassifier.getPackageName(), "context.packageName");
          }
        }

      }
      addToLog("END contextualizeAttributeMappingTemplateType", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeAttributeMappingTemplateType " + e.getMessage());
    }
  }


  /** Code la valeur initiale de l'attribut résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace les occurrences des valeurs initiales des éléments d'entrée par
   * le nom de l'attribut associé.
   * @param argAttributeDerivationMapElement     l'élément de la correspondance de dérivation
   * @return                            la valeur initiale de l'attribut PSC */
  private String contextualizeAttributeMappingTemplateInitialValue(AttributeDerivationMapElement argAttributeDerivationMapElement) {
    // A null initial value is returned as null, with no contextualization. For a non-null value,
    // the origin name and members are replaced first, and then the origin kind decides the rest.
    try {
      addToLog("BEGIN contextualizeAttributeMappingTemplateInitialValue", INCREMENT_TAB);
      String initialValue = argAttributeDerivationMapElement.getDestination().getInitialValue();
      String result = initialValue;
      if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
        if (result != null) {
          result = contextualizeOriginNameAndMembers(argAttributeDerivationMapElement, result);
          if (argAttributeDerivationMapElement.getOrigin() instanceof Attribute) {
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, 
                    ((Attribute) argAttributeDerivationMapElement.getOrigin()).getInitialValue(), 
                    "context.initialValue");
          } else if (argAttributeDerivationMapElement.getOrigin() instanceof AssociationEnd 
                  
                  || argAttributeDerivationMapElement.getOrigin() instanceof Classe) {
            // For an AssociationEnd or Classe origin, the value is not rewritten in place. The raw
            // initial value (not the partly contextualized result) is stored as a tagged value on
            // the origin, and the template reads it back. Example: a primary PSC named "Id" gives
            // the key "Id_initialValue" and the result
            // "context.taggedValueList[name='Id_initialValue']->first().value". This call changes
            // the origin's tagged value map as a side effect.
            String taggedValueName = argAttributeDerivationMapElement.getPrimaryImplementedPSC().getName()
                    + "_initialValue";
            argAttributeDerivationMapElement.getOrigin().getTaggedValue().put(taggedValueName, initialValue);
            result = "context.taggedValueList[name='" + taggedValueName + "']->first().value";
          } else if (argAttributeDerivationMapElement.getOrigin() == null) {
            Classe originClassifier = (Classe) PSM.getMapMembersToClass().get(argAttributeDerivationMapElement.getDestination()).getLinkedPIC();
            if (originClassifier != null) {
              if (Utilities.containsPattern(result, originClassifier.getShortName())) {
                result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, originClassifier.getShortName(), "context.name");
                result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, originClassifier.getPackageName(), "context.packageName");
              } else {
                Classe containingPSMClass = PSM.getMapMembersToClass().get(argAttributeDerivationMapElement.getDestination());
                String taggedValueName = argAttributeDerivationMapElement.getPrimaryImplementedPSC().getName() + "_initialValue";
                if (containingPSMClass.getLinkedPIC() != null) {
                  containingPSMClass.getLinkedPIC().getTaggedValue().put(taggedValueName, initialValue);
                  result = "context.taggedValueList[name='" + taggedValueName + "']->first().value";
                }
              }

            }
          }
        }
      }
      addToLog("END contextualizeAttributeMappingTemplateInitialValue", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeAttributeMappingTemplateInitialValue "
              + e.getMessage());
    }
  }


  /** Remplace dans le générateur textuel de l'attribut PSC les occurrences de noms et des membres de l'origine 
   * par des éléments contextuels.
   * @param argDerivationMapElement l'élément de la correspondance de dérivation associé à l'attribut PSC
   * @param result                  le résultat partiel de la création du template pour l'attribut PSC
   * @return                        le résultat final de la création du template pour l'attribut PSC */
  private String contextualizeOriginNameAndMembers(DerivationMapElement argDerivationMapElement, String result) {
    // Behaviour depends on the origin. A Classe origin has its short name replaced by
    // "originClass.name", and then the name of every attribute and association end in its family
    // is replaced by a path that selects that member by name. Any other non-null origin only has
    // its name replaced by "context.name". A null origin leaves the text untouched.
    try {
      if (argDerivationMapElement.getOrigin() instanceof Classe) {
        result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                ((Classe) argDerivationMapElement.getOrigin()).getShortName(),
                "originClass.name");
        for (Attribute currentAttribute : ((Classe) argDerivationMapElement.getOrigin()).getFamillyAttributeList().toStack()) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  currentAttribute.getName(),
                  "originClass.attributeList[\u0014name='" + currentAttribute.getName() + "'" + '\u0015' + "]->first().name");
        }
        for (AssociationEnd currentAssociationEnd : ((Classe) argDerivationMapElement.getOrigin()).getFamillyAssociationEndStack()) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  currentAssociationEnd.getName(),
                  "originClass.associationEndList[\u0014name='" + currentAssociationEnd.getName() + "'" + '\u0015' + "]->first().name");
        }
      } else if (argDerivationMapElement.getOrigin() != null) {
        result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                argDerivationMapElement.getOrigin().getName(),
                "context.name");
      }
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeOriginNameAndMembers " + e.getMessage());
    }
  }


  /** Etablit la correspondance entre les opérations de la P-PIM et celles de la PSM, crée le template de l'opération PSM. 
   * @param argClasslifierDerivationMap La liste que l'on souhaite compléter par les templates de méthodes.
   * @return Le template d'opérations trouvé. */
  private Vector<OperationMappingTemplate> discoverOperationMappingTemplates(Vector<ClassifierDerivationMapElement> argClasslifierDerivationMap) {
    // The derivation map is always built. Templates are created only when the discovery flag is
    // set; otherwise this returns null, so callers must accept a null result.
    try {
      addToLog("BEGIN  discoverOperationMappingTemplates", INCREMENT_TAB);
      Vector<OperationMappingTemplate> result = null;
      // Partie obligatoire.
      discoverOperationDerivationMap(argClasslifierDerivationMap);
      if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
        result = createOperationMappingTemplates(argClasslifierDerivationMap);
      }
      addToLog("BEGIN  discoverOperationMappingTemplates", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("MappingTemplatesDiscoverer/discoverOperationMappingTemplates : " + e.getMessage());
    }
  }


  /** Etablit la correspondance entre les opérations de la P-PIM et celles de la PSM.
   * @param argClassclassifierDerivationMap La correspondance d'éléments créé. */
  private void discoverOperationDerivationMap(Vector<ClassifierDerivationMapElement> argClassclassifierDerivationMap) {
    // Walks the classifierDerivationMap field. Each destination operation gets a map element whose
    // origin is the operation's linked PIC, or null if it has none. An element is kept only when
    // both its classifier and the operation have a primary PSC. Every other operation adds a
    // suggestion line to newSConcepts instead.
    String newSConcepts = "";
    try {
      addToLog("BEGIN  discoverOperationDerivationMap", INCREMENT_TAB);
      Vector<OperationDerivationMapElement> operationDerivationMap;
      for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : classifierDerivationMap) {
        operationDerivationMap = new Vector<OperationDerivationMapElement>();
        String newConcept;
        for (Operation currentDerivedOperation : currentClassifierDerivationMapElement.getDestination().getOperationList()) {
          OperationDerivationMapElement anOperationDerivationMapElement = new OperationDerivationMapElement();
          if (currentDerivedOperation.getLinkedPIC() != null) {
            anOperationDerivationMapElement.setOrigin(currentDerivedOperation.getLinkedPIC());
          }
          anOperationDerivationMapElement.setDestination(currentDerivedOperation);
          // A classifier without a primary implemented PSC adds one "C_" line for each of its
          // operations. A classifier with three operations therefore produces the same line three
          // times, because duplicates are not filtered.
          if (currentClassifierDerivationMapElement.getPrimaryImplementedPSC() == null) {
            if (currentClassifierDerivationMapElement.getDestination().getLinkedPIC() != null) {
              // The classifier short name has the origin name replaced by an empty string. The
              // non-linked branch below keeps the whole short name, so a classifier "Foo" gives
              // "C_Foo\n".
              newConcept = "C_"
                      + Utilities.replacePattern(currentClassifierDerivationMapElement.getDestination().getShortName(), currentClassifierDerivationMapElement.getOrigin().getName(), "") + "\n";
              newSConcepts += newConcept;
            } else {
              newSConcepts += "C_" + currentClassifierDerivationMapElement.getDestination().getShortName() + "\n";
            }
          } else if (currentDerivedOperation.getPrimaryPSC() == null) {
            // Same rule for operations: "O_" followed by the operation name, with the linked PIC's
            // name removed when there is one.
            if (currentDerivedOperation.getLinkedPIC() != null) {
              newConcept = "O_" + Utilities.replacePattern(currentDerivedOperation.getName(), currentDerivedOperation.getLinkedPIC().getName(), "") + "\n";
              newSConcepts += newConcept;
            } else {
              newSConcepts += "O_" + currentDerivedOperation.getName() + "\n";
            }
          } else {
            PSC thePSC = anOperationDerivationMapElement.getDestination().getPrimaryPSC();
            if (thePSC != null) {
              anOperationDerivationMapElement.setPrimaryImplementedPSC(thePSC);
              operationDerivationMap.add(anOperationDerivationMapElement);
              logDiscoverOperationDerivationMap(currentDerivedOperation, anOperationDerivationMapElement);
            } else {
              newSConcepts += currentDerivedOperation.getName() + "\n";
            }
          }
        }
        // The elements are appended to the classifier's existing operation map, not substituted
        // for it. Running the discovery twice adds every element twice.
        currentClassifierDerivationMapElement.getOperationDerivationMap().addAll(operationDerivationMap);
      }
      addToLog("END  discoverOperationDerivationMap", DECREMENT_TAB);
      // Suggestions are reported once, after all classifiers are processed, and only when at least
      // one non-blank line was collected.
      if (newSConcepts.trim().length() != 0) {
        Utilities.afficherErreur("Nouveaux PSC d'opérations conseillées:");
        Utilities.afficherErreur(newSConcepts);
      }
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/discoverOperationDerivationMap: " + e.getMessage());
    }
  }


  /** Complète le template du code des méthodes définies pour chaque classe de la PSM pour le générateur de code.
   * @param argClassifierDerivationMap La correspondance d'éléments de la classe à traiter.
   * @return La liste des templates de méthodes remplie. */
  private Vector<OperationMappingTemplate> createOperationMappingTemplates(Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
    // Produces one template per operation derivation element, ordered by classifier and then by
    // operation. A template is added to the result before its fields are filled. If any later step
    // throws, the whole call fails, so no half-built list is returned.
    addToLog("BEGIN createOperationMappingTemplates", INCREMENT_TAB);
    OperationMappingTemplate anOperationMappingTemplate;
    try {
      Vector<OperationMappingTemplate> result = new Vector<OperationMappingTemplate>();
      int cpt = 0;
      int size = 0;
      for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : argClassifierDerivationMap) {
        size += currentClassifierDerivationMapElement.getOperationDerivationMap().size();
      }
      for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : argClassifierDerivationMap) {
        for (OperationDerivationMapElement currentOperationDerivationMapElement : currentClassifierDerivationMapElement.getOperationDerivationMap()) {
          logCreateOperationMappingTemplates1(currentClassifierDerivationMapElement, currentOperationDerivationMapElement);
          anOperationMappingTemplate = new OperationMappingTemplate();
          anOperationMappingTemplate.setDerivationMap(currentOperationDerivationMapElement);
          result.add(anOperationMappingTemplate);
          // ************************* CONTEXTUALISATION DU TEMPLATE DE L'OPERATION. ************************
          fillMappingTemplatesBaseFields(currentOperationDerivationMapElement, anOperationMappingTemplate);
          // ************************* CONTEXTUALISATION DES PARAMÈTRES **************************************
          anOperationMappingTemplate.setParameterList(currentOperationDerivationMapElement.getDestination().getParameterList());
          // ************************* CONTEXTUALISATION DU NOM DE L'OPERATION ********************************
          anOperationMappingTemplate.setName(contextualizeOperationMappingTemplateName(currentOperationDerivationMapElement));
          // ************************* CONTEXTUALISATION DU TYPE DE LA VALEUR DE RETOUR DE L'OPERATION *********
          anOperationMappingTemplate.setType(contextualizeOperationMappingTemplateReturnType(currentOperationDerivationMapElement));
          // ************************* CONTEXTUALISATION DE LA VISIBILITE DE L'OPERATION ***********************
          anOperationMappingTemplate.setVisibility(contextualizeOperationMappingTemplateVisibility(currentOperationDerivationMapElement));
          // ************************* CONTEXTUALISATION DE LA CHANGEABILITE DE L'OPERATION ********************
          anOperationMappingTemplate.setChangeability(contextualizeOperationMappingTemplateChangeability(currentOperationDerivationMapElement));
          // ************************* CONTEXTUALISATION DE LA EXCEPTION L'OPERATION ******************************
          anOperationMappingTemplate.getRaisedExceptionList().addAll(contextualizeOperationMappingTemplateRaisedException(currentOperationDerivationMapElement));
          // ************************** CONTEXTUALISATION DU CODE DE L'OPERATION ***********************************
          anOperationMappingTemplate.setSpecification(contextualizeOperationMappingTemplateSpecification(currentOperationDerivationMapElement, anOperationMappingTemplate));
          // The specification is computed last because it receives the template with its name,
          // type, visibility, changeability and exceptions already set.
          logCreateOperationMappingTemplates2(anOperationMappingTemplate);
        }
      }
      addToLog("END createOperationMappingTemplates", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/ createOperationMappingTemplates: " + e.getMessage());
    }
  }


  /** 
   * Code le nom de la méthode résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace tous les occurrences du nom de la méthode POS par le mot clé "context.name".
   * @param argOperationDerivationMapElement    l'élément de la correspondance de dérivation concerné
   * @return le nom à placer dans le générateur textuel de l'opération PSC. */
  private String contextualizeOperationMappingTemplateName(OperationDerivationMapElement argOperationDerivationMapElement) {
    addToLog("BEGIN contextualizeOperationMappingTemplateName", INCREMENT_TAB);
    try {
      String result = argOperationDerivationMapElement.getDestination().getName();
      if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
        // An operation without a linked PIC keeps its literal name.
        if (argOperationDerivationMapElement.getOrigin() != null) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argOperationDerivationMapElement.getOrigin().getName(),
                  "context.name");
        }
      }
      addToLog("END contextualizeOperationMappingTemplateName", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeOperationMappingTemplateName " + e.getMessage());
    }
  }


  /** 
   * Code le type de la valeur de retour de la méthode résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace les occurrences du type de la méthode POS par le mot clé "context.returnType".
   * @param argOperationDerivationMapElement    l'élément de la correspondance de dérivation concerné
   * @return                           le type à placer dans le générateur textuel de la méthode. */
  private String contextualizeOperationMappingTemplateReturnType(OperationDerivationMapElement argOperationDerivationMapElement) {
    addToLog("BEGIN contextualizeOperationMappingTemplateReturnType", INCREMENT_TAB);
    try {
      String result = argOperationDerivationMapElement.getDestination().getType();
      if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
        // Same mapping as for attribute types, plus an Operation origin, whose return type becomes
        // "context.returnType".
        if (argOperationDerivationMapElement.getOrigin() instanceof Classe) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argOperationDerivationMapElement.getOrigin().getName(), "context.name");
        } else if (argOperationDerivationMapElement.getOrigin() instanceof Attribute) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argOperationDerivationMapElement.getOrigin().getType(), "context.type");
        } else if (argOperationDerivationMapElement.getOrigin() instanceof AssociationEnd) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argOperationDerivationMapElement.getOrigin().getType(), "context.type.name");
        } else if (argOperationDerivationMapElement.getOrigin() instanceof Operation) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argOperationDerivationMapElement.getOrigin().getType(), "context.returnType");
        } else if (argOperationDerivationMapElement.getOrigin() == null) {
          Classe originClassifier = (Classe) PSM.getMapMembersToClass().get(argOperationDerivationMapElement.getDestination()).getLinkedPIC();
          if (originClassifier != null) {
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, originClassifier.getShortName(), "context.name");
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,originClassifier.getPackageName(), "context.packageName");
          }

        }

      }
      addToLog("END contextualizeOperationMappingTemplateReturnType", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeOperationMappingTemplateReturnType " + e.getMessage());
    }
  }


  /** 
   * Code la visibilité de la méthode résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace les occurrences de la visibilité de la méthode POS par le mot clé "context.visibility".
   * @param argOperationDerivationMapElement    l' élément de la correspondance de dérivation concerné
   * @return                           la visibilité à placer dans le générateur textuel de la méthode. */
  private String contextualizeOperationMappingTemplateVisibility(OperationDerivationMapElement argOperationDerivationMapElement) {
    addToLog("BEGIN contextualizeOperationMappingTemplateVisibility", INCREMENT_TAB);
    try {
      String result = argOperationDerivationMapElement.getDestination().getVisibility();
      if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
        // Only an Operation origin is contextualized. An operation derived from a class, attribute
        // or association end keeps its literal visibility.
        if (argOperationDerivationMapElement.getOrigin() instanceof Operation) {
          result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,
                  argOperationDerivationMapElement.getOrigin().getVisibility(),
                  "context.visibility");
        }
      }
      addToLog("END contextualizeOperationMappingTemplateVisibility", DECREMENT_TAB);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeOperationMappingTemplateVisibility " + e.getMessage());
    }
  }

	
	private String contextualizeOperationMappingTemplateChangeability(
			OperationDerivationMapElement argOperationDerivationMapElement){
		// When an exception escapes, the matching END entry is never logged.
		addToLog("BEGIN contextualizeOperationMappingTemplateChangeability", INCREMENT_TAB);
		try {
			String result = argOperationDerivationMapElement.getDestination().getChangeability();
			
			// Changeability is contextualized only for operation origins; otherwise the
			// destination value is returned as is.
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() && argOperationDerivationMapElement.getOrigin() instanceof Operation) {
				result = contextualizeReplaceString(result,
						argOperationDerivationMapElement.getOrigin().getChangeability(),
						"context.Changeability");
			}
			
			addToLog("END contextualizeOperationMappingTemplateChangeability", DECREMENT_TAB);
			return result;
		}
		catch (Exception e) {
			// Any failure, including a null origin or a missing map entry, is rethrown as
			// InternalException carrying only the message text.
			throw new InternalException("TemplateGenerator/contextualizeOperationMappingTemplateChangeability "+e.getMessage());
		}
	}
	
	private Vector<RaisedException> contextualizeOperationMappingTemplateRaisedException(
			OperationDerivationMapElement argOperationDerivationMapElement){
		addToLog("BEGIN contextualizeOperationMappingTemplateRaisedException", INCREMENT_TAB);
		try {
			// The Vector is a new list, but it holds the destination operation's own
			// RaisedException objects, so renaming them changes the PSM operation too.
			Vector<RaisedException> result = new Vector<RaisedException>
				(argOperationDerivationMapElement.getDestination().getRaisedException());
			
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() && argOperationDerivationMapElement.getOrigin()!=null) {
				for (RaisedException currentRaisedException : result) {
					
					// A class origin is used directly. For member origins, the PIC linked to the
					// PSM class containing the destination operation is used instead.
					Classe orginClass = null;
					if (argOperationDerivationMapElement.getOrigin() instanceof Classe) {
						orginClass = (Classe)argOperationDerivationMapElement.getOrigin();
					}
					else {
						orginClass = (Classe) PSM.getMapMembersToClass().get(argOperationDerivationMapElement.getDestination()).getLinkedPIC();
					}
					if (orginClass != null && orginClass.getDependency() != null) {
						for (Classe currentDependency : orginClass.getDependency() ) {
						
							if (argOperationDerivationMapElement.getOrigin() instanceof Attribute
									||
									argOperationDerivationMapElement.getOrigin() instanceof AssociationEnd
									||
									argOperationDerivationMapElement.getOrigin() instanceof Operation) {
							
								if (orginClass!=null) {
									currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_packageName");
									currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_shortName");
								}
							}
							else if (argOperationDerivationMapElement.getOrigin() instanceof Classe) {
								currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_typeName");
								currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_packageName");
							}
							else if (argOperationDerivationMapElement.getOrigin()==null) {
								currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_name");
								currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_packageName");
							}
						}
					}
				}
			}
			
			addToLog("END contextualizeOperationMappingTemplateRaisedException", DECREMENT_TAB);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeOperationMappingTemplateRaisedException"+e.getMessage());
		}
	}
	
	private Vector<CodeElement> contextualizeOperationMappingTemplateSpecification(
			OperationDerivationMapElement argOperationDerivationMapElement,
			OperationMappingTemplate argOperationMappingTemplate){
		addToLog("BEGIN contextualizeOperationMappingTemplateSpecification", INCREMENT_TAB);
		try {
			Vector<CodeElement> result = null;
			
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()
					&&
					ArgumentsConsole.isContextualizationcompleteducorpsdesmodelesdetransformationdoperation()
			) {
				// Operation bodies that derive from a PIM operation are not parametrized, and the
				// result stays null. It is also null when either contextualization flag is off, so
				// callers must accept null.
				if (argOperationDerivationMapElement.getOrigin() instanceof Operation){
					addToLog("Ne ArgumentsConsole.isContextualizerlesmodelesdetransformation() pas le code du template d'opération car il origine d'une opération du PIM",NO_CHANGE_TAB);
				}
				else {
					
					
					HashMap<Attribute,Vector<LocalVariable>> attributeToLocalVariable = null;
					
					// The attribute-to-local-variable map is built only when both data-flow
					// options are on; otherwise the parametrizer receives null.
					if (ArgumentsConsole.isExecuterdfa() && ArgumentsConsole.isExecuterdfavariablelocal()) {
						attributeToLocalVariable = getAttributeToLocalVariableAnalyzer().getMapAttributeToLocalVariable();
					}
					SpecificationParametrizer myCodeParametrizer = new SpecificationParametrizer(systemName, PIM, basePath,attributeToLocalVariable,PSM);
					
					Operation destinationOperation = argOperationDerivationMapElement.getDestination();
					
					Classe originClassifier = PIM.getMapMembersToClass().get(argOperationDerivationMapElement.getOrigin());
					Identifier origin = argOperationDerivationMapElement.getOrigin();
					
					// Without a PIM origin, a class-context template falls back on the PIC linked to the containing PSM class
					if (originClassifier == null && argOperationMappingTemplate.getContext() == 1) {
						originClassifier = (Classe) PSM.getMapMembersToClass().get
								(destinationOperation).getLinkedPIC();
						// Substitutes the origin class only when no origin was recorded at all.
						if (origin == null) {
							origin = originClassifier;
						}
					}
					
					Classe destinationClassifier = PSM.getMapMembersToClass().get(destinationOperation);
					
					result = myCodeParametrizer.parametrizeOperationSpecification (destinationClassifier,
						originClassifier, destinationOperation, origin);
				}
			}
			
			addToLog("END contextualizeOperationMappingTemplateSpecification", DECREMENT_TAB);
            return result;
		}
		catch (Exception e) {
			throw new InternalException("MappingTemplatedDiscover/contextualizeOperationMappingTemplateSpecification : "+e.getMessage());
		}
	}
	
	private Vector<ParameterMappingTemplate> discoverParameterMappingTemplates(
			Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
		try {
			addToLog("BEGIN  discoverParameterMappingTemplates",INCREMENT_TAB);
			
			// The parameter derivation map is always built, even when template discovery is
			// disabled, in which case the method returns null.
			discoverParameterDerivationMap (argClassifierDerivationMap);
			Vector<ParameterMappingTemplate> result = null;
			
			if ( ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
						result = createParameterMappingTemplates(argClassifierDerivationMap);
			}
			
			addToLog("END  discoverParameterMappingTemplates",DECREMENT_TAB);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/discoverParameterTemplates : "+e.getMessage());
		}
	}
	
	private void discoverParameterDerivationMap(Vector<ClassifierDerivationMapElement> argClassclassifierDerivationMap) {
		try {
			String newSConcepts ="";
			addToLog("BEGIN  discoverParameterDerivationMap",INCREMENT_TAB);
			
			for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : classifierDerivationMap) {
				for (OperationDerivationMapElement currentOperationDerivationMapElement : 
									currentClassifierDerivationMapElement.getOperationDerivationMap()) {
						Vector<ParameterDerivationMapElement> ParameterDerivationMap = new Vector<ParameterDerivationMapElement>();
					
					for (Parameter curentDerivedParameter: currentOperationDerivationMapElement.getDestination().getParameterList()) {
								
							ParameterDerivationMapElement aParameterDerivationMapElement = new ParameterDerivationMapElement ();
							// A parameter without a linked PIC keeps a null origin, which later
							// skips name contextualization.
							if (curentDerivedParameter.getLinkedPIC() != null) {
								aParameterDerivationMapElement.setOrigin(curentDerivedParameter.getLinkedPIC());
							}
							
							aParameterDerivationMapElement.setDestination(curentDerivedParameter);
							
							aParameterDerivationMapElement.setPrimaryImplementedPSC(curentDerivedParameter.getPrimaryPSC());
							// Parameters lacking a primary PSC are collected as one line each, for
							// example parameter "id" gives "P_id", and reported once after the
							// loop.
							if (curentDerivedParameter.getPrimaryPSC() == null ) {
								
								newSConcepts += "P_" + curentDerivedParameter.getName() + "\n";
							}
							else {
								aParameterDerivationMapElement.setPrimaryImplementedPSC(curentDerivedParameter.getPrimaryPSC());
							}
							ParameterDerivationMap.add(aParameterDerivationMapElement);
							logDiscoverParameterDerivationMap(curentDerivedParameter, aParameterDerivationMapElement);
					}
					// Appended to the operation's existing parameter map rather than replacing it.
					currentOperationDerivationMapElement.getParameterDerivationMap().addAll(ParameterDerivationMap);
				}
			}
			addToLog("END  discoverParameterDerivationMap",DECREMENT_TAB);
			
			// Trimmed so that the report is printed only when at least one parameter name was
			// collected.
			if (newSConcepts.trim().length() != 0) {
				
				Utilities.afficherErreur("Nouveaux PSC de parametres conseillées:");
				Utilities.afficherErreur(newSConcepts);
			}
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/discoverParameterDerivationMap: "+e.getMessage());
		}
		
	}
	
	private Vector<ParameterMappingTemplate> createParameterMappingTemplates
						(Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
		addToLog("BEGIN createParameterMappingTemplates",INCREMENT_TAB);
		try {
			Vector<ParameterMappingTemplate> result = new Vector<ParameterMappingTemplate>();
			for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : argClassifierDerivationMap) {
				for (OperationDerivationMapElement currentOperationDerivationMapElement : 
								currentClassifierDerivationMapElement.getOperationDerivationMap()) {
					for (ParameterDerivationMapElement currentParameterDerivationMapElement : 
									currentOperationDerivationMapElement.getParameterDerivationMap()) {
						logCreateParameterMappingTemplates1
										(currentClassifierDerivationMapElement, currentParameterDerivationMapElement);
						
						// The template is added to the result before its fields are filled. An
						// exception partway through discards the whole result anyway.
						ParameterMappingTemplate aParameterMappingTemplate = new ParameterMappingTemplate();
						aParameterMappingTemplate.setDerivationMap(currentParameterDerivationMapElement);
						result.add(aParameterMappingTemplate);
						fillMappingTemplatesBaseFields(currentParameterDerivationMapElement	,
								aParameterMappingTemplate);
						aParameterMappingTemplate.setName(contextualizeParameterMappingTemplateName
								(currentParameterDerivationMapElement));
						aParameterMappingTemplate.setDirectionKind(contextualizeParameterMappingTemplateDirectionKind
								(currentParameterDerivationMapElement));
						aParameterMappingTemplate.setType(contextualizeParameterMappingTemplateType
								(currentParameterDerivationMapElement));
						
						// The operation derivation element must already carry its
						// OperationMappingTemplate, so operation templates have to be created
						// before parameter templates.
						aParameterMappingTemplate.getParentOperationMappingTemplate().add
								((OperationMappingTemplate)currentOperationDerivationMapElement.getMappingTemplate());
						
						logCreateParameterMappingTemplates2 (aParameterMappingTemplate);
					}
				}
			}
			addToLog("END createParameterMappingTemplates",DECREMENT_TAB);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/ createParameterMappingTemplates: "+e.getMessage());
		}
		
	}
	
	private String contextualizeParameterMappingTemplateName
						(ParameterDerivationMapElement argParameterDerivationMapElement) {
		addToLog("BEGIN contextualizeParameterMappingTemplateName",INCREMENT_TAB);
		try {
			String result = argParameterDerivationMapElement.getDestination().getName();
			
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() && argParameterDerivationMapElement.getOrigin() != null) {
				result = contextualizeOriginNameAndMembers (argParameterDerivationMapElement, result);
			}
			
			
			addToLog("END contextualizeParameterMappingTemplateName",DECREMENT_TAB);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeParameterMappingTemplateName "+e.getMessage());
		}
	}
	
	private String contextualizeParameterMappingTemplateDirectionKind
						(ParameterDerivationMapElement argParameterDerivationMapElement) {
		addToLog("BEGIN contextualizeParameterMappingTemplateDirectionKind",INCREMENT_TAB);
		try {
			String result = argParameterDerivationMapElement.getDestination().getDirectionKind();
			
			// Only a Parameter origin with a non-null direction kind is contextualized; its
			// direction kind is replaced with "context.directionKind".
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() &&
						argParameterDerivationMapElement.getOrigin() instanceof Parameter &&
						((Parameter)argParameterDerivationMapElement.getOrigin()).getDirectionKind() != null &&
						((Parameter)argParameterDerivationMapElement.getOrigin()).getDirectionKind().equals
						(((Parameter)argParameterDerivationMapElement.getOrigin()).getDirectionKind())) {
				result = contextualizeReplaceString(result,
						((Parameter)argParameterDerivationMapElement.getOrigin()).getDirectionKind(),
						"context.directionKind");
				
			}
			
			addToLog("END contextualizeParameterMappingTemplateDirectionKind",DECREMENT_TAB);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeDirectionKindMappingTemplateName "+e.getMessage());
		}
	}
	
	private String contextualizeParameterMappingTemplateType
							(ParameterDerivationMapElement argParameterDerivationMapElement) {
		addToLog("BEGIN contextualizeParameterMappingTemplateName",INCREMENT_TAB);
		try {
			String result = argParameterDerivationMapElement.getDestination().getType();
			// The replacement key depends on the origin kind. An attribute's type becomes
			// "context.type", an association end's type becomes "context.type.name", and a class
			// origin's name becomes "context.name". Any other origin, including null, leaves the
			// type unchanged.
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
				if (argParameterDerivationMapElement.getOrigin() instanceof Attribute) {
					result = contextualizeReplaceString(result, argParameterDerivationMapElement.getOrigin().getType(),
							"context.type");
				}
				else if (argParameterDerivationMapElement.getOrigin() instanceof AssociationEnd) {
					result = contextualizeReplaceString(result, argParameterDerivationMapElement.getOrigin().getType(),
							"context.type.name");
				}
				else if (argParameterDerivationMapElement.getOrigin() instanceof Classe) {
					result = contextualizeReplaceString(
							argParameterDerivationMapElement.getDestination().getType(),
							argParameterDerivationMapElement.getOrigin().getName(), "context.name");
				}
			}
				
			addToLog("END contextualizeParameterMappingTemplateName",DECREMENT_TAB);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeParameterMappingTemplateType "+e.getMessage());
		}
	}
	
	private void mergeMappingTemplates () {
		try {
			addToLog("BEGIN mergeSimilarMapping",INCREMENT_TAB);
			
			Vector<Vector<MappingTemplate>> similarTemplates = groupSimilarMappingTemplates();
			// The counter map lives outside the group loop, so numbering for a concept name
			// continues across all similar groups rather than restarting per group.
			HashMap<String,Integer> mapNomConceptToCpt = new HashMap<String,Integer>();
			
			for (Vector<MappingTemplate> currentSimilarGroup : similarTemplates) {
				addToLog("FOR the group of similar MappingTemplates",INCREMENT_TAB);
				logGroupOfMappingTemplate(currentSimilarGroup);
				
				Vector<Vector<MappingTemplate>> clonedTemplates = groupIdenticaldMappingTemplates (currentSimilarGroup);
				
				MappingTemplate newTemplate = null;
				// More than one identical subgroup means the similar templates vary. Each subgroup
				// then gets its own variation PSC, derived from its first template, and that PSC
				// is recorded on every member's origin before the variations are contextualized.
				// Groups are expected to be non-empty, since firstElement throws on an empty
				// Vector.
				if (clonedTemplates.size() != 1) {
					addToLog("BEGIN Les différents groupes",INCREMENT_TAB);
					HashMap<Vector<MappingTemplate>,PSC> mapGroupeRepresentantsToPSC = new HashMap<Vector<MappingTemplate>,PSC>();
					for (Vector<MappingTemplate> currentClonedGroup : clonedTemplates) {
						MappingTemplate firstMappingTemplate = currentClonedGroup.firstElement();
						
						// create a PSC :
						PSC currentPSC = createVariationPSC (firstMappingTemplate.getPrimaryPSC());
						for (MappingTemplate currentTemplate : currentClonedGroup) {
							addPSCToOriginPSMElement (currentPSC, currentTemplate);
						}
						mapGroupeRepresentantsToPSC.put(currentClonedGroup, currentPSC);
						String temp = firstMappingTemplate.toStringSimple("	");
						
						// Collapse runs of spaces until none remain. A single replace pass only
						// halves a run: four spaces become two, then one.
						while(temp.contains("  ")) {
							temp = temp.replace("  ", " ");
						}
						addToLog(temp,NO_CHANGE_TAB);
					}
					addToLog("ENDFOR Les différents groupes",DECREMENT_TAB);
					newTemplate = currentSimilarGroup.firstElement();
					contextualizeVariations (newTemplate, mapGroupeRepresentantsToPSC);
				}
				else {
					newTemplate = currentSimilarGroup.firstElement();
					addToLog("Tous identiques !",NO_CHANGE_TAB);
				}
				// The first template of the group survives and absorbs the others. PSM elements
				// are added only if not already present, and every other member is removed from
				// the shared registry.
				for (MappingTemplate currentMappingTemplate : currentSimilarGroup) {
					for (Identifier currentIdentifier : currentMappingTemplate.getPSMElements()) {
						if (!(newTemplate.getPSMElements().contains(currentIdentifier))) {
							newTemplate.getPSMElements().add(currentIdentifier);
						}
					}
					// The other members' attribute and operation lists are appended as they are,
					// without the duplicate check used for PSM elements. The cast assumes that
					// every member of a group is a ClassifierMappingTemplate whenever the first one
					// is.
					if (newTemplate instanceof ClassifierMappingTemplate && currentMappingTemplate != newTemplate){
						ClassifierMappingTemplate newClassifierMappingTemplate = (ClassifierMappingTemplate) newTemplate;
						newClassifierMappingTemplate.getAttributeList().addAll(((ClassifierMappingTemplate)
								currentMappingTemplate).getAttributeList());
						newClassifierMappingTemplate.getOperationList().addAll(((ClassifierMappingTemplate)
								currentMappingTemplate).getOperationList());
					}
					if (currentMappingTemplate != newTemplate) {
						mappingTemplates.removeMappingTemplate(currentMappingTemplate);
					}
				}
				
				// Classifier templates keep their primary PSC. Any other merged template gets a
				// fresh PSC named "Merged_<concept>_<n>". For example, two groups whose primary
				// PSC is "Get" become Merged_Get_1 and Merged_Get_2.
				if (!(newTemplate instanceof ClassifierMappingTemplate)){
					String name = newTemplate.getPrimaryPSC().getName();
					Integer cpt = mapNomConceptToCpt.get(name);
					if (cpt == null){
						cpt = 1;
					}
					else {
						cpt++;
					}
					mapNomConceptToCpt.put(name, cpt);
					name = "Merged_"+name+"_"+cpt;
					PSC newPSC = PSC.create(name);
					newTemplate.setPrimaryPSC(newPSC);	
				}
				addToLog("ENDFOR the group",DECREMENT_TAB);
			}	
			addToLog("END mergeMappingTemplates",DECREMENT_TAB);
		}
		catch (Exception e) {
			throw new InternalException("MappingTemplatedDiscover/mergeMappingTemplates : "+e.getMessage());
		}
	}
	
	/**
	 * Records each template's primary PSC as an auxiliary PSC on the PIM concept behind each of
	 * its PSM elements, and marks the PSM side.
	 */
	private void addPSCToAllOriginPSMElement() {
		try {
			for (MappingTemplate currentTemplate : mappingTemplates.getAllTemplates()) {
				for (Identifier currentIdentifier : currentTemplate.getPSMElements()) {
					PSC currentPSC = currentTemplate.getPrimaryPSC();
					
					if (currentIdentifier.getLinkedPIC() != null) {
						currentIdentifier.getLinkedPIC().getAuxiliaryPSC().add(currentPSC);
						markPSMElementWithParentPSCCombined (currentIdentifier, currentPSC);
					}
					else {
						Classe containingPSMClass = PSM.getMapMembersToClass().get(currentIdentifier);
						if (containingPSMClass.getLinkedPIC() != null) {
							containingPSMClass.getLinkedPIC().getAuxiliaryPSC().add(currentPSC);
							markPSMElementWithParentPSCCombined (containingPSMClass, currentPSC);
						}
					}
				}
			}
		}
		catch (Exception e) {
			throw new InternalException("MappingTemplatedDiscover/ addPSCToAllOriginPSMElement : "+e.getMessage());
		} 
	}

	/**
	 * Ajoute la PSC comme PSC auxiliaire aux PIC liés aux éléments PSM du
	 * template (ou à la classe qui les contient).
	 * 
	 * @param currentPSC
	 * @param currentTemplate
	 */
	private void addPSCToOriginPSMElement(PSC currentPSC, MappingTemplate currentTemplate) {
		try {
			for (Identifier currentIdentifier : currentTemplate.getPSMElements()) {

				if (currentIdentifier.getLinkedPIC() != null) {
					currentIdentifier.getLinkedPIC().getAuxiliaryPSC().add(currentPSC);
					this.markPSMElementWithParentPSCCombined(currentIdentifier, currentPSC);
				} else {
					// An identifier with no linked PIC falls back to the PIC of its containing PSM
					// class. If no class is mapped for it, this fails and is reported as an
					// InternalException.
					Classe containingPSMClass = PSM.getMapMembersToClass().get(currentIdentifier);
					if (containingPSMClass.getLinkedPIC() != null) {
						containingPSMClass.getLinkedPIC().getAuxiliaryPSC().add(currentPSC);
						this.markPSMElementWithParentPSCCombined(containingPSMClass, currentPSC);
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/addPSCToOriginPSMElement : " + e.getMessage());
		}

	}

	/**
	 * Ajoute pour chaque champ d'un MappingTemplate une contextualisation par
	 * rapport à qqchose du PSM.
	 * 
	 * @param newTemplate
	 * @param argMapGroupeRepresentantsToPSC
	 */
	@SuppressWarnings("unused")
	private void contextualizeVariations(MappingTemplate newTemplate,
			HashMap<Vector<MappingTemplate>, PSC> argMapGroupeRepresentantsToPSC) {
		try {
			// Quand je cherche le mappingTemplate de newTemplate j'obtiens celui du groupe
			// qui le représente
			HashMap<MappingTemplate, Vector<MappingTemplate>> mapNewTemplateToClonedTemplate = new HashMap<MappingTemplate, Vector<MappingTemplate>>();
			// Pour chaque champ du template, on étudie les variations
			// MOB AMELIORER: éviter de parcourir les champs qui ne sont pas variant
			for (Field currentField : newTemplate.getFields()) {
				String fieldName = currentField.getName();
				String fieldType = currentField.getType().getClass().getCanonicalName();

				// Créé une clé : les variations, une valeur : Les éléments avec cette variation
				HashMap<Object, Vector<MappingTemplate>> mapValueToMappingTemplates = new HashMap<Object, Vector<MappingTemplate>>();

				// C'est la map de la variation
				HashMap<PSC, Object> mapVariationsToPSC = new HashMap<PSC, Object>();

				// Juste pour connaitre le type centrale de la variation
				Object lastVariation = null;

				// permet d'avoir un pointer sur la variation, c'est ce qu'on va
				// setter
				Method valueVariationSetter = null;

				// Pour chaque représentant des groupes de mappingTemplate
				for (Vector<MappingTemplate> currentClonedTemplateGroup : argMapGroupeRepresentantsToPSC
						.keySet()) {
					// on prend le mpt representant
					MappingTemplate currentClonedTemplate = currentClonedTemplateGroup.firstElement();

					// compte tenu d'une représentation on garde la liste du groupe associé au
					// representant
					mapNewTemplateToClonedTemplate.put(currentClonedTemplate, currentClonedTemplateGroup);

					Method valueGetter = this.getMappingTemplateFieldGetter(fieldName,
							currentClonedTemplate.getClass());

					Object valueVariation = null;
					try {
						valueVariation = valueGetter.invoke(currentClonedTemplate);
					} catch (Exception e) {
						valueGetter = null;
					}

					if (valueVariation == null) {
						// A null value is replaced by a marker string so it can serve as a HashMap
						// key. All templates with no value, or whose getter failed, fall into one
						// group.
						valueVariation = new String("!VariationNulle!");
					}
					// Si la variation est un vecteur, ça nous intéresse qu'il soit ordonné pour
					// éviter d'avoir les mêmes vecteurs avec un ordre d'éléments différents.
					if (valueVariation instanceof List<?>) {
						// "Specification" n'est pas triée car l'ordre de ses éléments compte
						if (fieldName.toLowerCase().equals("specification") == false) {
							// Sorting makes lists with the same elements in different orders print
							// the same, so the toString comparison below groups them together.
							// Elements that are not Comparable make this throw, which surfaces as
							// an InternalException.
							Collections.sort((List) valueVariation);
						}
					}
					Vector<MappingTemplate> commonVariationMappingTemplates = null;
					// On parcourt chaque ensemble de variations acquises jusqu'a maintenant
					for (Object currentObject : mapValueToMappingTemplates.keySet()) {
						// les spécifications sont des variations à ne pas traiter singulièrement
						if (fieldName.toLowerCase().equals("specification") == true
								&& valueVariation instanceof String == false) {

							if (currentObject instanceof String) {
								if (valueVariation instanceof String) {
									commonVariationMappingTemplates = mapValueToMappingTemplates
											.get(currentObject);
								}
							} else {
								if (valueVariation instanceof String) {
								} else {
									// Specification vectors match only when their code-element
									// texts are identical in order.
									String valueVariationString = Utilities
											.vectorCodeElementToString((Vector) valueVariation);
									String currentObjectString = Utilities
											.vectorCodeElementToString((Vector) currentObject);

									if (valueVariationString.equals(currentObjectString)) {
										commonVariationMappingTemplates = mapValueToMappingTemplates
												.get(currentObject);
										break;
									}
								}
							}
						} else {
							// Si c'est un vecteur on ne peut utiliser le equal
							if (valueVariation instanceof List<?>
									&& currentObject instanceof List<?>) {
								// On compare les vecteurs comme s'il s'agissait d'un string
								if (currentObject.toString().equals(valueVariation.toString())
										|| (((List<?>) currentObject).toString().length() == 0
												&& ((List<?>) valueVariation).toString().length() == 0)) {
									commonVariationMappingTemplates = mapValueToMappingTemplates
											.get(currentObject);
									break;
								}
							} else {
								if (currentObject.equals(valueVariation)) {
									commonVariationMappingTemplates = mapValueToMappingTemplates
											.get(currentObject);
									break;
								}
							}
						}
					}
					// The first representative with a value not seen before opens a new group
					// under that value.
					if (commonVariationMappingTemplates == null) {
						commonVariationMappingTemplates = new Vector<MappingTemplate>();
						mapValueToMappingTemplates.put(valueVariation,
								commonVariationMappingTemplates);
					}
					commonVariationMappingTemplates.add(currentClonedTemplate);
					// The setter comes from the first representative that supplies one for this
					// field.
					if (valueVariationSetter == null) {
						valueVariationSetter = currentClonedTemplate
								.getFieldsToVariationSetter().get(currentField);
					}
				}

				// Si plusieurs variations sont observés alors on ajoute le champ au
				// MappingTemplate
				// qui sera hérité
				if (valueVariationSetter != null && mapValueToMappingTemplates.size() > 1) {
					// Only a field that takes at least two distinct values across the groups, and
					// has a variation setter, is contextualized on newTemplate.
					addToLog("BEGIN Pour la variation du champ : " + fieldType + " " + fieldName, INCREMENT_TAB);

					for (Object currentVariation : mapValueToMappingTemplates.keySet()) {
						// currentVariation : Les variations différentes pour ce champ ;
						// mapValueToMapping : Les variations contiennent les mappingTemplate
						// correspondants

						// On parcourt les mapping templates de cette variation
						Vector<MappingTemplate> commonVariationMappingTemplates = mapValueToMappingTemplates
								.get(currentVariation);
						for (MappingTemplate currentMappingTemplate : commonVariationMappingTemplates) {
							PSC currentPSC = argMapGroupeRepresentantsToPSC.get(mapNewTemplateToClonedTemplate
									.get(currentMappingTemplate));
							// There is one entry per group's PSC. If two groups share a PSC, the
							// value seen last wins.
							mapVariationsToPSC.put(currentPSC, currentVariation);

							Object value = mapVariationsToPSC.get(currentPSC);

							String line = "";

							// Pour chaque membre du groupe de mappingTemplate
							for (MappingTemplate currentGroupeMapingTemplate : mapNewTemplateToClonedTemplate
									.get(currentMappingTemplate)) {
								// On vérifie d'abord si la carte de dérivation est bien connue
								if (currentGroupeMapingTemplate.getDerivationMap() == null) {
									Utilities.afficherSurConsole(
											"MappingTemplatedDiscover/contextualizeVariations/derivationmapnull");
									// A template without a derivation map ends the whole JVM with
									// status 0.
									System.exit(0);
								}
								currentGroupeMapingTemplate.getDerivationMap().getOrigin();
							}
							line = currentPSC.getName() + " --> " + "\"" + value.toString() + "\"";
							addToLog(line, NO_CHANGE_TAB);
						}
						// Comme j'utilise une hashtable, j'obtiens une variation aléatoire à la fin
						lastVariation = currentVariation;
					}

					// Les éléments communs à toutes les listes de variation sont retirés de
					// chacune et regroupés sous la PSC "*All*"
					if (lastVariation instanceof List<?> && !fieldName.toLowerCase().equals("specification")) //
					{
						// Builds the intersection of all variation lists. Example: [a,b,c] and
						// [b,c,d] give common [b,c], leave the lists as [a] and [d], and add
						// "*All*" -> [b,c].
						Vector<Object> common = null;
						for (Object currentObject : mapVariationsToPSC.values()) {
							// The marker of a null value stands for an empty list.
							List currentVariation = currentObject instanceof List ? (List) currentObject : new Vector<Object>();
							if (common == null) {
								common = new Vector<Object>();
								common.addAll(currentVariation);
							} else {
								// Comme common va changer je fais une photo de son état
								Vector<Object> copy = new Vector<Object>(common);
								// je retire de la commonliste ce que je retrouve pas dans la liste courante
								for (Object currentItem : copy) {
									if (currentVariation.contains(currentItem) == false)
										common.remove(currentItem);
								}
							}
						}
						if (common != null && common.size() > 0) {
							// On retire common de chaque liste de variation
							for (Object currentItem : common) {
								for (Object currentObject : mapVariationsToPSC.values()) {
									List currentVariation = (List) currentObject;
									// This removes one occurrence of the item from each list
									// stored in mapVariationsToPSC, and changes those lists in
									// place.
									currentVariation.remove(currentItem);
								}
							}

							// "*All*" is added only when the lists share at least one element.
							PSC All = PSC.create("*All*");
							mapVariationsToPSC.put(All, common);
						}

						HashMap<PSC, Object> copy = new HashMap<PSC, Object>(
								mapVariationsToPSC);

						for (Object currentObject : copy.keySet()) {
							Object list = copy.get(currentObject);
						}
					}

					// The setter receives the map from each PSC to its value, including "*All*"
					// when it was added.
					valueVariationSetter.invoke(newTemplate, mapVariationsToPSC);
					addToLog("END Pour la variation du champ : " + fieldType + " " + fieldName, DECREMENT_TAB);
				}
			}

		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/contextualizeVariations : " + e.getMessage());
		}
	}

	int debug = 0;

	private void generalizeInnerBodyClone() {
		try {

			if (ArgumentsConsole.isExecuterDetectionDeClone()) {
				addToLog("BEGIN generalizeInnerBodyClones", INCREMENT_TAB);

				fillMapIdentifierMappingTemplate();

				this.findCodeClone();

				// For all the clones
				for (IntraMethodCloneClass currentIntraMethodCloneClass : this.intraMethodCloneClasses) {
					Operation currentClonedMethod = currentIntraMethodCloneClass.getContainingOperation();
					// Only methods with a recorded source file are examined.
					if (this.mapIdToFile.get(currentClonedMethod) != null) {
						Utilities.afficherErreur("######### dans "
								+ PSM.getMapMembersToClass().get(currentClonedMethod)
										.getCompleteName()
								+ "."
								+ currentClonedMethod.getName()
								+ "()"
								+ currentIntraMethodCloneClass.getClones().size()
								+ " clones");

						String firstCloneTexte = null;
						boolean keep = true;
						// The indexes of the cloned tokens
						Vector<Integer> clonedTokenNumber = new Vector<Integer>();

						// You keep the code range of the clones (one for each clone
						// in the same map)
						Vector<CodeRange> vectorResultCodeRange = new Vector<CodeRange>();

						// The code elements of the current clone
						Vector<CodeElement> vectorResultCodeElement = null;

						// The method is common to all these clones, so the related
						// mapping template
						// is also common
						OperationMappingTemplate relatedMappingTemplate =
								(OperationMappingTemplate) this.mapIdentifierMappingTemplate
										.get(currentClonedMethod);

						// For all the clones
						for (CodeRange currentCodeRange : currentIntraMethodCloneClass
								.getClones()) {
							// get all the tokens from the java file of the clone
							Vector<CodeElement> theTokens =
									Utilities.tokenizeJavaFile(this.mapIdToFile
											.get(currentClonedMethod));

							// Numbers of the first and last tokens of the clone
							int minTokenNumber = currentCodeRange.getBegin();
							int maxTokenNumber = currentCodeRange.getEnd();
							String originalClone = "";
							// Token indexes from every clone of the class are gathered together
							// for the consecutiveness check.
							for (int i = minTokenNumber; i <= maxTokenNumber; i++) {
								clonedTokenNumber.add(i);
								originalClone += " " + theTokens.get(i).getTexte();
							}

							Utilities.afficherErreur("original = " + originalClone);
							// We must find now which portion of the java file is related
							// to these Tokens
							int minPosition = theTokens.get(minTokenNumber)
									.getOffset();
							int maxPosition = theTokens.get(maxTokenNumber)
									.getOffset();

							String result = "";
							vectorResultCodeElement = new Vector<CodeElement>();
							if (relatedMappingTemplate.getSpecification() == null) {
								result = "Problème le corps de la méthode est null";
							} else {

								CodeRange codeRange = new CodeRange();
								vectorResultCodeRange.add(codeRange);
								int i = 0;
								// The split file holds the body without its braces, whereas the
								// offsets of the specification count from the start of the method:
								// its first element is the body's first token, as is the file's.
								int shift = relatedMappingTemplate.getSpecification().firstElement().getOffset()
										- theTokens.get(0).getOffset();

								for (CodeElement currentCodeElement : relatedMappingTemplate
										.getSpecification()) {
									// The specification is scanned in offset order. It stops at
									// the first element past the last token's offset and
									// collects those at or after the first token's offset.
									if (currentCodeElement.getOffset() - shift > maxPosition) {
										break;
									}
									if (currentCodeElement.getOffset() - shift >= minPosition) {
										vectorResultCodeElement.add(currentCodeElement);
										// A begin of -1 marks the range as not yet started, so
										// begin takes the index of the first matching element.
										if (codeRange.getBegin() == -1) {
											codeRange.setBegin(i);
										}
										codeRange.setEnd(i);
									}
									i++;
								}

								// On retire les comments du debut
								while (vectorResultCodeElement.size() > 0
										&& vectorResultCodeElement.firstElement().getType()
												.equals("entre")) {
									vectorResultCodeElement.remove(0);
								}
								// On retire les comments de la fin
								while (vectorResultCodeElement.size() > 0
										&& vectorResultCodeElement.lastElement().getType()
												.equals("entre")) {
									vectorResultCodeElement
											.remove(vectorResultCodeElement
													.lastElement());
								}

								// Clones are compared on their type-only text, so clones that
								// differ only in names still count as the same.
								result = Utilities.vectorCodeElementToStringOnlyType(
										vectorResultCodeElement);
								// keep becomes false as soon as any clone's type text differs from
								// the first clone's.
								if (firstCloneTexte != null) {
									if (firstCloneTexte.equals(result) == false) {
										keep = false;
									}
								} else {
									firstCloneTexte = result;
								}
								String resultTxt = result;
								if (result.length() == 0) {
									resultTxt = "Rien trouvé";
								}
								Utilities.afficherErreur(
										"\t" + PSM.getMapMembersToClass()
												.get(currentClonedMethod).getShortName()
												+ "." + currentClonedMethod.getName()
												+ "()" + "\t" +
												resultTxt.replace("\n", " ").replace("\r",
														" "));
							}
						}

						// The clone text must hold a contextualized link (between \u0012 and \u0013)
						if (keep && firstCloneTexte != null && firstCloneTexte.contains("\u0013")
								&& firstCloneTexte.contains("\u0012")) {
							// On peut tenter de généraliser le clone...
							// Il faut d'abord que tous les tokens soient consécutifs
							// TODO on peut aussi regarder les code range cotnigues

							int previousTokenNumber = -1;
							// The token indexes of all clones must form one run without gaps.
							// Repeats are allowed. Example: 4,5,5,6 is kept and 4,6 is rejected.
							Collections.sort(clonedTokenNumber);
							for (Integer currentTokenNumber : clonedTokenNumber) {
								if (previousTokenNumber != -1) {
									if (previousTokenNumber + 1 != currentTokenNumber.intValue() &&
											previousTokenNumber != currentTokenNumber.intValue()) {
										keep = false;
										break;
									}
								}
								previousTokenNumber = currentTokenNumber;
							}

							if (keep) {
								this.addToLog("BEGIN generalizeAnInnerBodyClone", INCREMENT_TAB);

								// Log first
								// How many clones
								this.addToLog("Pour l'opération :"
										+ PSM.getMapMembersToClass().get(currentClonedMethod).getShortName()
										+ "."
										+ currentClonedMethod.getName(), NO_CHANGE_TAB);
								this.addToLog("Le clone :" + firstCloneTexte, NO_CHANGE_TAB);
								this.addToLog("Répété " + currentIntraMethodCloneClass.getClones().size()
										+ "fois.", NO_CHANGE_TAB);
								this.addToLog("Pour les tokens numéros ", INCREMENT_TAB);
								for (CodeRange currentCodeRange : vectorResultCodeRange) {
									this.addToLog(currentCodeRange.toString(), NO_CHANGE_TAB);
								}
								// Remove the indentation
								this.decrementTab(1);

								this.mergeCloneFragment(relatedMappingTemplate,
										vectorResultCodeRange);
								this.addToLog("END generalizeAnInnerBodyClone", DECREMENT_TAB);

							}
						}

					}

				}

			}

			this.addToLog("END generalizeInnerBodyClones", DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/generalizeInnerBodyClone : " + e.getMessage());
		}
	}

	// <NomNouveauPSC, NomCodeCommun>
	public static final HashMap<String, String> MAP_PSC_NAME_TO_FRAGMENT = new HashMap<String, String>();

	private void mergeCloneFragment(OperationMappingTemplate argOperationMappingTemplate,
			Vector<CodeRange> clonedCodeElementsNumber) {
		try {
			int l = 0;
			String context =
					this.extractFragmentContext(argOperationMappingTemplate,
							clonedCodeElementsNumber);

			// When no context can be extracted, the template is left untouched.
			if (context == null) {
				return;
			}

			// This drops the last four characters of the context. A context shorter than four
			// characters makes substring throw.
			context = context.substring(0, context.length() - 4);

			String PiName =
					argOperationMappingTemplate.getPrimaryPSC().getName()
							+ "_MergeFragment_";

			PSC Pi = this.createPSCFromAStringType(context, PiName);
			// The fragment text is taken from the first clone's range only.
			String fragmentIText =
					this.extractFragment(argOperationMappingTemplate, context,
							clonedCodeElementsNumber.firstElement().getBegin(),
							clonedCodeElementsNumber.firstElement().getEnd());

			this.addToLog("BEGIN mergeCloneFragments", INCREMENT_TAB);
			this.addToLog("New psc = " + PiName, NO_CHANGE_TAB);

			// Initialisez les propriétés conceptuelles dans la PSC nouvellement créée
			// Store the indexes of the clones
			Vector<Integer> allClonedTokens = new Vector<>();
			// Allow to detect if only the element and not their types are different
			for (CodeRange currentCodeRange : clonedCodeElementsNumber) {
				String codeElementName = null;

				// Within one clone, every non-null element name must be the same. A second,
				// different name abandons the merge before the specification is changed.
				for (int i = currentCodeRange.getBegin(); i <= currentCodeRange
						.getEnd(); i++) {
					// This is the index of a cloned token
					allClonedTokens.add(i);
					String currentCodeElementName =
							argOperationMappingTemplate.getSpecification().get(i)
									.getElement();

					// NULL does not give any information
					if (currentCodeElementName != null) {
						if (codeElementName != null) {
							// the two clones does not discard the same element
							if (codeElementName.equals(currentCodeElementName) == false) {
								return;
							}
						}
						codeElementName = currentCodeElementName;
					}
				}

				// There is one PRP per clone, numbered from 0 in clone order. Its value is null
				// when the clone names no element.
				PRP propertyConcept = new PRP("varFragmentProperty_" + (l++), codeElementName);

				Pi.getPRPs().add(propertyConcept);

				this.addToLog("New PRP = " + propertyConcept.toString(), NO_CHANGE_TAB);

			}

			this.addToLog("Code avant = "
					+ Utilities.vectorCodeElementToString(argOperationMappingTemplate
							.getSpecification()),
					NO_CHANGE_TAB);

			// The replacement runs only after a PRP has been added for every clone.
			this.replaceMergedCodeElements(argOperationMappingTemplate, context, Pi, fragmentIText, allClonedTokens, "mergeCodeFragment");

			this.addToLog("Code après = "
					+ Utilities.vectorCodeElementToString(argOperationMappingTemplate
							.getSpecification()),
					NO_CHANGE_TAB);

			this.addToLog("Fragment = "
					+ fragmentIText,
					NO_CHANGE_TAB);

			this.addToLog("END mergeCloneFragments", DECREMENT_TAB);

		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/mergeCloneFragment : " + e.getMessage());
		}

	}

	// On remplace le premier code element par un lien contextualisé vers la nouvelle
	// PSC
	// On retire les autres
	private void replaceMergedCodeElements(OperationMappingTemplate argOperationMappingTemplate,
			String argContext, PSC argPSC,
			String argFragmentText,
			Vector<Integer> argCodeElementNumbers,
			String argType) {
		try {
			CodeElement firstCodeElement = null;
			Vector<CodeElement> copy =
					new Vector<>(
							argOperationMappingTemplate
									.getSpecification());
			// Elements are read from a snapshot so that the indexes stay valid while later
			// elements are removed from the live specification. The copy shares the same
			// CodeElement objects, so the text set on the first one shows up in the specification.
			for (Integer i : argCodeElementNumbers) {
				CodeElement currentCodeElement = copy.get(i);

				if (firstCodeElement == null) {
					firstCodeElement = currentCodeElement;

					firstCodeElement
							.setTexte("\u0012context."
									+ argType
									+ "("
									+ argContext
									+ ","
									+ argPSC.getName()
									+ ")"
									+ '\u0013');

					// This map is static and shared by all instances. A second fragment under the
					// same PSC name replaces the first.
					MAP_PSC_NAME_TO_FRAGMENT
							.put(argPSC.getName(),
									argFragmentText);
				} else {
					// Later elements are removed from the live specification by object, which
					// keeps the rewritten first element in place.
					argOperationMappingTemplate.getSpecification()
							.remove(currentCodeElement);
				}
			}
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/replaceMergedCodeElements : "
							+ e.getMessage());
		}
	}

	private String extractFragment(OperationMappingTemplate argOperationMappingTemplate,
			String argContext, int argBegin, int argEnd) {
		try {
			String result = "";

			for (int i = argBegin; i <= argEnd; i++) {
				String text =
						argOperationMappingTemplate.getSpecification().get(i).getOnlyTexteType() + " ";

				// Rewrites a link to the parent as a link to the current context
				if (text.contains("[\u0014")) {
					int indexOpen = text.indexOf('\u0012');
					int indexClose = text.indexOf('\u0015');
					String before = "";
					if (indexOpen > 1) {
						before = text.substring(0, indexOpen);
					}
					String middle = text.substring(indexClose + 10 + 1, text.length());
					middle = "\u0012current" + Utilities.up1(argContext) + middle;
					text = before + middle.replace('\u0015', '\u0013');
				}

				result += text;
			}

			return result;
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/extractFragment : " + e.getMessage());
		}
	}

	/**
	 * <p>
	 * Cette fonction crée une PSC dont le nouveau nom généré n'existe pas
	 * dans la liste {@link #PSCNames}.
	 * </p>
	 * 
	 * @param argContext le contexte d'un élement de code
	 * @param argName le texte d'un élement de code 
	 * @return la PSC créée
	 */
	private PSC createPSCFromAStringType(String argContext,
			String argName) {
		try {
			String newPSCName = Utilities.removeNonAlphanumericCharacters(argName);
			String alphaPSCName = newPSCName;
			// The first candidate is the cleaned name with "1" appended. If that is taken, the
			// loop checks base+"1" once more before it moves on to base+"2", base+"3" and so on.
			// For example, with "X1" and "X2" taken, the name returned is "X3".
			newPSCName += 1;

			// On génère les noms jusqu'à avoir un nom
			// inexistant dans la liste
			int cpt = 1;
			// PSCNames is static, so names are unique across all instances and all calls. Nothing
			// here ever clears it.
			while (PSCNames.contains(newPSCName)) {
				newPSCName = alphaPSCName + (cpt++);
			}

			// Lowercasing makes the prefix tests below case-insensitive. A null context throws
			// here and ends in an InternalException.
			argContext = argContext.toLowerCase();
			PSC result = null;

			// on commence par vérifier si le contexte contient un text
			// relatif à une AssociationEnd.
			if (argContext.startsWith("associationend"))
				result = AssociationEndPSC.create(newPSCName);
			else if (argContext.startsWith("attribute"))
				result = AttributePSC.create(newPSCName);
			else if (argContext.startsWith("name."))
				result = PSC.create(newPSCName);
			else {
				Utilities.afficherSurConsole("\nmergeCloneFragment:extractFragmentContext 4!");
				System.exit(0);
			}
			// The name is recorded only after a PSC has been built for it, so a context that
			// matches none of the prefixes reserves no name.
			PSCNames.add(newPSCName);
			return result;

		} catch (Exception e) {
			// Only the message of the original exception is carried into the InternalException.
			throw new InternalException("MappingTemplatedDiscover/"
					+ "createPSCFromAStringType : " + e.getMessage());
		}
	}
	
	private void fillMapIdentifierMappingTemplate() {
	    try {
	        // The map is rebuilt on each call. An identifier listed by several templates ends up
	        // mapped to the last one iterated.
	        this.mapIdentifierMappingTemplate = new HashMap<Identifier, MappingTemplate>();

	        for (MappingTemplate currentMappingTemplate : this.mappingTemplates
	                .getAllTemplates()) {
	            for (Identifier currentIdentifier : currentMappingTemplate
	                    .getPSMElements()) {
	                this.mapIdentifierMappingTemplate.put(currentIdentifier,
	                        currentMappingTemplate);
	            }
	        }
	    } catch (Exception e) {
	        throw new InternalException(
	                "MappingTemplatedDiscover/fillMapIdentifierMappingTemplate : "
	                        + e.getMessage());
	    }
	}

	private void generalizeParameters() {
        try {
            // Every PSM element of a ParameterMappingTemplate is cast to Parameter. If a parameter
            // belongs to several templates, the last one iterated wins.
            HashMap<Parameter, ParameterMappingTemplate> mapParameterToParameterMappingTemplate = new HashMap<Parameter, ParameterMappingTemplate>();

            for (ParameterMappingTemplate currentParameterMappingTemplate : this
                    .getMappingTemplates().getParameterMappingTemplates()) {
                for (Identifier currentIdentifier : currentParameterMappingTemplate
                        .getPSMElements()) {
                    Parameter currentParameter = (Parameter) currentIdentifier;
                    mapParameterToParameterMappingTemplate.put(
                            currentParameter, currentParameterMappingTemplate);
                }
            }

            addToLog("BEGIN generalizeParameters", INCREMENT_TAB);
            for (OperationMappingTemplate currentMappingTemplate : this
                    .getMappingTemplates().getOperationMappingTemplates()) {
                HashMap<ParameterMappingTemplate, Vector<Parameter>> mapParameterMappingTemplateToParameter = new HashMap<ParameterMappingTemplate, Vector<Parameter>>();

                // A group needs at least two parameters, so operations with fewer are skipped.
                if (currentMappingTemplate.getParameterList().size() > 1) {
                    for (Object currentParameter : currentMappingTemplate
                            .getParameterList()) {
                        ParameterMappingTemplate currentParameterMappingTemplate = mapParameterToParameterMappingTemplate
                                .get(currentParameter);
                        Vector<Parameter> parameters = mapParameterMappingTemplateToParameter
                                .get(currentParameterMappingTemplate);
                        if (parameters == null) {
                            parameters = new Vector<Parameter>();
                            mapParameterMappingTemplateToParameter.put(
                                    currentParameterMappingTemplate, parameters);
                        }
                        // Every entry must still be a Parameter at this point. A Formula added by
                        // an earlier pass would fail this cast and end in an InternalException.
                        parameters.add((Parameter) currentParameter);
                    }

                    for (ParameterMappingTemplate currentParameterMappingTemplate : mapParameterMappingTemplateToParameter
                            .keySet()) {
                        Vector<Parameter> parameters = mapParameterMappingTemplateToParameter
                                .get(currentParameterMappingTemplate);
                        // A parameter that is alone with its template is left unchanged.
                        if (parameters.size() > 1) {
                            addToLog(
                                    "BEGIN pour le classifierMappingTemplate : "
                                            + currentMappingTemplate.getName(),
                                    INCREMENT_TAB);
                            // All parameters of the group are removed and one Formula is appended
                            // at the end, while the other parameters keep their order. For
                            // example, with a and c calling T and b calling U, the list a, b, c
                            // becomes b, Formula(T).
                            currentMappingTemplate.getParameterList().removeAll(
                                    parameters);
                            addToLog("Les parametres : " + parameters
                                    + " appelent le même template.", NO_CHANGE_TAB);
                            addToLog("Remplace par : mergeParameters("
                                    + currentParameterMappingTemplate
                                            .getContext()
                                    + ", call_template("
                                    + currentParameterMappingTemplate
                                            .getName() + "))", NO_CHANGE_TAB);
                            addToLog(
                                    "END pour le classifierMappingTemplate : "
                                            + currentMappingTemplate.getName(),
                                    DECREMENT_TAB);
                            Formula formule = new Formula(
                                    currentParameterMappingTemplate.getContext(),
                                    currentParameterMappingTemplate);
                            currentMappingTemplate.getParameterList().add(
                                    formule);
                        }
                    }
                }
            }
            addToLog("END generalizeParameters", DECREMENT_TAB);
        } catch (Exception e) {
            throw new InternalException(
                    "MappingTemplatedDiscover/generalizeParameters : "
                            + e.getMessage());
        }
    }
	
	private void generalizeAttributes() {
        try {
            // With no attribute templates there is nothing to group, so the method returns before
            // logging anything.
            if (this.getMappingTemplates().getAttributeMappingTemplates() == null
                    || this.getMappingTemplates().getAttributeMappingTemplates().size() == 0)
                return;

            HashMap<Attribute, AttributeMappingTemplate> mapAttributeToAttributeMappingTemplate = new HashMap<Attribute, AttributeMappingTemplate>();

            for (AttributeMappingTemplate currentAttributeMappingTemplate : this
                    .getMappingTemplates().getAttributeMappingTemplates()) {
                for (Identifier currentIdentifier : currentAttributeMappingTemplate
                        .getPSMElements()) {
                    // Every PSM element of an AttributeMappingTemplate is cast to Attribute. If an
                    // attribute belongs to several templates, the last one iterated wins.
                    Attribute currentAttribute = (Attribute) currentIdentifier;
                    mapAttributeToAttributeMappingTemplate.put(
                            currentAttribute, currentAttributeMappingTemplate);
                }
            }

            addToLog("BEGIN generalizeAttributes", INCREMENT_TAB);
            for (ClassifierMappingTemplate currentMappingTemplate : this
                    .getMappingTemplates().getClassifierMappingTemplate()) {
                HashMap<AttributeMappingTemplate, Vector<Attribute>> mapAttributeMappingTemplateToAttribute = new HashMap<AttributeMappingTemplate, Vector<Attribute>>();

                if (currentMappingTemplate.getAttributeList().size() > 1) {
                    for (Object currentAttribute : currentMappingTemplate
                            .getAttributeList()) {
                        AttributeMappingTemplate currentAttributeMappingTemplate = mapAttributeToAttributeMappingTemplate
                                .get(currentAttribute);
                        Vector<Attribute> attributes = mapAttributeMappingTemplateToAttribute
                                .get(currentAttributeMappingTemplate);
                        if (attributes == null) {
                            attributes = new Vector<Attribute>();
                            mapAttributeMappingTemplateToAttribute.put(
                                    currentAttributeMappingTemplate, attributes);
                        }
                        attributes.add((Attribute) currentAttribute);
                    }

                    for (AttributeMappingTemplate currentAttributeMappingTemplate : mapAttributeMappingTemplateToAttribute
                            .keySet()) {
                        Vector<Attribute> attributes = mapAttributeMappingTemplateToAttribute
                                .get(currentAttributeMappingTemplate);
                        if (attributes.size() > 1) {
                            addToLog(
                                    "BEGIN pour le classifierMappingTemplate : "
                                            + currentMappingTemplate.getName(),
                                    INCREMENT_TAB);
                            // Just as for parameters, the group is removed and a single Formula is
                            // appended at the end of the attribute list.
                            currentMappingTemplate.getAttributeList().removeAll(
                                    attributes);
                            addToLog("Les attributs : " + attributes
                                    + " appelent le même template.", NO_CHANGE_TAB);
                            addToLog("Remplace par : mergeAttributes("
                                    + currentAttributeMappingTemplate
                                            .getContext()
                                    + ", call_template("
                                    + currentAttributeMappingTemplate
                                            .getName() + "))", NO_CHANGE_TAB);
                            addToLog(
                                    "END pour le classifierMappingTemplate : "
                                            + currentMappingTemplate.getName(),
                                    DECREMENT_TAB);
                            Formula formule = new Formula(
                                    currentAttributeMappingTemplate.getContext(),
                                    currentAttributeMappingTemplate);
                            currentMappingTemplate.getAttributeList().add(
                                    formule);
                        }
                    }
                }
            }
            addToLog("END generalizeAttributes", DECREMENT_TAB);
        } catch (Exception e) {
            throw new InternalException(
                    "MappingTemplatedDiscover/generalizeAttributes : "
                            + e.getMessage());
        }
    }
	
	 /**
     * Regroupe par nom les paquetages de l'importPackage de chaque
     * {@link ClassifierMappingTemplate} et signale ceux qui se répètent.
     */
    private void generalizeImportPackages() {
        try {
            addToLog("BEGIN generalizeImportPackages", INCREMENT_TAB);
            for (ClassifierMappingTemplate currentMappingTemplate : this
                    .getMappingTemplates().getClassifierMappingTemplate()) {
                // The grouping map is rebuilt for each classifier template, so equal package names
                // are only grouped within one template.
                HashMap<String, Vector<MappingTemplateField>> mapImportPackagesMappingTemplateToImportPackages = new HashMap<String, Vector<MappingTemplateField>>();

                // On ne fait cette
                // opération que s'il y a au moins deux paquetages, car s'il y a
                // un seul là
                // pas d'enjeu de regrouper.
                if (currentMappingTemplate.getImportPackage().size() > 1) {
                    // RAPPEL :Le getImportPackage renvoie un vecteur de
                    // paquetage
                    // de type MappingTemplateField
                    for (MappingTemplateField currentImportPackages : currentMappingTemplate
                            .getImportPackage()) {
                        String currentImportPackagesTexte = currentImportPackages
                                .getName();

                        // On regroupe les ImportPackage selon leur nom.
                        Vector<MappingTemplateField> importPackages = mapImportPackagesMappingTemplateToImportPackages
                                .get(currentImportPackagesTexte);

                        // Si la clé n'existe pas déjà, on crée une nouvelle et
                        // on associe une liste avec
                        if (importPackages == null) {
                            importPackages = new Vector<MappingTemplateField>();
                            mapImportPackagesMappingTemplateToImportPackages
                                    .put(currentImportPackagesTexte,
                                            importPackages);
                        }
                        // On ajoute le paquetage que l'on est entrain
                        // d'examiner
                        importPackages.add(currentImportPackages);
                    }

                    // Ensuite on cherche un nom de paquetage qui se répète.
                    for (String currentImportPackagesMappingTexte : mapImportPackagesMappingTemplateToImportPackages
                            .keySet()) {
                        Vector<MappingTemplateField> importPackages = mapImportPackagesMappingTemplateToImportPackages
                                .get(currentImportPackagesMappingTexte);

                        // si on a plus de 1 élément, alors on a une chance de
                        // factoriser.
                        if (importPackages.size() > 1) {

                            Utilities.afficherSurConsole("TODO generalizeImportPackages");
                            break;
                        }
                    }
                }
            }

            addToLog("END generalizeImportPackages", DECREMENT_TAB);
        } catch (Exception e) {
            throw new InternalException(
                    "MappingTemplatedDiscover/generalizeImportPackages : "
                            + e.getMessage());
        }
    }

	/**
	 * <p>
	 * cette méthode traite les éléments de code selon deux étapes : <br/>
	 * 1) Ajouter les préfixes appropriées à chaque PSC ( en se basant sur les
	 * clé des préfixes )
	 * </p>
	 * <p>
	 * 2) Remplacer les identifiants par leur PSC
	 * </p>
	 */
	private void generalizeElementProperties() {
		try {
			for (OperationMappingTemplate currentOperationMappingTemplate : mappingTemplates
					.getOperationMappingTemplates()) {

				// On récupère la classe PIM d'origine de l'opération
				Classe originPimClasse = this
						.getOriginContainingClassForAnOperationDerivationMap(currentOperationMappingTemplate);

				// The specification is split and stored back before generalization. This lets the
				// text rewriting work on the split pieces, which are changed in place with
				// setTexte.
				if (currentOperationMappingTemplate.getSpecification() != null) {
					currentOperationMappingTemplate.setSpecification(this
							.splitOperationBodyCodeElmentParametrizedWithManyElements(currentOperationMappingTemplate
									.getSpecification()));
					generalizeAnElementProperties(
							currentOperationMappingTemplate.getSpecification(),
							currentOperationMappingTemplate.getPrimaryPSC(),
							originPimClasse);
				}

				if (currentOperationMappingTemplate
						.getSpecificationVariations() != null) {
					for (PSC currentPSC : currentOperationMappingTemplate
							.getSpecificationVariations().keySet()) {
						Object currentObject = currentOperationMappingTemplate
								.getSpecificationVariations().get(currentPSC);
						// Text variations are left as they are; only code variations are split and
						// generalized.
						if (currentObject instanceof String)
							// Il s'agit d'une variation texte.
							continue;
						else {
							// il s'agit d'une variation code.
							Vector<CodeElement> vectorCodeElement = splitOperationBodyCodeElmentParametrizedWithManyElements((Vector<CodeElement>) currentObject);
							currentOperationMappingTemplate
									.getSpecificationVariations().put(
											currentPSC, vectorCodeElement);
							// A code variation uses its own PSC as the base for new PSC names, not
							// the primary PSC.
							generalizeAnElementProperties(vectorCodeElement,
									currentPSC, originPimClasse);
						}

					}
				}
			}
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/ generalizeElementProperties : "
							+ e.getMessage());
		}
	}

	/**
	 * <p>
	 * Cette méthode renvoie la classe que contient l'opération associée au
	 * derivationMap
	 * <p/>
	 * 
	 * @param argCurrentOperationMappingTemplate
	 *            : le
	 *            {@link OperationMappingTemplate} à traiter.
	 * @return la {@link Classe} qui contient l'opération associé au
	 *         {@link DerivationMap} du {@link OperationMappingTemplate} en
	 *         question.
	 */
	private Classe getOriginContainingClassForAnOperationDerivationMap(
			OperationMappingTemplate argCurrentOperationMappingTemplate) {
		try {
			Operation destinationOperation = (Operation) argCurrentOperationMappingTemplate
					.getDerivationMap().getDestination();
			// The class comes from PSM's member-to-class map, so PSM must be set before this runs.
			Classe destinationClass = PSM.getMapMembersToClass().get(
					destinationOperation);
			Classe result = null;

			for (ClassifierMappingTemplate currentClassifierMappingTemplate : mappingTemplates
					.getClassifierMappingTemplate()) {
				// This is an identity comparison, so the derivation map must hold the same Classe
				// object that PSM maps the operation to.
				if (currentClassifierMappingTemplate.getDerivationMap()
						.getDestination() == destinationClass) {
					return (Classe) currentClassifierMappingTemplate
							.getDerivationMap().getOrigin();
				}
			}
			// Returns null when no classifier template has that class as destination.
			return null;
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/ getOriginContainingClassForAnOperationDerivationMap: "
							+ e.getMessage());
		}
	}

	/** Découpe les CodeElement sans élément dont le texte contient le caractère 0x14 */
	private Vector<CodeElement> splitOperationBodyCodeElmentParametrizedWithManyElements(
			Vector<CodeElement> argVectorCodeElements) {
		try {
			Vector<CodeElement> result = new Vector<CodeElement>();

			for (CodeElement currentCodeElement : argVectorCodeElements) {
				String texte = currentCodeElement.getTexte();
				// Only free-text elements (no element) whose text contains U+0014 are split. All
				// other elements are passed through as the same objects.
				if (texte.contains("\u0014")
						&& currentCodeElement.getElement() == null) {
					// On découpe le texte en plusieurs éléments de code
					// selon le séparateur 0x13
					String[] parts = texte.split("\u0013");

					for (String currentPart : parts) {

						if (currentPart.length() >= 0) {
							if (currentPart.contains("\u0012"))
								currentPart += '\u0013';

							// Every piece keeps the type, parametrizable flag, Java element and
							// offset of the element it was cut from. Several pieces therefore
							// share one offset.
							CodeElement newCodeElement = new CodeElement(
									currentPart,
									currentCodeElement.getType(),
									currentCodeElement.isParametrizable(),
									currentCodeElement
											.getAssociatedIJavaElement(),
									currentCodeElement.getOffset());

							result.add(newCodeElement);
						}

					}
				} else
					result.add(currentCodeElement);
			}
			return result;
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/splitOperationBodyCodeElmentParametrizedWithManyElements : "
							+ e.getMessage());
		}
	}

	/**
	 * <p>
	 * Cette fonction traite les éléments parametrizés ( ce sont des codeElement
	 * dont le texte désigne un attribut ou une AssociationEnd par son nom entre
	 * deux apostrophes '') et remplace cette désignation dans le texte par une
	 * sélection sur une nouvelle PSC.
	 * </p>
	 * 
	 * 
	 * @param argVectorCodeElement
	 *            : les éléments de code à traiter.
	 * @param argPSC
	 *            : la PSC dont le nom sert de base aux nouvelles PSC.
	 * @param argPIMClasse
	 *            : la classe qui contient l'attribut ou l'AE.
	 */
	private void generalizeAnElementProperties(
			Vector<CodeElement> argVectorCodeElement, PSC argPSC,
			Classe argPIMClasse) {

		try {

			// Each BEGIN logged with 1 here is matched by an END logged with -1.
			addToLog("BEGIN removeElementProperties", INCREMENT_TAB);
			// Utilisation d'un hashMap pour retrouver les PSC déjà
			// générées dès qu'il ya plus d'une fois le même nom
			HashMap<String, PSC> deja = new HashMap<String, PSC>();

			for (CodeElement currentCodeElement : argVectorCodeElement) {
				// On retire les quatre derniers caractères du contexte
				String context = currentCodeElement.getContext();
				// The last four characters of the context are dropped before the prefix test. For
				// example, a 13-character context keeps its first 9. A context shorter than four
				// characters throws and ends in an InternalException.
				if (context != null)
					context = context.substring(0, context.length()
							- 4)
							.toLowerCase();

				String currentCodeElementName = currentCodeElement.getElement();
				// il s'agit d'une élément de la classe si les information de la
				// déclaration ont êtes trouvées
				if (context != null
						&& currentCodeElementName != null
						&& (context.startsWith("associationend") || context
								.startsWith("attribute"))) {

					// On a trouvé un codeElement qui contiens la structure qu'
					// on a besoin donc on extrait son nom
					currentCodeElementName = currentCodeElementName.substring(
							6,
							currentCodeElementName.length() - 1);

					// At this point the element name has lost its first six characters and its
					// last one. For example, a 14-character element keeps the 7 characters at
					// indices 6 to 12. Attributes are looked up first, and association ends only
					// when no attribute has that name.
					Identifier PIMElement = argPIMClasse.getAttributeList()
							.getAttribut(currentCodeElementName);

					if (PIMElement == null) {
						for (AssociationEnd currentAssociationEnd : argPIMClasse
								.getAssociationEnd()) {
							if (currentAssociationEnd.getName().equals(
									currentCodeElementName)) {
								PIMElement = currentAssociationEnd;
								break;
							}
						}
					}

					// This BEGIN is closed by the END written in logGeneralizeElementProperties,
					// so the two calls must stay paired.
					addToLog("BEGIN generalizeElementProperties", INCREMENT_TAB);
					// This is the base name for new PSCs. createPSCFromAStringType cleans it with
					// removeNonAlphanumericCharacters and appends a counter.
					String prName = argPSC.getName()
							+ "_element_";

					// On remplace le texte vue infos remplacés et la nouvelle
					// PSC créée.
					PSC newPSC = deja.get(currentCodeElementName);
					// deja is keyed by element name and lives only for this call. The same name
					// within one vector therefore reuses one PSC, but each vector (specification
					// or variation) gets its own PSCs.
					if (newPSC == null) {
						// alors on se trouve devant un nouvelle attribut non
						// encore associé à
						// une PSC
						newPSC = createPSCFromAStringType(context, prName);
						deja.put(currentCodeElementName, newPSC);
					}

					// Notre prName va contenir le nom de la nouvelle PSC(ou
					// l'élément existant).
					prName = newPSC.getName();

					// When the name matches neither an attribute nor an association end, the PSC
					// is still created and used in the text but is attached to no PIM element.
					if (PIMElement != null)
						PIMElement.getAuxiliaryPSC().add(newPSC);

					// On ajoute la PSC qui permet de déssigner l'élément
					// comme élément dynamique.
					String text = currentCodeElement.getTexte();
					String codeAvant = text;
					// String.replace rewrites every occurrence of the quoted form of this name in
					// the text, not just the first.
					text = text.replace(
							"[\u0014name='"
									+ currentCodeElementName + "'"
									+ '\u0015' + "]",
							"->select(stereotypeList->includes('" + prName + "'))");

					char bug = (char) 25;

					// Variante où le nom est entouré du caractère 25
					// au lieu d'apostrophes
					if (text.equals(codeAvant)) {

						text = text
								.replace(
										"[\u0014name="
												+ bug + currentCodeElementName
												+ bug
												+ '\u0015'
												+ "]", "->select(stereotypeList->includes('"
												+ prName + "'))");
					}

					currentCodeElement.setTexte(text);

					logGeneralizeElementProperties(prName, text, codeAvant);

				}
			}
			addToLog("END removeElementProperties", DECREMENT_TAB);

		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/  generalizeAnElementProperties : "
							+ e.getMessage());
		}

	}

	/**
	 * 
	 * @param argPrName
	 *            : Nouvelle PSC
	 * @param argText
	 *            : Texte après remplacement du code dla première variation.
	 * @param argCodeAvant
	 *            : le code avant l'opération de remplacement des éléments
	 *            specifique.
	 */
	private void logGeneralizeElementProperties(String argPrName, String argText,
			String argCodeAvant) {
		try {

			addToLog("New psc = " + argPrName, NO_CHANGE_TAB);
			addToLog("Code avant = "
					+ argCodeAvant.replace("\n", " ").replace("\r", " "), NO_CHANGE_TAB);
			addToLog("Code après = " + argText.replace("\n", " ").replace("\r", " "),
					NO_CHANGE_TAB);
			// This closes the BEGIN logged just before the PSC lookup in
			// generalizeAnElementProperties.
			addToLog("END generalizeElementProperties", DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/logGeneralizeElementProperties : "
							+ e.getMessage());
		}
	}

	/**
	 * <p>
	 * Cette méthode essaie d'extraire le contexte du fragment de code ajouté à
	 * l'operation de {@link OperationMappingTemplate} .
	 * </p>
	 * 
	 * @param argOperationMappingTemplate
	 *            : le mappingTemplate courant
	 * @param clonedCodeElementsNumber
	 *            : un ensemble de markers des fragments de code de la méthodes.
	 */
	private String extractFragmentContext(
			OperationMappingTemplate argOperationMappingTemplate,
			Vector<CodeRange> clonedCodeElementsNumber) {
		try {
			// on retourne la fonction dès la première anomalie
			String context = null;
			// Only the first CodeRange is read, from its begin to its end inclusive. An empty
			// vector throws and ends in an InternalException.
			for (int i = clonedCodeElementsNumber.firstElement().getBegin(); i <= clonedCodeElementsNumber
					.firstElement().getEnd(); i++) {
				CodeElement currentCodeElement = argOperationMappingTemplate
						.getSpecification().get(i);
				String currentContext = currentCodeElement.getContext();
				if (currentContext != null) {
					// The first non-null context is kept, and an equal one changes nothing.
					if (context == null || currentContext.equals(context)) {
						context = currentContext;
						continue;
					}
					// A switch between a dotted and an undotted context takes the newer one. Two
					// different contexts that are both dotted or both undotted give null. For
					// example, "a.b" then "c" keeps "c", and a later "d" returns null.
					if (context.contains(".")
							&& !currentContext.contains(".")) {
						context = currentContext;
						continue;
					}
					if (!context.contains(".")
							&& currentContext.contains(".")) {
						context = currentContext;
						continue;
					}
					addToLog("mergeCloneFragment:extractFragmentContext 2!", NO_CHANGE_TAB);
					return null;

				}
			}
			// When no element in the range has a context, each element is written to the error
			// output and null is returned.
			if (context == null) {
				for (int i = clonedCodeElementsNumber.firstElement()
						.getBegin(); i <= clonedCodeElementsNumber
						.firstElement().getEnd(); i++) {
					CodeElement currentCodeElement = argOperationMappingTemplate
							.getSpecification().get(i);

					if (currentCodeElement.getTexte().contains("context.")) {
						@SuppressWarnings("unused")
						String currentContext = currentCodeElement
								.getContext();
					}
					Utilities.afficherErreur("[" + i + "]" + " "
							+ currentCodeElement.getTexte() + "\t"
							+ currentCodeElement.getElement() + "\t"
							+ currentCodeElement.getContext());
				}

				addToLog("mergeCloneFragment:extractFragmentContext 3!", NO_CHANGE_TAB);

				return null;
			}
			return context;
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/extractFragmentContext : "
							+ e.getMessage());
		}

	}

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
				
				addToLog("BEGIN generalizeOperations", INCREMENT_TAB);
				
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
								addToLog("BEGIN pour le classifierMappingTemplate : " + currentMappingTemplate.getName(), INCREMENT_TAB);
								
								// Factorisation possible
								
								// On vire les opérations en double de la liste :
								currentMappingTemplate.getOperationList().removeAll(operations);
								
								addToLog("Les opérations : " + operations + " appelent le même template.",NO_CHANGE_TAB);
								addToLog("Remplace par : mergeOperations(" + currentOperationMappingTemplate.getContext() + ", call_template(" + currentOperationMappingTemplate.getName() + "))",NO_CHANGE_TAB);
								
								addToLog("END pour le classifierMappingTemplate : " + currentMappingTemplate.getName(), DECREMENT_TAB);
		
								// Et on ajoute un template de formule à la place.
								Formula formule = new Formula(currentOperationMappingTemplate.getContext(), currentOperationMappingTemplate);
		
								currentMappingTemplate.getOperationList().add(formule);
							}
						}
					}
				}
				
				addToLog("END generalizeOperations", DECREMENT_TAB);				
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
										if(PSM.getMapMembersToClass().get(currentSimilarMmappingTemplate.getDerivationMap().getDestination()).getLinkedPIC() 
											== PSM.getMapMembersToClass().get(currentOtherMappingTemplate.getDerivationMap().getDestination()).getLinkedPIC())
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
	
	/**
	 * Trouve les clones dans les source du système à l'aide de l'outil CCFINDER.
	 */
	private void findCodeClone()
	{
		try
		{
			// The method-to-file map must be filled before the clone analysis is run. The split
			// methods are read from the folder splitedMethods of baseName.
			fillmapIdToFile();
			
			MethodCloneAnalyser myCloneTester = new MethodCloneAnalyser(PSM, baseName + File.separator + "splitedMethods", systemName, "CCFINDER", true,MethodCloneAnalyser.CLONE_DE_TYPE_INTRA_OPERATION);
			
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
					vectorStrings.add("{" + PSM.getMapMembersToClass().get(currentClonedOperation).getCompleteName() + "." + currentClonedOperation.getName() + "(" + currentClonedOperation.getParameterList().getCount() + " params)}");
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
			
			File dir = new File(baseName + File.separator + "splitedMethods");
			
			// Tous les fichiers du dossier.
			StrList list = new StrList();
			Utilities.visitAllDirsAndFiles(dir,list,"","java");
						
			// Pour chaque fichier :
			for(String currentFileName : list)
			{
				// Extraction de l'identifiant de la méthode.
				lastSlah  = currentFileName.lastIndexOf(File.separator);
				lastUnderScore = currentFileName.lastIndexOf("_");
				lastDot = currentFileName.lastIndexOf(".");
				
				String number = null;
								
				try
				{
					// Récupération de l'identifiant de méthode.
					number = currentFileName.substring(lastSlah + 1, lastUnderScore);

					// Récupération de la méthode elle-même.
					Operation operation = PSM.getOperationIdToOperationMap().get(Integer.parseInt(number));
					
					// Et enregistrement dans la HashTable.
					mapIdToFile.put(operation, currentFileName);
				}
				catch(Exception e)
				{
					// This is reached by a non-numeric id or a name without an underscore after
					// the last separator. The name is printed without its extension, and the
					// discovery then fails.
					Utilities.afficherSurConsole("erreur dans createCodeCloneTemplates"
							+ currentFileName.substring(lastSlah + 1, lastDot));
					throw new InternalException("TemplatesGenerator/associateSplittedFileToOperations : " + currentFileName);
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
				// value other than INCREMENT_TAB or DECREMENT_TAB leaves the indentation unchanged:
				// BEGIN at "", inner lines at "  ", END back at "".
				if(argTabulation == DECREMENT_TAB) decrementTab(1);
				
				log.append(tabLog + argLine + Utilities.LINES_SEPARATOR);
				
				if(argTabulation == INCREMENT_TAB) tabLog += "  ";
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

    /**
     * Returns a context code taken from the origin's type: Classe 1, Attribute 2, AssociationEnd
     * 3, Parameter 4, Operation 5, and 6 for anything else or no origin.
     */
    private int fillATemplateContext(DerivationMapElement<?, ?> argDerivationMapElement)
    {
        Identifier originIdentifier = null;
        int context = -1;

        if (argDerivationMapElement.getOrigin() != null)
        {
            originIdentifier = argDerivationMapElement.getOrigin();
        }
        else
        {
            if (argDerivationMapElement.getDestination() instanceof Parameter)
            {
            }
            else
            {
                // With no origin, a member destination falls back to the linked PIC of its
                // containing class. That class must be in PSM's member-to-class map, or this
                // throws. A Parameter destination keeps a null origin and gets 6.
                if (argDerivationMapElement.getDestination() instanceof Attribute || argDerivationMapElement.getDestination() instanceof Operation)
                {
                    Classe containingClasse = PSM.getMapMembersToClass().get(argDerivationMapElement.getDestination());
                    originIdentifier = containingClasse.getLinkedPIC();
                }
            }
        }

        if (originIdentifier instanceof Attribute)
        {
            context = 2;
        }
        else if (originIdentifier instanceof AssociationEnd)
        {
            context = 3;
        }
        else if (originIdentifier instanceof Operation)
        {
            context = 5;
        }
        else if (originIdentifier instanceof Classe)
        {
            context = 1;
        }
        else if (originIdentifier instanceof Parameter)
        {
            context = 4;
        }
        else
        {
            context = 6;
        }
        return context;
    }

    /**
     * Returns one mask per word and reuses it on later calls. Each hex digit of the counter
     * becomes the character with that digit's value, '0'-'9' to 0-9 and 'a'-'f' to 10-15, and the
     * character 31 ends the mask. For example, 26 is "1a", which gives the characters 1, 10 and
     * 31. The end character keeps two masks side by side from reading as a third one.
     */
    public static String createMask(String argWord)
    {
        String result = "";
        try
        {
            if ((result = mapHiddenIdentifierToIdentifierId.get(argWord)) == null)
            {
                do
                {
                    result = "";
                    String hexString = Integer.toHexString(maskCpt++);
                    for (char currentChar : hexString.toCharArray())
                    {
                        if (currentChar >= 'a')
                        {
                            currentChar -= 87;
                        }
                        else
                        {
                            currentChar -= 48;
                        }
                        result += currentChar;
                    }
                    result += (char) 31;
                } while (result.contains("\n") || result.contains("\t") || result.contains("\r") || result.contains(" "));

                if (mapHiddenIdentifierIdToIdentifier.get(result) != null)
                {
                    Utilities.afficherSurConsole("Problème avec le padding, déjà la !");
                    System.exit(0);
                }

                mapHiddenIdentifierIdToIdentifier.put(result, argWord);
                mapHiddenIdentifierToIdentifierId.put(argWord, result);
            }

            // Checks that both maps now agree for argWord. On any mismatch the process exits.
            if (mapHiddenIdentifierToIdentifierId.get(argWord) == null)
            {
                Utilities.afficherSurConsole("Problème dans create masks");
                System.exit(0);
            }
            else if (!mapHiddenIdentifierIdToIdentifier.get(mapHiddenIdentifierToIdentifierId.get(argWord)).equals(argWord))
            {
                Utilities.afficherSurConsole("Problème dans create masks");
                Utilities.afficherSurConsole(mapHiddenIdentifierIdToIdentifier.get(mapHiddenIdentifierToIdentifierId.get(argWord)));
                Utilities.afficherSurConsole(argWord);
                System.exit(0);
            }
        }
        catch (Exception e)
        {
            throw new InternalException("CodeParametrizer/ createMask : " + e.getMessage());
        }
        return result;
    }

    /**
     * Null or empty input is returned as is. Otherwise earlier replacements are masked first so
     * this pattern cannot match inside them. Then the pattern, its singular and its plural are
     * replaced, and at the end every mask is turned back into its marked replacement.
     */
    public static String contextualizeReplaceString(String argStringToContextualize, String argPatternToReplace, String argReplacement)
    {
        try
        {
            if (argStringToContextualize != null && argPatternToReplace != null && argStringToContextualize.length() != 0 && argPatternToReplace.length() != 0)
            {
                String result = argStringToContextualize;

                // Masquer les éventuels identifiants déjà présents dans la chaîne
                Collections.sort(hiddenIdentifier, new StringReverseLengthOrderedComparator());
                // Replacement order matters when one hidden entry contains another. The order
                // comes from StringReverseLengthOrderedComparator.
                for (String currentHiddenIdentifier : hiddenIdentifier)
                {
                    String replacement = (mapHiddenIdentifierToIdentifierId.get(currentHiddenIdentifier));
                    result = result.replace(currentHiddenIdentifier, replacement);
                }

                result = replaceAllPosibilities(argPatternToReplace, argReplacement, result);

                String singular = Utilities.toSingular(argPatternToReplace);
                if (!argPatternToReplace.equals(singular))
                {
                    // The singular and plural forms are only tried when they differ from the
                    // pattern. They get their own suffix on the replacement.
                    result = replaceAllPosibilities(singular, argReplacement + ".toSingular()", result);
                }

                String plural = Utilities.toPlural(argPatternToReplace);
                if (!argPatternToReplace.equals(plural))
                {
                    result = replaceAllPosibilities(plural, argReplacement + ".toPlural()", result);
                }

                Collections.sort(hiddenIdentifierId, new StringReverseLengthOrderedComparator());
                for (String currentKey : hiddenIdentifierId)
                {
                    String replacement = (mapHiddenIdentifierIdToIdentifier.get(currentKey));
                    result = result.replace(currentKey, replacement);
                }
                return result;
            }
            return argStringToContextualize;


        }
        catch (Exception e)
        {
            throw new InternalException("TemplateGenerator/contextualizeReplaceString : " + e.getMessage());
        }
    }

    /**
     * The exact form goes first, so it gets the plain replacement. Each form that matches is
     * masked at once. A later form equal to an earlier one, such as low1 of an already lower-case
     * pattern, then finds nothing left to replace.
     */
    private static String replaceAllPosibilities(String argPatternToReplace, String argReplacement, String argStringToContextualize)
    {
        try
        {
            String result = argStringToContextualize;
            result = subContextualizeReplaceString(result, argPatternToReplace, argReplacement, argReplacement, argPatternToReplace);
            result = subContextualizeReplaceString(result, Utilities.low1(argPatternToReplace), argReplacement + ".firstToLower()", argReplacement, argPatternToReplace);
            result = subContextualizeReplaceString(result, Utilities.up1(argPatternToReplace), argReplacement + ".firstToUpper()", argReplacement, argPatternToReplace);
            result = subContextualizeReplaceString(result, argPatternToReplace.toUpperCase(), argReplacement + ".toUpper()", argReplacement, argPatternToReplace);
            result = subContextualizeReplaceString(result, argPatternToReplace.toLowerCase(), argReplacement + ".toLower()", argReplacement, argPatternToReplace);
            result = subContextualizeReplaceString(result, Utilities.toSnakeCase(argPatternToReplace), argReplacement + ".toSnakeCase()", argReplacement, argPatternToReplace);
            result = subContextualizeReplaceString(result, Utilities.toSnakeCase(argPatternToReplace).toUpperCase(), argReplacement + ".toSnakeCase().toUpper()", argReplacement, argPatternToReplace);

            // Known abbreviations, collected by addAbreviation, are only replaced for replacements
            // ending in ".name". The lookup key is the camel-case form of the pattern.
            if (argReplacement.endsWith(".name"))
            {
                if (mappingTemplates.getMapNameToAbreviations().containsKey(Utilities.toCamelCase(argPatternToReplace)))
                {
                    // remplacer aussi les abréviations connues du nom
                    for (String abreviation : (Vector<String>) (Vector) mappingTemplates.getMapNameToAbreviations().get(Utilities.toCamelCase(argPatternToReplace)))
                    {
                        result = subContextualizeReplaceString(result, abreviation, argReplacement + ".abreviation()", argReplacement, argPatternToReplace);
                    }
                }
            }

            // The Java type spelling of the pattern is only replaced for replacements that refer
            // to context.type.
            if (argReplacement.contains("context.type"))
            {
                result = subContextualizeReplaceString(result, Utilities.convertUMLDataTypeToJavaType(argPatternToReplace), argReplacement + ".convertUMLDataTypeToJavaType()", argReplacement, argPatternToReplace);
            }
            return result;
        }
        catch (Exception e)
        {
            throw new InternalException("TemplateGenerator/replaceAllPosibilities : " + e.getMessage());
        }
    }

    /**
     * All or nothing. Every occurrence is replaced, but if any occurrence sits inside a lower-case
     * word, the input string is returned untouched. For example, pattern "name" in "a rename" is
     * refused because of the 'e' before it, and any other occurrences stay unchanged too.
     */
    public static String subContextualizeReplaceString(String argStringToContextualize, String argPatternToReplace, String argModifiedReplacement, String argOriginalReplacement, String argOriginalPatternToReplace)
    {
        try
        {
            String result;
            // SEPARATOR_OPEN and SEPARATOR_CLOSE wrap the replacement. The wrapped form is what gets
            // hidden and masked, and it is also what the scan below searches for.
            argModifiedReplacement = SEPARATOR_OPEN + argModifiedReplacement + SEPARATOR_CLOSE;

            result = argStringToContextualize.replace(argPatternToReplace, argModifiedReplacement);

            if (result.equals(argStringToContextualize))
            {
                return result;
            }
            int offset = 0;
            int indexOfChange = -1;

            // An empty pattern fails here on charAt(0) and surfaces as an InternalException.
            char premierRemplace = argPatternToReplace.charAt(0);
            char dernierRemplace = argPatternToReplace.charAt(argPatternToReplace.length() - 1);

            while ((indexOfChange = result.substring(offset).indexOf(argModifiedReplacement)) != -1)
            {
                indexOfChange += offset;
                offset = indexOfChange + 1;
                char justeAvant;
                if (indexOfChange > 0)
                {
                    justeAvant = result.substring(indexOfChange - 1, indexOfChange).charAt(0);

                    // Only a lower-case pattern edge next to a lower-case letter counts as a word
                    // clash. An upper-case first letter may follow a lower-case one, as in camel
                    // case.
                    if (Character.isLowerCase(justeAvant) && Character.isLowerCase(premierRemplace))
                    {
                        return argStringToContextualize;
                    }
                }

                char justeApres;
                // An occurrence at the very end of the string has no following character to test.
                if (indexOfChange + argModifiedReplacement.length() < result.length())
                {
                    justeApres = result.charAt(indexOfChange + argModifiedReplacement.length());
                    if (Character.isLowerCase(justeApres) && Character.isLowerCase(dernierRemplace))
                    {
                        return argStringToContextualize;
                    }
                }
            }

            // masquer le remplacement pour qu'il ne soit plus modifié par les remplacements suivants
            hiddenIdentifier.add(argModifiedReplacement);
            String mask = createMask(argModifiedReplacement);
            hiddenIdentifierId.add(mask);
            addToLog("contextualizeReplaceString(" + "IN aStringToContextualize" + " " + "IN aPatternToReplace" + " " + "IN \"" + SEPARATOR_OPEN + argOriginalReplacement + SEPARATOR_CLOSE + "\") ", INCREMENT_TAB);
            addToLog("aPatternToReplace      := \"" + argOriginalPatternToReplace + "\"", NO_CHANGE_TAB);
            addToLog("aReplacement           := \"" + SEPARATOR_OPEN + argOriginalReplacement + SEPARATOR_CLOSE + "\"", NO_CHANGE_TAB);
            // The log shows both strings with every mask turned back into its text, so the logged
            // text is readable.
            String temp1 = argStringToContextualize;
            String temp2 = result;
            Collections.sort(hiddenIdentifierId, new StringReverseLengthOrderedComparator());
            for (String currentKey : hiddenIdentifierId)
            {
                String replacement = (mapHiddenIdentifierIdToIdentifier.get(currentKey));
                temp1 = temp1.replace(currentKey, replacement);
                temp2 = temp2.replace(currentKey, replacement);
            }

            addToLog("aStringToContextualize := \"" + temp1.replace(Utilities.LINES_SEPARATOR, " ").replace("\n", " ") + "\"", NO_CHANGE_TAB);
            addToLog("result                 := \"" + temp2.replace(Utilities.LINES_SEPARATOR, " ").replace("\n", " ") + "\"", NO_CHANGE_TAB);
            // Closes the log block opened by the first addToLog call above, which passed 1.
            decrementTab(1);
            // Each occurrence is turned into its mask, so later patterns cannot change it. The
            // caller restores the text at the end.
            result = result.replace(argModifiedReplacement, mask);
            return result;
        }
        catch (Exception e)
        {
            throw new InternalException("TemplateGenerator/subContextualizeReplaceString : " + e.getMessage());
        }
    }

    /**
     * The name is the base name plus "_Variation_" plus the smallest free number from 1 up. For
     * example, if "X_Variation_1" and "X_Variation_2" are taken, the result is "X_Variation_3".
     * The name is reserved in PSCNames for the rest of the run.
     */
    private PSC createVariationPSC(PSC argPSC)
    {
        try
        {
            PSC newPSC = null;

            // Creation du nom
            String newPSCName = argPSC.getName() + "_Variation_";
            String alphaPSCName = newPSCName;
            newPSCName += 1;

            int cpt = 1;
            while (PSCNames.contains(newPSCName))
            {
                newPSCName = alphaPSCName + cpt++;
            }

            PSCNames.add(newPSCName);

            newPSC = PSC.create(newPSCName);

            // Utilisation de l'introspection pour creer la bonne PSC
            Class<? extends PSC> PSCType = argPSC.getClass();
            Method method = PSCType.getMethod("create", String.class);
            newPSC = (PSC) method.invoke(null, newPSCName);

            return newPSC;
        }
        catch (Exception e)
        {
            throw new InternalException("TemplateGenerator/createNewPSC" + e.getMessage());
        }
    }

    /**
     * Within each classifier template, operation templates are grouped by primary PSC name plus
     * context. A group of more than one means one PSC stands for several operations, so each of
     * them gets its own "_Refinement_n" PSC.
     */
    private void detecterRafinementPSCDansTemplatesMembres()
    {
        try
        {
            // Counters are kept per base name across all classifiers in this call. For example,
            // two "get" groups of two give get_Refinement_1 and _2 in the first, then _3 and _4 in
            // the second.
            HashMap<String, Integer> mapNomConceptToCpt = new HashMap<String, Integer>();

            for (ClassifierMappingTemplate argClassifierMappingTemplate : mappingTemplates.getClassifierMappingTemplate())
            {
                HashMap<String, Vector<OperationMappingTemplate>> mapNomPSCToOperationMappingTemplate = new HashMap<String, Vector<OperationMappingTemplate>>();
                if (argClassifierMappingTemplate.getOperationList() != null)
                {
                    for (Object currentObject : argClassifierMappingTemplate.getOperationList())
                    {
                        if (currentObject instanceof Operation)
                        {
                            Operation currentOperation = (Operation) currentObject;
                            OperationMappingTemplate currentOperationMappingTemplate = (OperationMappingTemplate) mappingTemplates.getMapPSMElementToMappingTemplate().get(currentOperation);

                            if (currentOperationMappingTemplate == null)
                            {
                                if (mappingTemplates.getOperationMappingTemplates().size() > 0)
                                {
                                    Utilities.afficherSurConsole("operationMappingTemplate==null");
                                    System.exit(0);
                                }
                                // Without any operation template, the operation is skipped.
                                continue;
                            }

                            Vector<OperationMappingTemplate> deja = mapNomPSCToOperationMappingTemplate.get(currentOperationMappingTemplate.getPrimaryPSC().getName() + currentOperationMappingTemplate.getContext());
                            if (deja == null)
                            {
                                deja = new Vector<OperationMappingTemplate>();
                                mapNomPSCToOperationMappingTemplate.put(currentOperationMappingTemplate.getPrimaryPSC().getName() + currentOperationMappingTemplate.getContext(), deja);
                            }
                            if (!deja.contains(currentOperationMappingTemplate))
                            {
                                deja.add(currentOperationMappingTemplate);
                            }
                        }
                        else
                        {
                            // The operation list must hold only Operation objects, or the process
                            // exits.
                            Utilities.afficherSurConsole("operationMappingTemplate==null2");
                            System.exit(0);
                        }
                    }
                }

                // traitement du cas ou on a des rafinements de signatures de méthode
                for (Vector<OperationMappingTemplate> currentVector : mapNomPSCToOperationMappingTemplate.values())
                {
                    if (currentVector.size() > 1)
                    {
                        for (OperationMappingTemplate currentOperationMappingTemplate : currentVector)
                        {
                            String name = currentVector.firstElement().getPrimaryPSC().getName();
                            // An existing refinement suffix is removed, so numbering always
                            // continues from the base concept name.
                            if (name.contains("_Refinement_"))
                            {
                                name = name.substring(0, name.indexOf("_Refinement_"));
                            }

                            Integer cpt = mapNomConceptToCpt.get(name);
                            if (cpt == null)
                            {
                                cpt = 1;
                            }
                            else
                            {
                                cpt++;
                            }
                            mapNomConceptToCpt.put(name, cpt);

                            name += "_Refinement_" + cpt;

                            OperationPSC newOperationPSC = OperationPSC.createFromName(name);

                            currentOperationMappingTemplate.setPrimaryPSC(newOperationPSC);
                            addPSCToOriginPSMElement(newOperationPSC, currentOperationMappingTemplate);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new InternalException("TemplateGenerator/detecterRafinementPSCDansTemplatesMembres" + e.getMessage());
        }
    }

    public static Vector<String> getPSCNames()
    {
        return PSCNames;
    }

    private void doDFAAttributeLocalVariable()
    {
        try
        {
            attributeToLocalVariableAnalyzer = new AttributeToLocalVariableAnalyzer(basePath, PSM, basePath);
        }
        catch (Exception e)
        {
            throw new InternalException("MappingTemplatesDiscoverer/doDFAAttributeLocalVariable : " + e.getMessage());
        }
    }

    /**
     * The parameter name is recorded as an abbreviation of the attribute name, keyed by its
     * camel-case form, with no duplicates. Equal names are not recorded. replaceAllPosibilities
     * later uses these entries for ".name" replacements.
     */
    private void addAbreviation(Parameter currentPSMParameter, Identifier parameterDFARelatedPSMAttribute)
    {
        try
        {
            if (!Utilities.equals(parameterDFARelatedPSMAttribute.getName(), currentPSMParameter.getName()) && Utilities.isAnAbreviation(parameterDFARelatedPSMAttribute.getName(), currentPSMParameter.getName()))
            {
                Vector<String> abreviations = (Vector<String>) (Vector) mappingTemplates.getMapNameToAbreviations().get(Utilities.toCamelCase(parameterDFARelatedPSMAttribute.getName()));
                if (abreviations == null)
                {
                    abreviations = new Vector<String>();
                    mappingTemplates.getMapNameToAbreviations().put(Utilities.toCamelCase(parameterDFARelatedPSMAttribute.getName()), abreviations);
                }
                if (!abreviations.contains(currentPSMParameter.getName()))
                {
                    abreviations.add(currentPSMParameter.getName());
                }
            }
        }
        catch (Exception e)
        {
            throw new InternalException("MappingTemplatesDiscoverer/addAbreviation: " + e.getMessage());
        }
    }

    private void logCreateClassifierMappingTemplates1(ClassifierDerivationMapElement aClassifierDerivationMapElement)
    {
        try
        {
            addToLog("BEGIN create a ClassifierTemplate :", INCREMENT_TAB);
            if (aClassifierDerivationMapElement.getOrigin() != null)
            {
                String type = "Classe";
                // When an origin is present, it must be a Classe, or this cast throws.
                if (((Classe) aClassifierDerivationMapElement.getOrigin()).isInterface())
                {
                    type = "Interface";
                }
                addToLog("origin := " + type + " " + aClassifierDerivationMapElement.getOrigin().getName(), NO_CHANGE_TAB);
            }
            else
            {
                addToLog("origin := null", NO_CHANGE_TAB);
            }

            String type = "Classe";
            if (aClassifierDerivationMapElement.getDestination().isInterface())
            {
                type = "Interface";
            }
            addToLog("derived := " + type + " " + aClassifierDerivationMapElement.getDestination().getShortName(), NO_CHANGE_TAB);
        }
        catch (Exception e)
        {
            throw new InternalException("TemplateGenerator/logcreateClassifierMappingTemplates1 : " + e.getMessage());
        }
    }

    private void logCreateClassifierMappingTemplates2(ClassifierMappingTemplate aClassifierMappingTemplate)
    {
        try
        {
            addToLog(Utilities.LINES_SEPARATOR + tabLog + "Properties of the new ClassifierMappingTemplate :" + aClassifierMappingTemplate.toStringSimple().replace(Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR + tabLog + "  "), NO_CHANGE_TAB);
            addToLog("END create a  ClassifierTemplate.", DECREMENT_TAB);

        }
        catch (Exception e)
        {
            throw new InternalException("TemplateGenerator/logCreateClassifierMappingTemplates2 : " + e.getMessage());
        }
    }

	private void logDiscoverAttributeDerivationMap(Attribute aDerivedAttribute, AttributeDerivationMapElement attributeDerivationMapElement) {
		String origine = "NONE"; 
		if(attributeDerivationMapElement.getOrigin()!=null) {
		    Classe origine2 = PIM.getMapMembersToClass().get(attributeDerivationMapElement.getOrigin());
		    if(origine2!=null) {
		        origine = origine2.getShortName()+".";
		    }
			origine = origine + attributeDerivationMapElement.getOrigin().getName();
		}
		String dataflowbis = "NONE";
		if(attributeDerivationMapElement.getPrimaryImplementedPSC()!=null) dataflowbis = attributeDerivationMapElement.getPrimaryImplementedPSC().getName();
		Classe destination = PSM.getMapMembersToClass().get(attributeDerivationMapElement.getDestination());		
		// Writes a tuple such as "(Person.name, PersonDTO.name, A_Copy, aucun)". The letter before
		// the PSC name gives the element kind: A, C, O or P. If the origin has no class in PIM,
		// only its bare name is written. The destination has no such fallback and must be
		// registered in PSM's member map.
		MappingTemplatesDiscoverer.addToLog("(" + origine + ", " + destination.getShortName() + "." + attributeDerivationMapElement.getDestination().getName() + ", A_" + dataflowbis + ", aucun)",NO_CHANGE_TAB);
	}
	/**
	 * Any failure while building the line is rethrown as InternalException, keeping only the
	 * original message behind a prefix naming this method.
	 */
	private void logDiscoverClassifierDerivationMap(ClassifierDerivationMapElement classifierDerivationMapElement) {
		try {
			String origine = "NONE";
			if(classifierDerivationMapElement.getOrigin()!=null) origine = ((Classe) classifierDerivationMapElement.getOrigin()).getShortName();
			String dataflowbis = "NONE";  
			if(classifierDerivationMapElement.getPrimaryImplementedPSC()!=null) dataflowbis = classifierDerivationMapElement.getPrimaryImplementedPSC().getName(); 						
			MappingTemplatesDiscoverer.addToLog("(" + origine + ", " + classifierDerivationMapElement.getDestination().getShortName() + ", C_" + dataflowbis + ", aucun)",NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logDiscoverClassifierDerivationMap : " + e.getMessage());
		}
	}
	private void logDiscoverOperationDerivationMap(Operation aDerivedOperation, OperationDerivationMapElement operationDerivationMapElement) {
		String origine = "NONE"; 
		if(operationDerivationMapElement.getOrigin()!=null) {
			Classe origine2 = PIM.getMapMembersToClass().get(operationDerivationMapElement.getOrigin());
		    if(origine2!=null) origine = origine2.getShortName()+".";
			origine = origine + operationDerivationMapElement.getOrigin().getName();
		}
		String dataflowbis = "NONE";
		if(operationDerivationMapElement.getPrimaryImplementedPSC()!=null) dataflowbis = operationDerivationMapElement.getPrimaryImplementedPSC().getName();
		Classe destination = PSM.getMapMembersToClass().get(operationDerivationMapElement.getDestination());		
		// Same tuple layout as the attribute case, with the prefix O_.
		MappingTemplatesDiscoverer.addToLog("(" + origine + ", " + destination.getShortName() + "." + operationDerivationMapElement.getDestination().getName() + ", O_" + dataflowbis + ", aucun)",NO_CHANGE_TAB);
	}
	private void logDiscoverParameterDerivationMap(Parameter xcurentDerivedParameter, ParameterDerivationMapElement parameterDerivationMapElement) {
		String origine = "NONE"; 
		// Parameters are written without a class prefix, for both origin and destination.
		if(parameterDerivationMapElement.getOrigin()!=null) origine = parameterDerivationMapElement.getOrigin().getName();
		String dataflowbis = "NONE";  
		if(parameterDerivationMapElement.getPrimaryImplementedPSC()!=null) dataflowbis = parameterDerivationMapElement.getPrimaryImplementedPSC().getName();
		MappingTemplatesDiscoverer.addToLog("(" + origine + ", " + parameterDerivationMapElement.getDestination().getName() + ", P_" + dataflowbis + ", aucun)",NO_CHANGE_TAB);
	}
	
	private void logLinkPSMClassifierOperationParametersToPIC(Operation currentPSMOperation, Parameter aPSMParameter) {
		String StringPIC = "NONE";
		Identifier PIC = aPSMParameter.getLinkedPIC();
		if (PIC != null ) {
			// A linked PIC must be registered in PIM's member map, because this lookup has no null
			// check. The parameter's own operation must likewise be in PSM's member map.
			StringPIC = PIC.getType() + " " + PIC.getClass().getSimpleName() + " " + PIM.getMapMembersToClass().get(PIC).getShortName()+"." +PIC.getName();
		}   			
		MappingTemplatesDiscoverer.addToLog("Le paramètre " + aPSMParameter.getType() + " " + aPSMParameter.getName() + " de l'opération " + PSM.getMapMembersToClass().get(currentPSMOperation).getShortName() + '.' + currentPSMOperation.getName() + "-->" + StringPIC,NO_CHANGE_TAB);				
	}
	private void logLinkPSMClassifierOperationsToPSC(Operation currentPSMOperation) {
		String linkedPSC = "NONE";					
		if (currentPSMOperation.getPrimaryPSC() != null ) {						
			PSC dataFlow = currentPSMOperation.getPrimaryPSC();
			linkedPSC = dataFlow.getName();
		}
		MappingTemplatesDiscoverer.addToLog("  add OperationPSC \"" + linkedPSC + "\" to "  + PSM.getMapMembersToClass().get(currentPSMOperation).getShortName() + '.' + currentPSMOperation.getName(),NO_CHANGE_TAB);
	}
	
	private void logCreateAttributeMappingTemplates2(AttributeMappingTemplate newAttributeMappingTemplate) {
		try {
			MappingTemplatesDiscoverer.addToLog(Utilities.LINES_SEPARATOR 
											  + tabLog 
											  + "Properties of the new AttributeMappingTemplate :" 
											  + newAttributeMappingTemplate.toStringSimple().replace(Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR+tabLog+"  "),NO_CHANGE_TAB);
			// The -1 closes the block opened with 1 in logCreateAttributeMappingTemplates1, so the
			// two must be called as a pair.
			MappingTemplatesDiscoverer.addToLog("END create an AttributeTemplate :",DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateAttributeMappingTemplates2: " + e.getMessage());
		}
	}
	private void logCreateAttributeMappingTemplates1(ClassifierDerivationMapElement currentClassifierDerivationMapElement,
			AttributeDerivationMapElement currentAttributeDerivationMapElement) {
		try {
			// Opens a block that logCreateAttributeMappingTemplates2 closes with -1.
			MappingTemplatesDiscoverer.addToLog("BEGIN create an AttributeTemplate :",INCREMENT_TAB);						
			if (currentAttributeDerivationMapElement.getOrigin() != null) {
				MappingTemplatesDiscoverer.addToLog("origin := " + currentAttributeDerivationMapElement.getOrigin().getClass().getSimpleName() + " " + currentAttributeDerivationMapElement.getOrigin().getName(),NO_CHANGE_TAB);
			} else {
				MappingTemplatesDiscoverer.addToLog("origin := null",NO_CHANGE_TAB);
			}
			MappingTemplatesDiscoverer.addToLog("derived := " 
								              + currentAttributeDerivationMapElement.getDestination().getClass().getSimpleName() + " " 
					                          + currentClassifierDerivationMapElement.getDestination().getShortName() + "." + currentAttributeDerivationMapElement.getDestination().getName(),NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateAttributeMappingTemplates1: " + e.getMessage());
		}
	}
	private void logCreateOperationMappingTemplates2(OperationMappingTemplate newOperationMappingTemplate) {
		try {
			// The parameter list is appended straight after the template text, with no separator
			// added here.
			String stringLog = Utilities.LINES_SEPARATOR + tabLog + "Properties of the new " + newOperationMappingTemplate.toStringSimple().replace(Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR+tabLog+"  ");
			String virgule="";
			stringLog = stringLog + "ParameterMappingTemplate     := [";
			// Lists only the parameter templates already registered for this operation template in
			// mappingTemplates. If none are registered yet, the line shows "[]".
			for (ParameterMappingTemplate currentRoleMappingTemplate : mappingTemplates.getParameterMappingTemplatesForAnOperationMappingTemplate(newOperationMappingTemplate)) {
				// The separator is added before every name but the first, so two names give "[p1
				// ,p2]".
				stringLog = stringLog + virgule  +  currentRoleMappingTemplate.getName();virgule=" ,";
			}
			stringLog = stringLog + "]" + Utilities.LINES_SEPARATOR;
			MappingTemplatesDiscoverer.addToLog(stringLog,NO_CHANGE_TAB);						
			MappingTemplatesDiscoverer.addToLog("END create an OperationTemplate :",DECREMENT_TAB);						
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateOperationMappingTemplates2: " + e.getMessage());
		}
	}
	private void logCreateOperationMappingTemplates1(ClassifierDerivationMapElement currentClassifierDerivationMapElement,
			OperationDerivationMapElement currentOperationDerivationMapElement) {
		try {
			// Opens a block that logCreateOperationMappingTemplates2 closes with -1.
			MappingTemplatesDiscoverer.addToLog("BEGIN create an OperationTemplate :",INCREMENT_TAB);						
			if (currentOperationDerivationMapElement.getOrigin() != null) {
				MappingTemplatesDiscoverer.addToLog("origin := " + currentOperationDerivationMapElement.getOrigin().getClass().getSimpleName() + " " + currentOperationDerivationMapElement.getOrigin().getName(),NO_CHANGE_TAB);
			} else {
				MappingTemplatesDiscoverer.addToLog("origin := null",NO_CHANGE_TAB);
			}
			MappingTemplatesDiscoverer.addToLog("derived := " 
							                  + currentOperationDerivationMapElement.getDestination().getClass().getSimpleName() + " " 
							                  + currentClassifierDerivationMapElement.getDestination().getShortName() + "." + currentOperationDerivationMapElement.getDestination().getSignature(),NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateOperationMappingTemplates1: " + e.getMessage());
		}
	}
	private void logCreateParameterMappingTemplates2(ParameterMappingTemplate newParameterMappingTemplate) {
		try {
			MappingTemplatesDiscoverer.addToLog(Utilities.LINES_SEPARATOR + tabLog + "Properties of the new ParameterMappingTemplate :" + newParameterMappingTemplate.toStringSimple().replace(Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR+tabLog+"  "),NO_CHANGE_TAB);						
			MappingTemplatesDiscoverer.addToLog("END create an ParameterTemplate :",DECREMENT_TAB);						
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateParameterMappingTemplates2: " + e.getMessage());
		}
	}
	private void logCreateParameterMappingTemplates1(ClassifierDerivationMapElement currentClassifierDerivationMapElement,
			ParameterDerivationMapElement currentRoleDerivationMapElement) {
		try {
			// Opens a block that logCreateParameterMappingTemplates2 closes with -1.
			MappingTemplatesDiscoverer.addToLog("BEGIN create an ParameterTemplate :",INCREMENT_TAB);						
			if (currentRoleDerivationMapElement.getOrigin() != null) {
				MappingTemplatesDiscoverer.addToLog("origin := " + currentRoleDerivationMapElement.getOrigin().getClass().getSimpleName() + " " + currentRoleDerivationMapElement.getOrigin().getName(),NO_CHANGE_TAB);
			} else {
				MappingTemplatesDiscoverer.addToLog("origin := null",NO_CHANGE_TAB);
			}
			MappingTemplatesDiscoverer.addToLog("derived := " 
								              + currentRoleDerivationMapElement.getDestination().getClass().getSimpleName() + " " 
								              + currentClassifierDerivationMapElement.getDestination().getShortName() + "." + currentRoleDerivationMapElement.getDestination().getName(),NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateParameterMappingTemplates1: " + e.getMessage());
		}
	}
	
	private void logLinkPSMClassifierAttributesToPIC(Attribute aPSMAttribute) {
		try {
			String StringPIC = "NONE";
			Identifier PIC = aPSMAttribute.getLinkedPIC();
			if (PIC != null ) {
				// The linked PIC must be in PIM's member map, and the attribute itself must be in
				// PSM's member map.
				StringPIC = PIC.getClass().getSimpleName() + " " + PIM.getMapMembersToClass().get(PIC).getShortName()+"." +PIC.getName();
			}   			
			MappingTemplatesDiscoverer.addToLog(PSM.getMapMembersToClass().get(aPSMAttribute).getShortName()+ '.' + aPSMAttribute.getName() + "-->" + StringPIC,NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifierAttributesToPIC : " + e.getMessage());
		}
	}
	private void logLinkPSMClassifierOperationsToPIC(Operation currentPSMOperation) {
		try {
			String StringPIC = "NONE";
			Identifier PIC = currentPSMOperation.getLinkedPIC();
			if (PIC != null ) {
				StringPIC = PIC.getClass().getSimpleName() + " " + PIM.getMapMembersToClass().get(PIC).getShortName()+"." +PIC.getName();
			}   			
			MappingTemplatesDiscoverer.addToLog(PSM.getMapMembersToClass().get(currentPSMOperation).getShortName() + '.' + currentPSMOperation.getName() + "()-->" + StringPIC,NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifierOperationsToPIC : " + e.getMessage());
		}
	}
	private void logLinkPSMClassifiersToPIC(Classe currentPSMclassifier) {
		try {
			String StringPIC = "NONE";
			if (currentPSMclassifier.getLinkedPIC() != null ) {
				// The linked PIC is cast to Classe, so a classifier may only be linked to a
				// Classe.
				Classe PIC = ((Classe) currentPSMclassifier.getLinkedPIC());
				StringPIC = PIC.getCompleteName();
				if (PIC.isInterface()) {
					StringPIC = StringPIC + "(Interface)";
				} else {
					StringPIC = StringPIC + "(Classe)";
				}   
			}
			String typePSM = "(Classe)";
			if (currentPSMclassifier.isInterface()) typePSM = "(Interface)";
			MappingTemplatesDiscoverer.addToLog(currentPSMclassifier.getCompleteName() + typePSM + "-->" + StringPIC,NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifiersToPIC : " + e.getMessage());
		}
	}
	private void logLinkPSMClassifiersToPIC2(Classe currentPSMclassifier) {
		try {
			// Logs only classifiers that are still unlinked, each inside its own 1/-1 block.
			if (currentPSMclassifier.getLinkedPIC() == null) {
				MappingTemplatesDiscoverer.addToLog("BEGIN for PSM classifier " + currentPSMclassifier.getShortName(),INCREMENT_TAB);
				logLinkPSMClassifiersToPIC(currentPSMclassifier);
				MappingTemplatesDiscoverer.addToLog("END linkPSMClassifierAttributesToPIC",DECREMENT_TAB);
			} 
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifiersToPIC2: " + e.getMessage());
		}
	}
	private void logLinkPSMClassifiersToPSC(Classe currentPSMclassifier) {
		try {
			String linkedPSC = "NONE";					
			if (currentPSMclassifier.getPrimaryPSC() != null ) {						
				PSC dataFlow = currentPSMclassifier.getPrimaryPSC();
				linkedPSC = dataFlow.getName();
			}
			MappingTemplatesDiscoverer.addToLog("add ClassifierPSC \"" + linkedPSC + "\" to "  + currentPSMclassifier.getShortName()+" ",NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifiersToPSC: " + e.getMessage());
		}
	}
	private void logLinkPSMClassifierAttributesToPSC(Attribute aPSMAttribute) {
		try {
			String linkedPSC = "NONE";					
			if (aPSMAttribute.getPrimaryPSC() != null ) {						
				PSC dataFlow = aPSMAttribute.getPrimaryPSC();
				linkedPSC = dataFlow.getName();
			}
			// The attribute must be in PSM's member map for its class name to resolve.
			MappingTemplatesDiscoverer.addToLog("add AttributePSC \"" + linkedPSC + "\" to "  + PSM.getMapMembersToClass().get(aPSMAttribute).getShortName() + '.' + aPSMAttribute.getName(),NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("logMappingTemplatesDiscoverer/linkPSMClassifierAttributesToPSC : " + e.getMessage());
		}
	}				
	private void logLinkPSMClassifierOperationParametersToPSC(Operation aPSMOperation, Parameter aPSMParameter) {
		try {
			String linkedPSC = "NONE";					
			if (aPSMParameter.getPrimaryPSC() != null ) {						
				PSC dataFlow = aPSMParameter.getPrimaryPSC();
				linkedPSC = dataFlow.getName();
			}
			MappingTemplatesDiscoverer.addToLog("add ParameterPSC \"" + linkedPSC + "\" to parameter " 			  					                     
					 + aPSMParameter.getName() 
					 + " of " 
					 + PSM.getMapMembersToClass().get(aPSMOperation)
							 .getShortName() + '.' + aPSMOperation.getName(),NO_CHANGE_TAB);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifierOperationParametersToPSC : " + e.getMessage());
		}
	}

	public static void logGroupOfMappingTemplate(Vector<MappingTemplate> currentGroupOfMappingTemplate) {
		try {
			// An empty group writes nothing.
			for (MappingTemplate currentMappingTemplate : currentGroupOfMappingTemplate) {
				String temp = currentMappingTemplate.toStringSimple("\t");
				// enleve les espaces en trop
				while (temp.contains("  ")) {
					temp = temp.replace("  ", " ");
				}
				MappingTemplatesDiscoverer.addToLog(temp,NO_CHANGE_TAB);
			}
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logGroupOfMappingTemplate : " + e.getMessage());
		}
	}
	
	/* GETTERS AND SETTERS */
	private AttributeToLocalVariableAnalyzer getAttributeToLocalVariableAnalyzer() {
		return attributeToLocalVariableAnalyzer;
	}
}
