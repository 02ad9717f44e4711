package com.gallalor.mappingTemplate;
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
import com.gallalor.structures.Operation;
import com.gallalor.structures.RaisedException;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class MappingTemplatesDiscoverer
{
  public static final char SEPARATOR_OPEN = 18;
  public static final char SEPARATOR_CLOSE = 19;
  public static final char SEPARATOR_OPEN_PSC_FOR_EACH = 20;
  public static final char SEPARATOR_CLOSE_PSC_FOR_EACH = 21;
  
  public static final char VIRGULE = 22;
  public static final int DECREMENT_TAB = -1;
  public static final int NO_CHANGE_TAB = 0;
  public static final int INCREMENT_TAB = 1;
  private static String tabLog = "";
  private static StringBuilder log = new StringBuilder();
  private static int maskCpt = 0;
  /**
   * These maps, vectors and mappingTemplates are static, so they accumulate across every instance
   * built in the same JVM.
   */
  public static HashMap<String, String> mapHiddenIdentifierIdToIdentifier = new HashMap();
  public static HashMap<String, String> mapHiddenIdentifierToIdentifierId = new HashMap();
  static Vector<String> hiddenIdentifier = new Vector();
  static Vector<String> hiddenIdentifierId = new Vector();
  private static Vector<String> PSCNames = new Vector();
  private static MappingTemplates mappingTemplates = new MappingTemplates();
  private Vector<ClassifierDerivationMapElement> classifierDerivationMap = null;
  private ParameterToAttributeAnalyzer myParameterToAttributeAnalyzer = null;
  private AttributeToLocalVariableAnalyzer attributeToLocalVariableAnalyzer;
  private Vector<HashMap<Operation, Vector<Integer>>> cloneGroups = null;
  private HashMap<Operation, String> mapIdToFile = null;
  public static ClasseList PSM;
  public static ClasseList PIM;
  private Vector<PSC> platformModel;
  private String systemName = null;
  private String basePath = null;
  private String baseName = null;
  public static final ParameterPSC NONE_PARAMETER_PSC = ParameterPSC.create_2("NONE");
  public static final AttributePSC NONE_ATTRIBUTE_PSC = AttributePSC.create_2("NONE");
  public static final ClassifierPSC NONE_CLASSIFIER_PSC = ClassifierPSC.create_2("NONE");
  public static final OperationPSC NONE_OPERATION_PSC = OperationPSC.create_2("NONE");
  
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
      new MonUMLExporter(PIM, systemName + "_PIM_marked");
      // The backslash separator builds a Windows-style path. If the file does not exist,
      // File.delete just returns false, and that result is ignored.
      File file = new File(Configuration.getProperty("dossierPSMRegenere") + "\\" + Configuration.getProperty("nomSystem") + "_PSM_regenere.MonUML");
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
        String fileName = baseName + "\\codeMethodes\\" + c.getCompleteName() + "_" + o.getSignature() + ".txt";
        // Example: baseName "base", class "a.B", signature "f(int, String)" gives
        // "base\codeMethodes\a_B_f__int__String___txt". Every dot is replaced, including those in
        // baseName and the one before "txt".
        fileName = fileName.replace(".", "_").replace("(", "__").replace(")", "__").replace(" ", "_").replace(",", "_");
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
      Vector<String> lines = Utilities.fileToVectorString(Configuration.getProperty("dossierQVT") + "\\" + Configuration.getProperty("nomSystem") + ".QVTO");
      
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
                      addToLog("d\u00e9pendance\t" + currentPIMClassifier + "\t" + linkedPIC.getShortName() + "\tLa m\u00e9thode " + currentOperation.getName() + "de la classe du PSM " + currentPSMClassifier + " li\u00e9e \u00e0 " + currentPIMClassifier + " jette une exception du type" + cible.getShortName() + "(import " + currentRaisedExceptionNameShort + ";)" + " qui est li\u00e9e \u00e0 " + linkedPIC.getShortName(), 0);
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
      addToLog("BEGIN discoverMappingTemplates(IN metadata, IN PSM, IN PIM, IN platformModel, OUT mappingTemplates", 1);
      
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
        new QVTGenerator(Configuration.getProperty("dossierQVT") + "\\" + Configuration.getProperty("nomSystem") + ".QVTO", getMappingTemplates(), 
          !ArgumentsConsole.isMesurerlaqualitedesmodelesdetransformation());
      }
      if (ArgumentsConsole.isGenererrapportdecouvertedesmodelesdetransformation())
      {
        Utilities.afficherSurConsole("generateReport");
        new RapportValidationCreationDesTemplates(getMappingTemplates(), systemName, 
          PSM);
      }
      addToLog("END discoverMappingTemplates.", -1);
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
      addToLog("BEGIN linkPSMClassifiersToPIC", 1);
      for (Classe currentPSMclassifier : PSM)
      {
        // The first PIM classifier, in toStack order, whose short name matches is linked. The
        // break stops the search there.
        for (Classe currentPICClassifier : PIM.toStack()) {
          if (Utilities.containsPattern(currentPSMclassifier.getShortName(), currentPICClassifier.getShortName()))
          {
            addToLog("BEGIN for PSM classifier " + currentPSMclassifier.getShortName(), 1);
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
            addToLog("END linkPSMClassifierAttributesToPIC", -1);
            break;
          }
        }
        // Called for every PSM classifier, matched or not.
        logLinkPSMClassifiersToPIC2(currentPSMclassifier);
      }
      addToLog("END linkPSMClassifiersToPIC", -1);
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
      addToLog("BEGIN linkPSMClassifierAttributesToPIC", 1);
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
      addToLog("END linkPSMClassifierAttributesToPIC", -1);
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
      addToLog("BEGIN linkPSMClassifierOperationsToPIC", 1);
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
      addToLog("END linkPSMClassifierOperationsToPIC", -1);
    }
    catch (Exception e)
    {
      throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierOperationsToPIC : " + e.getMessage());
    }
  }
}
