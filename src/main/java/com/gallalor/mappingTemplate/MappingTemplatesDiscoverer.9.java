package com.gallalor.mappingTemplate;

import com.gallalor.dataflow.AttributeToLocalVariableAnalyzer;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.StringReverseLengthOrderedComparator;
import com.gallalor.utilities.Utilities;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Most state here is static, so the masks, the hidden lists and the used PSC names are shared by
 * every instance and kept from one call to the next.
 */
public class MappingTemplatesDiscoverer
{
    public static ClasseList PSM;

    private static String tabLog = "";

    private static int maskCpt = 0;

    public static HashMap<String, String> mapHiddenIdentifierIdToIdentifier = new HashMap<String, String>();
    public static HashMap<String, String> mapHiddenIdentifierToIdentifierId = new HashMap<String, String>();

    static Vector<String> hiddenIdentifier = new Vector<String>();
    static Vector<String> hiddenIdentifierId = new Vector<String>();

    private static Vector<String> PSCNames = new Vector<String>();

    private static MappingTemplates mappingTemplates = new MappingTemplates();

    private AttributeToLocalVariableAnalyzer attributeToLocalVariableAnalyzer;

    private String basePath = null;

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
                    Classe containingClasse = (Classe) PSM.getMapMembersToClass().get(argDerivationMapElement.getDestination());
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
     * becomes the character with that digit's value, '0'-'9' to 0-9 and 'a'-'f' to 10-15. For
     * example, 26 is "1a", which gives the characters 1 and 10.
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
                String resultPrime = argStringToContextualize;
                String result = resultPrime;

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
            // The characters 18 and 19 wrap the replacement. The wrapped form is what gets hidden
            // and masked, and it is also what the scan below searches for.
            argModifiedReplacement = (char) 18 + argModifiedReplacement + (char) 19;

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
            addToLog("contextualizeReplaceString(" + "IN aStringToContextualize" + " " + "IN aPatternToReplace" + " " + "IN \"" + (char) 18 + argOriginalReplacement + (char) 19 + "\") ", 1);
            addToLog("aPatternToReplace      := \"" + argOriginalPatternToReplace + "\"", 0);
            addToLog("aReplacement           := \"" + (char) 18 + argOriginalReplacement + (char) 19 + "\"", 0);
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

            addToLog("aStringToContextualize := \"" + temp1.replace(Utilities.LINES_SEPARATOR, " ").replace("\n", " ") + "\"", 0);
            addToLog("result                 := \"" + temp2.replace(Utilities.LINES_SEPARATOR, " ").replace("\n", " ") + "\"", 0);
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

                            OperationPSC newOperationPSC = OperationPSC.create_2(name);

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
            addToLog("BEGIN create a ClassifierTemplate :", 1);
            if (aClassifierDerivationMapElement.getOrigin() != null)
            {
                String type = "Classe";
                // When an origin is present, it must be a Classe, or this cast throws.
                if (((Classe) aClassifierDerivationMapElement.getOrigin()).isInterface())
                {
                    type = "Interface";
                }
                addToLog("origin := " + type + " " + aClassifierDerivationMapElement.getOrigin().getName(), 0);
            }
            else
            {
                addToLog("origin := null", 0);
            }

            String type = "Classe";
            if (aClassifierDerivationMapElement.getDestination().isInterface())
            {
                type = "Interface";
            }
            addToLog("derived := " + type + " " + aClassifierDerivationMapElement.getDestination().getShortName(), 0);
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
            addToLog(Utilities.LINES_SEPARATOR + tabLog + "Properties of the new ClassifierMappingTemplate :" + aClassifierMappingTemplate.toStringSimple().replace(Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR + tabLog + "  "), 0);
            addToLog("END create a  ClassifierTemplate.", -1);

        }
        catch (Exception e)
        {
            throw new InternalException("TemplateGenerator/logCreateClassifierMappingTemplates2 : " + e.getMessage());
        }
    }

}
