/*
 * Compares two class models, an original and a generated one, and writes an HTML report of their
 * differences together with an overall similarity percentage. All the work runs in the
 * constructor. For each original class it finds a generated counterpart, by complete name and then
 * by short name, and scores five properties: name, package, header, attributes and operations.
 * Each property scores between 0 and 1, and the class score is their mean. Every comparison goes
 * through comparerElement, which appends a colour-coded row to the shared htmlResult buffer and
 * bumps one of the counters. Rows land in call order, so each debut/fin pair must match for the
 * nested tables to be well formed.
 */
package com.gallalor.rapport;

import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.configuration.Configuration;
import com.gallalor.exceptions.InternalException;
import com.gallalor.export.JavaClassSourceCodeExporter;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.Utilities;

import java.util.Collections;
import java.util.Vector;

/**
 * Holds the counters and the HTML buffer filled by one comparison run; the constructor does the
 * whole run, so an instance is used once.
 */
public class TauxDeSimilitude {
    // les attributs de cette classe
    int tPPSMElement = 0; // P.Vrai positif true positive
    /**
     * Incremented only by the two-argument newFPLines, which is called when a property exists in
     * the generated model alone.
     */
    int fPPSMElement = 0; // P.Faux positif
    /**
     * Incremented by newFNLines, by the three-argument newFPLines, by newOrphandedLines and by
     * newSimilitudeLines.
     */
    int fNPSMElement = 0; // P.Faux negatif false negative/ oppsite de true pos
    double recallPSMElement = 0;
    double precisionPSMElement = 0;

    // textes formates html
    StringBuilder htmlResult = new StringBuilder();

    // classes des deux modeles PSM
    ClasseList PSMGenere;
    /**
     * The original model drives the iteration; the generated model is only searched.
     */
    ClasseList PSMOriginal;

    /**
     * systemName is the prefix of the output file name, and baseName is passed to getOperationCode
     * when operation code is generated.
     */
    private String systemName = null, baseName = null;

