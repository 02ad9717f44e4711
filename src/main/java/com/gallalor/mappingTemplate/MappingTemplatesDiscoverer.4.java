package com.gallalor.mappingTemplate;
import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.utilities.Utilities;
import java.util.Vector;

/**
 * Builds the derivation maps that link each PSM element to its origin element, then turns them
 * into mapping templates. In a template, concrete values taken from the origin are replaced by
 * context keywords. Contextualization happens only when
 * ArgumentsConsole.isContextualizerlesmodelesdetransformation() is true. Otherwise every
 * destination value passes through unchanged. Any exception raised inside a method is rethrown as
 * an InternalException whose message starts with the method name.
 */
public class MappingTemplatesDiscoverer {

  /**
   * Read by discoverOperationDerivationMap as the list it walks. It starts as null, so it must be
   * assigned before that method runs. Otherwise the for-each throws a NullPointerException, which
   * reaches the caller wrapped in an InternalException.
   */
  private Vector<ClassifierDerivationMapElement> classifierDerivationMap = null;
  /** La liste des éléments du PSM obtenue à partir du modèle PSM. */
  public static ClasseList PSM;


  /** 
   * Code le nom de l'attribut résultant de la transformation, en fonction
   * des valeurs des éléments du modéle source.
   * On remplace tous les occurrences du nom POS par le mot clé "context.name".
   * @param argAttributeDerivationMapElement   l'élément de la correspondance de dérivation
   * @return                          le nom à placer dans le générateur textuel de l'attribut PSC. */
  private String contextualizeAttributeMappingTemplateName(AttributeDerivationMapElement argAttributeDerivationMapElement) {
    addToLog("BEGIN contextualizeAttributeMappingTemplateName", 1);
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
      addToLog("END contextualizeAttributeMappingTemplateName", -1);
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
    addToLog("BEGIN contextualizeAttributeMappingTemplateChangeability", 1);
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
      addToLog("END contextualizeAttributeMappingTemplateChangeability", -1);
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
    addToLog("BEGIN contextualizeAttributeMappingTemplateName", 1);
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
      addToLog("END contextualizeAttributeMappingTemplateName", -1);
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
    addToLog("BEGIN contextualizeAttributeMappingTemplateType", 1);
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
          Classe originClassifier = (Classe) ((Classe) PSM.getMapMembersToClass().get(argAttributeDerivationMapElement.getDestination())).getLinkedPIC();
          if (originClassifier != null) {
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, originClassifier.getShortName(), "context.name");
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,originClassifier.getPackageName(), "context.packageName");
          }
        }

      }
      addToLog("END contextualizeAttributeMappingTemplateType", -1);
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
      addToLog("BEGIN contextualizeAttributeMappingTemplateInitialValue", 1);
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
            Classe originClassifier = (Classe) ((Classe) PSM.getMapMembersToClass().get(argAttributeDerivationMapElement.getDestination())).getLinkedPIC();
            if (originClassifier != null) {
              if (Utilities.containsPattern(result, originClassifier.getShortName())) {
                result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, originClassifier.getShortName(), "context.name");
                result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, originClassifier.getPackageName(), "context.packageName");
              } else {
                Classe containingPSMClass = (Classe) PSM.getMapMembersToClass().get(argAttributeDerivationMapElement.getDestination());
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
      addToLog("END contextualizeAttributeMappingTemplateInitialValue", -1);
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
      addToLog("BEGIN  discoverOperationMappingTemplates", 1);
      Vector<OperationMappingTemplate> result = null;
      // Partie obligatoire.
      discoverOperationDerivationMap(argClasslifierDerivationMap);
      if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
        result = createOperationMappingTemplates(argClasslifierDerivationMap);
      }
      addToLog("BEGIN  discoverOperationMappingTemplates", -1);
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
      addToLog("BEGIN  discoverOperationDerivationMap", 1);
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
      addToLog("END  discoverOperationDerivationMap", -1);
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
    addToLog("BEGIN createOperationMappingTemplates", 1);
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
      addToLog("END createOperationMappingTemplates", -1);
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
    addToLog("BEGIN contextualizeOperationMappingTemplateName", 1);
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
      addToLog("END contextualizeOperationMappingTemplateName", -1);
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
    addToLog("BEGIN contextualizeOperationMappingTemplateReturnType", 1);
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
          Classe originClassifier = (Classe) ((Classe) PSM.getMapMembersToClass().get(argOperationDerivationMapElement.getDestination())).getLinkedPIC();
          if (originClassifier != null) {
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result, originClassifier.getShortName(), "context.name");
            result = MappingTemplatesDiscoverer.contextualizeReplaceString(result,originClassifier.getPackageName(), "context.packageName");
          }

        }

      }
      addToLog("END contextualizeOperationMappingTemplateReturnType", -1);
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
    addToLog("BEGIN contextualizeOperationMappingTemplateVisibility", 1);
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
      addToLog("END contextualizeOperationMappingTemplateVisibility", -1);
      return result;
    } catch (Exception e) {
      throw new InternalException("TemplateGenerator/contextualizeOperationMappingTemplateVisibility " + e.getMessage());
    }
  }
}