    /**
     * constructeur pour ce metric
     * @param argPSMGenere le modele PSM genere du systeme
     * @param argPSMOriginal le modele PSM original du systeme
     * @param argType type ajoute au nom du fichier html produit
     */
    // On va comparer chaque classe du PSM Original avec le PSM Genere
    public TauxDeSimilitude(ClasseList argPSMGenere, ClasseList argPSMOriginal, String argType) {
        // Any exception, including one from writing the file, is rethrown as InternalException
        // with "PSMComparator" put before its message.
        try {

            // Both values come from the configuration keys "nomSystem" and "baseName".
            String argSystemName = Configuration.getProperty("nomSystem");
            String argBaseName = Configuration.getProperty("baseName");
            // Rapport pour les classes
            Vector<Classe> dejaClasse = new Vector<Classe>();
            baseName = argBaseName;
            systemName = argSystemName;
            PSMGenere = argPSMGenere;
            PSMOriginal = argPSMOriginal;
            // cptClasse counts every original class, matched or not, so an unmatched class adds 0
            // to the sum but 1 to the divisor; e.g. four classes, three matched with scores 1, 0.8
            // and 0.6, give (2.4 / 4) * 100 = 60.
            int cptClasse = 0;
            double tauxDeSimilitude = 0;
            for (Classe currentPSMOriginalClasse : PSMOriginal) {
                cptClasse++;
                Classe currentGenereClasse = null;
                int cpt = 0;
                // The loop ends when no class is found, when the class found is not yet in
                // dejaClasse, or after 10 tries; on the last exit currentGenereClasse may still be
                // an already-used class.
                do {
                    // A complete-name match is preferred; the short name is tried only when this
                    // returns null.
                    currentGenereClasse = PSMGenere.getClassByCompleteName(currentPSMOriginalClasse.getCompleteName());
                    // Dans le cas où le nom du package est diffrent , on cherch le shortname
                    if (currentGenereClasse == null) {
                        currentGenereClasse = PSMGenere.getClassByShortName(currentPSMOriginalClasse.getShortName());
                    }
                    cpt++;
                    // Comme l'obtention du shortname, peut obtenir la meme classe enregistre une deuxieme fois
                    // on verifie si on l'a pas dja traite
                } while (currentGenereClasse != null && dejaClasse.contains(currentGenereClasse) && cpt < 10);
                // A null here means no counterpart was found and the class is reported as missing.
                if (currentGenereClasse != null) {
                    // Closes the table in progress and opens a new one, so each matched class gets
                    // its own table in the report.
                    newClass();
                    // Recording the class keeps a later original class with the same short name
                    // from being paired with it again.
                    dejaClasse.add(currentGenereClasse);
                    // On traite la classe
                    String proprieteName = "&nbsp&nbsp;name";
                    String currentPSMOriginalText = currentPSMOriginalClasse.getShortName();
                    String currentPSMGenereText = null;
                    currentPSMGenereText = currentGenereClasse.getShortName();
                    // cptProprieteClasse reaches 5 below, so the class score is the mean of five
                    // 0..1 values; e.g. name 1, package 1, header 0, attributes 0.5 and operations
                    // 1 give 3.5 / 5 = 0.7.
                    int cptProprieteClasse = 1;
                    double totalSimilitudeClasse = comparerElement(proprieteName, currentPSMOriginalText, currentPSMGenereText);

                    proprieteName = "&nbsp&nbsp;packageName";
                    currentPSMOriginalText = currentPSMOriginalClasse.getPackageName();
                    currentPSMGenereText = null;
                    currentPSMGenereText = currentGenereClasse.getPackageName();
                    cptProprieteClasse++;
                    totalSimilitudeClasse += comparerElement(proprieteName, currentPSMOriginalText, currentPSMGenereText);

                    proprieteName = "&nbsp&nbsp;entete";
                    // Both headers are produced by the same exporter, then compared as plain
                    // strings after comparerElement trims them and adds a break after each
                    // semicolon.
                    currentPSMOriginalText = JavaClassSourceCodeExporter.getClassHeader(currentPSMOriginalClasse);
                    currentPSMGenereText = null;
                    currentPSMGenereText = JavaClassSourceCodeExporter.getClassHeader(currentGenereClasse);
                    cptProprieteClasse++;
                    totalSimilitudeClasse += comparerElement(proprieteName, currentPSMOriginalText, currentPSMGenereText);

                    // Traite la liste d'attributs
                    cptProprieteClasse++;
                    // Adds a 0..1 fraction, or exactly 1 when neither class has attributes.
                    totalSimilitudeClasse += comparerAttributeLists(currentPSMOriginalClasse, currentGenereClasse);
                    // Traite la liste d'operations
                    cptProprieteClasse++;
                    totalSimilitudeClasse += comparerOperationLists(currentPSMOriginalClasse, currentGenereClasse);
                    tauxDeSimilitude += (totalSimilitudeClasse / cptProprieteClasse);
                    if (tauxDeSimilitude < -1) {
                        System.out.print("");
                    }
                    // Appends a full-width row with the class score; it also increments
                    // fNPSMElement.
                    newSimilitudeLines(totalSimilitudeClasse / cptProprieteClasse);
                } else { // Cette classe n'a pas d'autres classe similaire
                    // An unmatched class yields a single row and adds nothing to tauxDeSimilitude,
                    // though it was already counted in cptClasse.
                    newFNLines(currentPSMOriginalClasse.getShortName(), "name");
                }
            } //fin for (Classe currentPSMOriginalClasse : PSMOriginal)

            // Enregistre le resultat final dans un fichier html
            String result = "<html><body>" + "Taux:" + (tauxDeSimilitude / cptClasse) * 100 + "<br>" + "<table border = \"1\">" + htmlResult + "</table></html></body>";
            // The output file name is systemName + argType + "comparator.html".
            Utilities.stringToFile(systemName + argType + "comparator.html", result);
        } catch (Exception e) {
            throw new InternalException("PSMComparator" + e.getMessage());
        }
    }


    /**
     * dejaAttribute is an instance field and is never cleared, so attributes used for one class
     * stay recorded for every later call, unlike dejaOperation, which is local.
     */
    private Vector<Attribute> dejaAttribute = new Vector<Attribute>();

    /**
     * Comparer les attributs des deux modeles pour une classe
     * @param argCurrentPSMOriginalClasse la classe du modele original
     * @param argCurrentGenereClasse la classe du modele genere
     * @return le taux de similitude des attributs
     */
    private double comparerAttributeLists(Classe argCurrentPSMOriginalClasse, Classe argCurrentGenereClasse) {
        // Failures are rethrown as InternalException with the method name put before the message.
        try {
            // On ne traite pas le cas ou aucun des deux modeles n'a d'attributs
            if (argCurrentPSMOriginalClasse.getAttributeList().getCount() == 0 && argCurrentGenereClasse.getAttributeList().getCount() == 0) {
                // When both lists are empty, the attribute part counts as a full match in the
                // class score.
                return 1;
            }
            String proprieteName = "&nbsp&nbsp;attribut";
            // cptAttribut counts original attributes plus unused generated ones, and only matched
            // pairs add a score; e.g. original {a, b} and generated {a, c}, with a matching on 4
            // of 5 properties, give 0.8 / 3 ≈ 0.267.
            int cptAttribut = 0;
            double tauxDeSimilitude = 0;
            for (Attribute currentOriginalAttribut : argCurrentPSMOriginalClasse.getAttributeList()) { // for1
                cptAttribut++;
                Attribute currentPSMGenereAttribute = null;
                int cpt = 0;
                // The generated attribute is looked up by the original attribute's name, and the
                // lookup repeats up to 10 times while the result is already in dejaAttribute.
                do {
                    cpt++;
                    currentPSMGenereAttribute = argCurrentGenereClasse.getAttributeList().getAttribut(currentOriginalAttribut.getName());
                } while (dejaAttribute.contains(currentPSMGenereAttribute) && currentPSMGenereAttribute != null && cpt < 10);
                if (currentPSMGenereAttribute != null) {
                    // Debut rapport
                    debutNewAttribute();
                    // Marking it used makes the second loop skip it when it lists extra generated
                    // attributes.
                    dejaAttribute.add(currentPSMGenereAttribute);
                    String proprieteName4Attribut = "&nbsp&nbsp;name";
                    String currentPSMOriginalText = currentOriginalAttribut.getName();
                    String currentPSMGenereText = currentPSMGenereAttribute.getName();
                    // Five properties are compared, so an attribute's score is its number of
                    // matches divided by 5.
                    int cptProprieteAttribut = 1;
                    double totalSimilitudeAttribute = comparerElement(proprieteName4Attribut, currentPSMOriginalText, currentPSMGenereText);

                    proprieteName4Attribut = "&nbsp&nbsp;changeability";
                    currentPSMOriginalText = currentOriginalAttribut.getChangeability();
                    currentPSMGenereText = currentPSMGenereAttribute.getChangeability();
                    cptProprieteAttribut++;
                    totalSimilitudeAttribute += comparerElement(proprieteName4Attribut, currentPSMOriginalText, currentPSMGenereText);

                    proprieteName4Attribut = "&nbsp&nbsp;visibility";
                    currentPSMOriginalText = currentOriginalAttribut.getVisibility();
                    currentPSMGenereText = currentPSMGenereAttribute.getVisibility();
                    cptProprieteAttribut++;
                    totalSimilitudeAttribute += comparerElement(proprieteName4Attribut, currentPSMOriginalText, currentPSMGenereText);

                    proprieteName4Attribut = "&nbsp&nbsp;type";
                    currentPSMOriginalText = currentOriginalAttribut.getType();
                    currentPSMGenereText = currentPSMGenereAttribute.getType();
                    cptProprieteAttribut++;
                    totalSimilitudeAttribute += comparerElement(proprieteName4Attribut, currentPSMOriginalText, currentPSMGenereText);

                    proprieteName4Attribut = "&nbsp&nbsp;initialValue";
                    currentPSMOriginalText = currentOriginalAttribut.getInitialValue();
                    currentPSMGenereText = currentPSMGenereAttribute.getInitialValue();
                    cptProprieteAttribut++;
                    totalSimilitudeAttribute += comparerElement(proprieteName4Attribut, currentPSMOriginalText, currentPSMGenereText);

                    // On termine les comparaisons pour cet attribut
                    tauxDeSimilitude += totalSimilitudeAttribute / cptProprieteAttribut;
                    // Fin rapport
                } else {
                    // For an original attribute with no counterpart, its exported text is compared
                    // against null, which produces an orphaned row and a score of 0.
                    debutNewAttribute();
                    String currentOriginalAttributText = JavaClassSourceCodeExporter.getAttributeTexte(null, currentOriginalAttribut);
                    comparerElement(proprieteName, currentOriginalAttributText, null);
                    finNewAttribute();
                }
                // Closes the nested table opened by debutNewAttribute for this attribute.
                finNewAttribute();
            } // for1
            // Traiter les attributs du modèle PSM Généré
            if (argCurrentGenereClasse != null) {
                // Generated attributes not used by any match are reported as present in the
                // generated model only, and each one raises the divisor.
                for (Attribute currentPSMGenereAttribute : argCurrentGenereClasse.getAttributeList()) { // for2
                    // Vector.contains checks membership with equals.
                    if (dejaAttribute.contains(currentPSMGenereAttribute)) {
                        continue;
                    } else {
                        cptAttribut++;
                        debutNewAttribute();
                        String currentPSMGenereText = JavaClassSourceCodeExporter.getAttributeTexte(null, currentPSMGenereAttribute);
                        comparerElement(proprieteName, null, currentPSMGenereText);
                        finNewAttribute();
                    }
                } // for2
            }
            // Mean over original attributes plus unused generated ones; unmatched entries count as
            // 0.
            return tauxDeSimilitude / cptAttribut;
        } catch (Exception e) {
            throw new InternalException("PSMComparator:comparerAttributeLists" + e.getMessage());
        }
    }

    /**
     * Scores operations the same way as attributes, but each call tracks used generated operations
     * in its own list, and several generated candidates may be checked for one original operation.
     */
    private double comparerOperationLists(Classe argCurrentPSMOriginalClasse, Classe argCurrentGenereClasse) {
        try {
            if (argCurrentGenereClasse.getShortName().equals("AccountCMP")) {
                System.out.print("");
            }
            // This list is new on each call, so operations are deduplicated only within one class.
            Vector<Operation> dejaOperation = new Vector<Operation>();
            // On ne traite pas le cas ou aucun des deux modeles n'a d'operations
            if (argCurrentPSMOriginalClasse.getOperationList().getCount() == 0 && argCurrentGenereClasse.getOperationList().getCount() == 0) {
                return 1;
            }
            String proprieteName = "&nbsp&nbsp;Operation";
            int cptOperation = 0;
            double tauxDeSimilitude = 0;
            for (Operation currentOriginalOperation : argCurrentPSMOriginalClasse.getOperationList()) {
                cptOperation++;
                // On commence par generer la code de l'operation
                currentOriginalOperation.setSpecification(JavaClassSourceCodeExporter.getOperationCode(argCurrentPSMOriginalClasse, currentOriginalOperation, baseName));
                // Plusieurs operations du modele genere peuvent correspondre (par exemple pour differents parametres)
                Vector<Operation> currentPSMGenereOperations = argCurrentGenereClasse.getOperationList().getOperations(currentOriginalOperation);
                boolean trouve = false;
                for (Operation currentPSMGenereOperation : currentPSMGenereOperations) {
                    if (currentPSMGenereOperation != null && !dejaOperation.contains(currentPSMGenereOperation)) {
                        trouve = true;
                        // On commence le rapport
                        debutNewOperation();
                        dejaOperation.add(currentPSMGenereOperation);
                        String proprieteName4Operation = "&nbsp&nbsp;name";
                        String currentPSMOriginalText = currentOriginalOperation.getName();
                        String currentPSMGenereText = currentPSMGenereOperation.getName();
                        // Four properties are always compared, and the two console flags can add a
                        // fifth and sixth; e.g. with both flags on, 5 matches out of 6 give about
                        // 0.833.
                        int cptProprieteOperation = 1;
                        double totalSimilitudeOperation = comparerElement(proprieteName4Operation, currentPSMOriginalText, currentPSMGenereText);

                        proprieteName4Operation = "&nbsp&nbsp;returntype";
                        currentPSMOriginalText = currentOriginalOperation.getType();
                        currentPSMGenereText = currentPSMGenereOperation.getType();
                        cptProprieteOperation++;
                        totalSimilitudeOperation += comparerElement(proprieteName4Operation, currentPSMOriginalText, currentPSMGenereText);

                        proprieteName4Operation = "&nbsp&nbsp;changeability";
                        currentPSMOriginalText = currentOriginalOperation.getChangeability();
                        currentPSMGenereText = currentPSMGenereOperation.getChangeability();
                        cptProprieteOperation++;
                        totalSimilitudeOperation += comparerElement(proprieteName4Operation, currentPSMOriginalText, currentPSMGenereText);

                        proprieteName4Operation = "&nbsp&nbsp;visibility";
                        currentPSMOriginalText = currentOriginalOperation.getVisibility();
                        currentPSMGenereText = currentPSMGenereOperation.getVisibility();
                        cptProprieteOperation++;
                        totalSimilitudeOperation += comparerElement(proprieteName4Operation, currentPSMOriginalText, currentPSMGenereText);

                        // Si on compare les parametres, on les traite
                        if (ArgumentsConsole.isComparerparametresdesoperations()) {
                            Vector<String> op = new Vector<String>();
                            for (Parameter p : currentOriginalOperation.getParameterList()) {
                                op.add(p.getName());
                            }
                            Collections.sort(op);
                            Vector<String> gp = new Vector<String>();
                            for (Parameter p : currentPSMGenereOperation.getParameterList()) {
                                gp.add(p.getName());
                            }
                            Collections.sort(gp);
                            proprieteName4Operation = "&nbsp&nbsp;parameter";
                            currentPSMOriginalText = op.toString();
                            currentPSMGenereText = gp.toString();
                            cptProprieteOperation++;
                            totalSimilitudeOperation += comparerElement(proprieteName4Operation, currentPSMOriginalText, currentPSMGenereText);
                        }
                        // Si on compare le corps des methodes, on les traite
                        if (ArgumentsConsole.isComparercorpsdesoperations()) {
                            proprieteName4Operation = "&nbsp&nbsp;specification";
                            currentPSMOriginalText = currentOriginalOperation.getSpecification();
                            currentPSMGenereText = currentPSMGenereOperation.getSpecification();
                            cptProprieteOperation++;
                            totalSimilitudeOperation += comparerElement(proprieteName4Operation, currentPSMOriginalText, currentPSMGenereText);
                        }
                        // On termine les comparaisons pour cet operation
                        tauxDeSimilitude += totalSimilitudeOperation / cptProprieteOperation;
                        if (tauxDeSimilitude < 0) {
                            System.out.print("");
                        }

                        // Terminer le btaitement de la premiere operation similaire
                        break;
                    }
                }
                // When no unused candidate matched, the row shows the operation name followed by
                // its generated code between braces, against null.
                if (!trouve) {
                    debutNewOperation();
                    // On n'a pas pu trouver cette operation dans le modele PSM genere
                    String currentOriginalOperationText = JavaClassSourceCodeExporter.getOperationCode(argCurrentPSMOriginalClasse, currentOriginalOperation, baseName);
                    comparerElement(proprieteName, currentOriginalOperation.getName() + "<br>{<br>" + currentOriginalOperationText + "<br>}", null);
                    finNewOperation();
                }
                finNewOperation();
            }// for1
            // Traiter les operations du modèle PSM Généré
            for (Operation currentPSMGenereOperation : argCurrentGenereClasse.getOperationList()) { // for2
                if (dejaOperation.contains(currentPSMGenereOperation)) {
                    continue;
                } else {
                    cptOperation++;
                    debutNewOperation();

                    // The generated operation is rendered by getOperationTexte, with its class and
                    // with null and true as the other arguments.
                    String currentPSMGenereText = JavaClassSourceCodeExporter.getOperationTexte(null, argCurrentGenereClasse, currentPSMGenereOperation, null, true);
                    comparerElement(proprieteName, null, currentPSMGenereText);
                    finNewOperation();
                }
            }
            // Mean over original operations plus unused generated ones; unmatched entries count as
            // 0.
            return tauxDeSimilitude / cptOperation;
        } catch (Exception e) {
            throw new InternalException("PSMComparator:comparerOperationLists" + e.getMessage());
        }
    }

    /**
     * Comparer une propriete des deux modeles et l'ajouter au rapport
     * @param argProprieteName nom de la propriete
     * @param argPSMOriginalText texte du modele original
     * @param argPSMGenereText texte du modele genere
     * @return 1 si les textes sont identiques, sinon 0
     */
    private int comparerElement(String argProprieteName, String argPSMOriginalText, String argPSMGenereText) {
        // Failures are rethrown as InternalException with the method name put before the message.
        try {
            // Both texts get the same trimming and line-break insertion before they are compared,
            // so they are compared exactly as they appear in the report.
            if (argPSMOriginalText != null) {
                argPSMOriginalText = argPSMOriginalText.trim().replace(";", ";<br>");
            }
            if (argPSMGenereText != null) {
                argPSMGenereText = argPSMGenereText.trim().replace(";", ";<br>");
            }
            // Five cases: both null give a match (1); only the generated text gives a
            // generated-only row (0); only the original text gives an orphaned row (0); two
            // different texts give a mismatch row (0); two equal texts give a match (1).
            if (argPSMOriginalText == null) {
                if (argPSMGenereText == null) {
                    newTPLines(argPSMOriginalText, argPSMGenereText, argProprieteName);
                    return 1;
                } else {
                    newFPLines(argPSMGenereText, argProprieteName);
                    return 0;
                }
            } else {
                if (argPSMGenereText == null) {
                    newOrphandedLines(argPSMOriginalText, argProprieteName);
                    return 0;
                } else {
                    // Equality is exact and case-sensitive after normalisation, so a single space
                    // difference scores 0.
                    if (!argPSMGenereText.equals(argPSMOriginalText)) {
                        newFPLines(argPSMOriginalText, argPSMGenereText, argProprieteName);
                        return 0;
                    } else {
                        newTPLines(argPSMOriginalText, argPSMGenereText, argProprieteName);
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            throw new InternalException("PSMComparator: comparerElement" + e.getMessage());
        }
    }

    /**
     * Writes a green "vp" row showing both texts side by side.
     */
    private void newTPLines(String argPSMOriginalText, String argPSMGenereText, String argProprietyName) {
        this.tPPSMElement++;
        htmlResult.append("<tr><td valign=\"top\"  style= \"color:black;\">" + "vp<b>" + argProprietyName + "</b>" + "</td>" + "<td valign=\"top\"  width=\"50%\" style= \"color:green;\">" + argPSMOriginalText + "</td>" + "<td valign=\"top\"  width=\"50%\" style= \"color:green;\">" + argPSMGenereText + "</td></tr>");
    }

    /**
     * Writes a red "fn" row whose second column holds fill(), a run of "X " about half as long as
     * the original text.
     */
    private void newFNLines(String argPSMOriginalText, String argProprietyName) {
        this.fNPSMElement++;
        htmlResult.append("<tr><td valign=\"top\"  style= \"color:black;\">" + "fn<b>" + argProprietyName + "</b>" + "</td>" + "<td valign=\"top\"  width=\"50%\" style= \"color:red;\">" + argPSMOriginalText + "</td>" + "<td valign=\"top\"  width=\"50%\" style= \"color:red;\">" + fill(argPSMOriginalText) + "</td></tr>");
    }

    /**
     * Writes an orange "fn" row for two texts that both exist but differ.
     */
    private void newFPLines(String argPSMOriginalText, String argPSMGenereText, String argProprietyName) {
        this.fNPSMElement++;
        htmlResult.append("<tr><td valign=\"top\"  style= \"color:black;\">" + "fn<b>" + argProprietyName + "</b>" + "</td>" + "<td valign=\"top\"  width=\"50%\" style= \"color:orange;\">" + argPSMOriginalText + "</td>" + "<td valign=\"top\"   width=\"50%\" style= \"color:orange;\">" + argPSMGenereText + "</td></tr>");
    }

    private void newSimilitudeLines(Double similitude) {
        this.fNPSMElement++;
        htmlResult.append("<tr><td valign=\"top\"  colspan=\"3\">" + similitude + "</td></tr>");
    }

    /**
     * Writes a red "fp" row with placeholder text in the original column and the generated text
     * beside it.
     */
    private void newFPLines(String argPSMGenereText, String argProprietyName) {
        this.fPPSMElement++;
        htmlResult.append("<tr><td valign=\"top\"  style= \"color:black;\">" + "fp<b>" + argProprietyName + "</b>" + "</td>" + "<td valign=\"top\"  width=\"50%\" style= \"color:red;\">" + fill(argPSMGenereText) + "</td>" + "<td valign=\"top\"  width=\"50%\" style= \"color:red;\">" + argPSMGenereText + "</td></tr>");
    }

    /**
     * Writes a grey "fn" row for a property present only in the original, with placeholder text in
     * the generated column.
     */
    private void newOrphandedLines(String argPSMOriginalText, String argProprietyName) {
        this.fNPSMElement++;
        htmlResult.append("<tr><td valign=\"top\"  style= \"color:black;\">" + "fn<b>" + argProprietyName + "</b>" + "</td>" + "<td valign=\"top\"  style= \"color:grey;\" width=\"50%\">" + argPSMOriginalText + "</td>" + "<td valign=\"top\"  width=\"50%\" style= \"color:grey;\">" + fill(argPSMOriginalText) + "</td></tr>");
    }

    /**
     * Because this closes a table before opening one, the first call closes the table that the
     * constructor opens around htmlResult.
     */
    private void newClass() {
        htmlResult.append("</table>" + "<p>&nbsp</p>" + "<table  border=\"1\">");
    }

    /**
     * Opens a three-column row containing a nested table for one attribute; finNewAttribute must
     * follow to close both.
     */
    private void debutNewAttribute() {
        htmlResult.append("<tr><td valign=\"top\"  colspan=3>" + "<table  border=\"1\" style=\"background:#d2fbf6\">");
    }

    private void finNewAttribute() {
        htmlResult.append("</table></td></tr>");
    }

    /**
     * Same nesting as debutNewAttribute, with a different background, for one operation;
     * finNewOperation must follow.
     */
    private void debutNewOperation() {
        htmlResult.append("<tr><td valign=\"top\"  colspan=3>" + "<table  border=\"1\" style=\"background:#fff5f5\">");
    }

    private void finNewOperation() {
        htmlResult.append("</table></td></tr>");

    }

    // Texte de remplacement de la longueur approximative du texte donne
    private String fill(String argTexte) {
        if (argTexte == null) {
            return "null";
        }
        String result = "";
        for (int i = 0; i < (argTexte.length() / 2); i++) {
            result += "X ";
        }
        return result;
    }
}
