/*
 * Builds an HTML report that compares the original classes with the final classes and highlights
 * the layer patterns found in their names. The constructor stores the inputs, gives each possible
 * layer a colour, and calls classes(), which redirects System.out to the report file and writes
 * the whole page. That page holds the compte() statistics, then one table row per group of final
 * classes sharing a short name, then the per-layer class lists and a table of layer positions.
 * Progress messages go to the saved console stream, so every step switches System.out back and
 * forth, and every failure restores the console before raising InternalException.
 */
package com.gallalor.rapport;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.AttributeList;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.OperationList;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * One instance writes one report, all from inside its constructor; the fields only carry state
 * between the private steps.
 */
public class Rapport {

    /**
     * Every layer pattern that was found; each gets a colour and is drawn struck through in class
     * names unless it is also an architectural layer.
     */
    private StrList possibleLayersList;
    /**
     * Console stream saved before any redirection, so that progress output and error paths can put
     * System.out back.
     */
    private PrintStream orig;
    /**
     * Layers that were kept; in class names they are underlined instead of struck through.
     */
    private StrList architecturalLayerList;
    private ClasseList finalClassList;
    private ClasseList originalClassList;
    private String fileName;
    /**
     * Only the first 61 slots are filled; the rest of the 124 stay null and are never read,
     * because colours are picked modulo the fill count.
     */
    private String[] HTMLCOLOR;
    /**
     * Colour for each possible layer, keyed by layer name, used as the background of the
     * highlighted names.
     */
    private TreeMap<String, String> layerColorNumber;
    private int lignesDeCode;

    /**
     * Builds the report and writes it to an HTML file under ./rapports/
     *
     * @param argFileName               : The file name
     * @param argPossibleLayers         : The possible layers list
     * @param argArchitecturalLayerList : The architecural layers list
     * @param argOriginalClassList      : The original classes list
     * @param argFinalClassList         : The final classes list
     * @param argPath                   : The report path
     * @param argLignesDeCode           : The number of lines of code
     */
    public Rapport(final String argFileName, final StrList argPossibleLayers, final StrList argArchitecturalLayerList,
                   final ClasseList argOriginalClassList, final ClasseList argFinalClassList, final String argPath,
                   final int argLignesDeCode) {

        // Everything, including the file output, happens inside this try, so any exception from
        // classes() ends up wrapped once more with the "rapport/rapport" prefix.
        try {

            orig = System.out;
            fileName = argFileName;
            lignesDeCode = argLignesDeCode;
            layerColorNumber = new TreeMap<>();

            int i = 0;

            // i counts the colours as they are stored and is 61 when the list ends; that count is
            // the modulus used below.
            HTMLCOLOR = new String[124];
            HTMLCOLOR[i++] = "Aqua";
            HTMLCOLOR[i++] = "Aquamarine";
            HTMLCOLOR[i++] = "Beige";
            HTMLCOLOR[i++] = "Bisque";
            HTMLCOLOR[i++] = "Yellow";
            HTMLCOLOR[i++] = "BurlyWood";
            HTMLCOLOR[i++] = "CadetBlue";
            HTMLCOLOR[i++] = "Chartreuse";
            HTMLCOLOR[i++] = "Chocolate";
            HTMLCOLOR[i++] = "YellowGreen";
            HTMLCOLOR[i++] = "CornflowerBlue";
            HTMLCOLOR[i++] = "Cornsilk";
            HTMLCOLOR[i++] = "Crimson";
            HTMLCOLOR[i++] = "Cyan";
            HTMLCOLOR[i++] = "SeaShell";
            HTMLCOLOR[i++] = "Sienna";
            HTMLCOLOR[i++] = "Silver";
            HTMLCOLOR[i++] = "SkyBlue";
            HTMLCOLOR[i++] = "SlateBlue";
            HTMLCOLOR[i++] = "SlateGray";
            HTMLCOLOR[i++] = "SpringGreen";
            HTMLCOLOR[i++] = "SteelBlue";
            HTMLCOLOR[i++] = "Tan";
            HTMLCOLOR[i++] = "Teal";
            HTMLCOLOR[i++] = "Thistle";
            HTMLCOLOR[i++] = "Tomato";
            HTMLCOLOR[i++] = "Turquoise";
            HTMLCOLOR[i++] = "Violet";
            HTMLCOLOR[i++] = "Wheat";
            HTMLCOLOR[i++] = "DeepPink";
            HTMLCOLOR[i++] = "DeepSkyBlue";
            HTMLCOLOR[i++] = "DimGray";
            HTMLCOLOR[i++] = "DodgerBlue";
            HTMLCOLOR[i++] = "FireBrick";
            HTMLCOLOR[i++] = "ForestGreen";
            HTMLCOLOR[i++] = "Fuchsia";
            HTMLCOLOR[i++] = "Gainsboro";
            HTMLCOLOR[i++] = "OldLace";
            HTMLCOLOR[i++] = "Olive";
            HTMLCOLOR[i++] = "OliveDrab";
            HTMLCOLOR[i++] = "Orange";
            HTMLCOLOR[i++] = "OrangeRed";
            HTMLCOLOR[i++] = "Orchid";
            HTMLCOLOR[i++] = "PaleGoldenRod";
            HTMLCOLOR[i++] = "PaleGreen";
            HTMLCOLOR[i++] = "PaleTurquoise";
            HTMLCOLOR[i++] = "PaleVioletRed";
            HTMLCOLOR[i++] = "PapayaWhip";
            HTMLCOLOR[i++] = "PeachPuff";
            HTMLCOLOR[i++] = "Peru";
            HTMLCOLOR[i++] = "Pink";
            HTMLCOLOR[i++] = "Plum";
            HTMLCOLOR[i++] = "PowderBlue";
            HTMLCOLOR[i++] = "Purple";
            HTMLCOLOR[i++] = "Red";
            HTMLCOLOR[i++] = "RosyBrown";
            HTMLCOLOR[i++] = "RoyalBlue";
            HTMLCOLOR[i++] = "SaddleBrown";
            HTMLCOLOR[i++] = "Salmon";
            HTMLCOLOR[i++] = "SandyBrown";
            HTMLCOLOR[i++] = "SeaGreen";

            possibleLayersList = argPossibleLayers;
            architecturalLayerList = argArchitecturalLayerList;
            finalClassList = argFinalClassList;
            originalClassList = argOriginalClassList;

            // j starts at 1 and the index is (j - 1) % i, so with 61 colours the 1st layer gets
            // Aqua, the 61st gets SeaGreen, and the 62nd wraps back to Aqua.
            int j = 1;
            for (String CL : possibleLayersList) {
                layerColorNumber.put(CL, HTMLCOLOR[(j++ - 1) % i]);
            }

            // Must run after the lists and colour map are set, since every highlighting and
            // counting step reads them.
            classes();

        } catch (Exception e) {
            // Put the console back in case the failure happened while output was redirected to the
            // report file.
            System.setOut(orig);
            throw new InternalException("rapport/rapport : " + e.getMessage());
        }

    }

    /**
     * Writes to whatever System.out is at call time; classes() calls it while output goes to the
     * file, so the statistics land in the report inside a pre block.
     */
    private void compte() {
        try {
            System.out.println("<pre>" + "=================================================" + "\n"
                    + "Nombre de classe source : " + originalClassList.getCount() + "\n"
                    + "Nombre de classe en sortie : " + finalClassList.getCount() + "\n"
                    + "Nombre de méthodes en entrée : " + cntMethodes() + "\n" + "Nombre d'attributs en entrée : "
                    + cntAttributs() + "\n" + "Nombre de patrons isolés : " + possibleLayersList.getCount() + "\n"
                    + "Nombre de couches conservées : " + architecturalLayerList.getCount() + "\n"
                    + "Nombre de lignes : " + lignesDeCode + "\n" + "Nombre de méthodes en sortie : " + cntMethodes2()
                    + "\n" + "Nombre d'attributs en sortie : " + cntAttributs2() + "\n"
                    + "=================================================");
        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/compte : " + e.getMessage());
        }
    }

    /**
     * Sums attribute counts over the original classes and returns the total as text; cntAttributs2
     * does the same over the final classes.
     */
    private String cntAttributs() {
        try {
            int count = 0;

            for (Classe c : originalClassList)
                count += c.getAttributeList().getCount();

            return count + "";
        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/lcntAttributs : " + e.getMessage());
        }
    }

    private String cntAttributs2() {
        try {
            int count = 0;

            for (Classe c : finalClassList)
                count += c.getAttributeList().getCount();

            return count + "";
        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/lcntAttributs2 : " + e.getMessage());
        }
    }

    /**
     * Same pattern as the attribute counters, but summing operation counts; the 2 variant reads
     * the final list.
     */
    private String cntMethodes() {
        try {
            int count = 0;

            for (Classe c : originalClassList)
                count += c.getOperationList().getCount();

            return count + "";
        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/lcntMethodes : " + e.getMessage());
        }
    }

    private String cntMethodes2() {
        try {
            int count = 0;

            for (Classe c : finalClassList)
                count += c.getOperationList().getCount();

            return count + "";
        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/lcntMethodes2 : " + e.getMessage());
        }
    }

    /**
     * Returns the complete class name with layer patterns in its simple name wrapped in coloured
     * anchor links to that layer's section. Kept layers are underlined, other possible layers are
     * struck through.
     */
    private String surlignelayers(String argName) {
        String result = "";
        String currentLayer = "";
        try {

            // The simple name after the last '.' is split into candidate patterns; a second copy
            // tracks which ones were not handled as kept layers.
            StrList layersInArgName = new StrList(true);
            result = argName.substring(argName.lastIndexOf(".") + 1, argName.length());
            layersInArgName.addNames(Utilities.splitPattern(result));
            StrList layersInArgName2 = new StrList(layersInArgName);

            // Patterns are taken as popLongestPattern returns them, so a longer layer is wrapped
            // before a shorter one it contains. Once wrapped, its letters are separated by '@' and
            // the shorter one can no longer match inside it.
            while (layersInArgName.getCount() > 0) {
                currentLayer = layersInArgName.popLongestPattern();
                if (architecturalLayerList.contains(currentLayer)) {
                    layersInArgName2.removeName(currentLayer);
                    // Every occurrence is wrapped, not just the first, skipping any that fall
                    // inside a tag already inserted, such as the "#layer..." text of an href.
                    int index = result.indexOf(currentLayer);
                    while (index != -1) {
                        if (!inHtmlTag(index, result)) {
                            String copy = result.substring(0, index) + "<a href=\"#layer" + currentLayer
                                    + "\" class=\"classNameUnder\" style=\"background-color:"
                                    + layerColorNumber.get(currentLayer) + "\">";

                            // '@' separators keep the inserted letters from matching again; removed at the end
                            for (int j = 0; j < currentLayer.length(); j++)
                                copy += currentLayer.substring(j, j + 1) + "@";

                            copy += "</a>" + result.substring(index + currentLayer.length());
                            int dif = copy.length() - result.length();
                            result = copy;
                            // dif is the length the insertion added, so the search resumes just
                            // after the new "</a>". For "FooDao" with layer "Dao", index 3 plus
                            // dif plus 3 equals the new string's length, and the loop ends.
                            index = result.indexOf(currentLayer, index + dif + currentLayer.length());
                        } else
                            index = result.indexOf(currentLayer, index + currentLayer.length());
                    }
                }
            }

            // Second pass over patterns that were not kept layers; only those in the possible
            // layers list get the line-through style.
            while (layersInArgName2.getCount() > 0) {
                currentLayer = layersInArgName2.popLongestPattern();
                if (possibleLayersList.contains(currentLayer)) {
                    int index = result.indexOf(currentLayer);
                    while (index != -1) {
                        if (!inHtmlTag(index, result)) {
                            String copy = result.substring(0, index) + "<a href=\"#layer" + currentLayer
                                    + "\" class=\"classNameThrough\" style=\"background-color:"
                                    + layerColorNumber.get(currentLayer) + "\">";

                            for (int j = 0; j < currentLayer.length(); j++)
                                copy += currentLayer.substring(j, j + 1) + "@";

                            copy += "</a>" + result.substring(index + currentLayer.length());
                            int dif = copy.length() - result.length();
                            result = copy;
                            index = result.indexOf(currentLayer, index + dif + currentLayer.length());
                        } else
                            index = result.indexOf(currentLayer, index + currentLayer.length());
                    }
                }
            }

            // Only the part after the last '.' is highlighted; the package prefix, with its '.',
            // is put back unchanged (none for a class of the default package).
            result = argName.substring(0, argName.lastIndexOf('.') + 1) + result;
            // Removing the '@' separators restores the original letters inside each anchor; this
            // must run last, after both passes have stopped matching.
            result = result.replaceAll("@", "");

        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/lsurlignelayers : CL" + argName + " argName " + argName + " result "
                    + result + e.getMessage());
        }

        return result;
    }

    /**
     * Builds, for each possible layer, a named anchor (the target of the highlight links) followed
     * by a list of the complete names of original classes that membersWhoseContainsPattern returns
     * for it.
     */
    private String printClassesParLayers() {

        String copy = "";

        try {
            ClasseList classesWhoContainsLName;

            int i = 1;
            for (String lName : possibleLayersList) {
                // classes() points System.out at the console before calling this, so these
                // progress lines do not go into the report.
                System.out.println(
                        "printClassesParLayers :" + (i++) + " sur " + possibleLayersList.getCount());
                System.out.flush();
                copy += "\n<a name=\"layer" + lName + "\"" + " class=\"couches\">" + lName + "</a>\n\t<ul>";
                classesWhoContainsLName = originalClassList.membersWhoseContainsPattern(lName);
                for (Classe c : classesWhoContainsLName) {
                    copy += "<li>" + c.getCompleteName();
                }
                copy += "\n\t</ul>\n";
            }

        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/lprintClassesParLayers : " + e.getMessage());
        }

        return copy;
    }

    /**
     * Writes the report file. Output is redirected to the file for report text and switched back
     * to the saved console for progress messages and for the two helpers that print progress.
     */
    private void classes() {

        try {
            Date now = new Date();
            // The date-time string begins the file name; colons are replaced by spaces so the text
            // can be used as a file name.
            String temp = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.CANADA_FRENCH)
                    .format(now);
            temp = temp.replace(':', ' ');

            // The file goes under ./rapports/ relative to the working directory and is overwritten
            // if it exists; the directory must already exist or the open fails.
            FileOutputStream fichier = new FileOutputStream("./rapports/" + temp + fileName + ".htm", false);
            // Auto-flush is on, so each println through this stream reaches the file without an
            // explicit flush.
            PrintStream filePrintStream = new PrintStream(fichier, true);

            System.setOut(filePrintStream);
            System.out.println(
                    "\n<html><head>\n<style type=\"text/css\">\n" + "UL {  COLOR: black; FONT-FAMILY: Verdana, "
                            + "Arial, Tahoma; LIST-STYLE: none; FONT-SIZE: 9px; " + "margin-left: 5; margin-top: 0;}\n" +
                            "A:visited {text-decoration: none;}\n" +
                            "A:hover {text-decoration: none;}\n" +
                            "A:link {text-decoration: none;}\n" +
                            "A:active {text-decoration: none;}\n" +
                            "A.couches {FONT-SIZE: 22px; " +
                            "COLOR: black; FONT-FAMILY: Arial;}\n" +
                            "A.classNameUnder {TEXT-DECORATION: underline;" +
                            "color:black;}\n" +
                            "A.classNameThrough {TEXT-DECORATION: line-through;" +
                            "color:black;}\n" +
                            "LI.black {COLOR: black;}\n" + "LI.red {COLOR: red;}\n" +
                            "LI.green {COLOR: green;}\n" + "LI.blue {COLOR: blue;}\n" +
                            "LI.blackBold {COLOR: black;font-weight:bold;}\n" +
                            "LI.redBold {COLOR: red;font-weight:bold;}\n" +
                            "LI.greenBold {COLOR: green;font-weight:bold;}\n" +
                            "LI.blueBlueBold {COLOR: blue;font-weight:bold;}\n" +
                            "LI.blackBoldUnder {COLOR: black;font-weight:bold;"
                            + "text-decoration:underline ; }\n" +
                            "LI.redBoldUnder {COLOR: red;font-weight:bold;"
                            + "text-decoration:underline ;}\n" +
                            "LI.greenBoldUnder {COLOR: green;font-weight:bold;"
                            + "text-decoration:underline ;}\n" +
                            "LI.blueBlueBoldUnder {COLOR: blue;font-weight:bold;"
                            + "text-decoration:underline ;}\n" +
                            "LI.blackBoldPink {COLOR: pink;font-weight:bold;}\n" +
                            "LI.redBoldPink {COLOR:  pink;font-weight:bold;}\n" +
                            "LI.greenBoldPink {COLOR:  pink;font-weight:bold;}\n" +
                            "LI.blueBlueBoldPink {COLOR:  pink;font-weight:bold;}\n" +
                            "LI.blackBoldUnderPink {COLOR:  pink;font-weight:bold;"
                            + "text-decoration:underline ; }\n" +
                            "LI.redBoldUnderPink {COLOR:  pink;font-weight:bold;"
                            + "text-decoration:underline ;}\n" +
                            "LI.greenBoldUnderPink {COLOR:  pink;font-weight:bold;"
                            + "text-decoration:underline ;}\n" +
                            "LI.blueBlueBoldUnderPink {COLOR:  pink;font-weight:bold;"
                            + "text-decoration:underline ;}" +
                            "</style></head><body><table border=1><tr>");

            // Must run after the style header and while System.out is the file, so the statistics
            // appear before the comparison rows.
            compte();

            String currentName;

            // Working copies are consumed by removal, leaving the caller's lists unchanged as far
            // as this method goes.
            ClasseList copyOfFinalClassList = new ClasseList(finalClassList);
            ClasseList copyOforiginalClassList = new ClasseList(originalClassList);

            int cntOriginale = copyOfFinalClassList.getCount();

            // Each pass removes at least the first final class, so the loop ends once every final
            // class has been placed in some row.
            while (copyOfFinalClassList.getCount() > 0) {
                // Console switch only for the progress line; output is pointed back at the file
                // before any row is written.
                System.setOut(orig);
                System.out
                        .println("Rapport reste :" + copyOfFinalClassList.getCount() + " sur " + cntOriginale);
                System.out.flush();
                System.setOut(filePrintStream);

                Classe finClass = copyOfFinalClassList.first();
                String className = finClass.getCompleteName();
                String classoriginalName = finClass.getShortName();
                copyOfFinalClassList.remove(className);
                // Candidate original classes for this row, found by the final class's short name
                // in the remaining originals.
                ClasseList relatedClasseList = copyOforiginalClassList
                        .membersWhoseContainsPattern(classoriginalName);
                String ori = "";
                String fin = "\n" + surlignelayers(className) + attributs(finClass, null)
                        + methodes(finClass, null);

                // Every other final class with the same short name goes into the same right-hand
                // cell, so each short name produces one row.
                while (copyOfFinalClassList.containsShortName(classoriginalName)) {
                    Classe sameFinClass = copyOfFinalClassList.getClassByShortName(classoriginalName);
                    String sameFinclassName = sameFinClass.getCompleteName();
                    copyOfFinalClassList.remove(sameFinclassName);
                    fin += "\n" + surlignelayers(sameFinclassName) + attributs(sameFinClass, null)
                            + methodes(sameFinClass, null);
                }

                for (Classe currentClass : relatedClasseList) {

                    // getLayerName gives the part that differs between this original class's short
                    // name and the final short name; an empty result means the names match on that
                    // part.
                    String layerName = Utilities.getLayerName(currentClass.getShortName(), classoriginalName);

                    // A candidate is listed normally when there is no layer part or that part is a
                    // kept layer; it is then removed from the working originals so no later row
                    // lists it again.
                    if (layerName.equals("") || architecturalLayerList.contains(layerName)) {
                        currentName = currentClass.getCompleteName();
                        copyOforiginalClassList.remove(currentName);
                        ori += "\n" + surlignelayers(currentName) + attributs(currentClass, layerName)
                                + methodes(currentClass, layerName) + "<br>";
                    } else if (className.equals(currentClass.getCompleteName())) {
                        currentName = currentClass.getCompleteName();
                        copyOforiginalClassList.remove(currentName);
                        ori += "~" + surlignelayers(currentName) + attributs(currentClass, layerName)
                                + methodes(currentClass, layerName) + "<br>";
                    }
                }

                System.out.print("\n<tr valign=\"top\"><td  valign=\"top\">" + ori + "</td><td  valign=\"top\">" + fin
                        + "</td></tr>");
            }

            // Switch to the console while the helper prints progress, then write its returned HTML
            // to the file.
            System.setOut(orig);
            String tempStringPrintClassesParLayers = printClassesParLayers();
            System.setOut(filePrintStream);
            System.out.println("</table>" + tempStringPrintClassesParLayers);

            System.setOut(orig);
            String tempStringLayerPosition = layerPosition();
            System.setOut(filePrintStream);
            System.out.println(tempStringLayerPosition + "</body></html>");

            // Closing the file stream ends the report; System.out is then left on the console.
            fichier.close();
            System.setOut(orig);

        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/lclasses : " + e.getMessage());
        }
    }

    /**
     * Lists attribute names in a ul. With a null layer name, used for final classes, every item is
     * black. With a layer name, the layer's classes are compared when more than one original class
     * matches it: red with '*' when all of them have the attribute, green otherwise.
     */
    private String attributs(Classe argClasse, String argLayerName) {

        String out = "\n\t<ul>\n";

        try {
            AttributeList currentAttributList = argClasse.getAttributeList();
            String attributName;
            String classe;
            String symbol;
            ClasseList sameLayerClasseList;

            for (Attribute currentAttribut : currentAttributList) {
                attributName = currentAttribut.getName();
                classe = "black";
                symbol = "";
                if (argLayerName != null) {
                    sameLayerClasseList = originalClassList.membersWhoseContainsPattern(argLayerName);
                    // With exactly one matching class there is nothing to compare, so the item
                    // stays black.
                    if (sameLayerClasseList.getCount() > 1) {
                        if (sameLayerClasseList.allClassesContainsAttribut(attributName)) {
                            classe = "red";
                            symbol = "*";
                        } else
                            classe = "green";
                    }
                }

                out += "\n\t\t<li class=\"" + classe + "\">" + symbol + " " + attributName;
            }

        } catch (Exception e) {
            System.setOut(orig);
            throw new InternalException("rapport/attributs : " + e.getMessage());
        }
        return out + "\n\t</ul>\n";
    }

    /**
     * Lists operation names with the same red/green/black rule as attributs, using the bold style
     * names.
     */
    private String methodes(Classe argClasse, String argLayerName) {

        String out = "";

        try {

            String MethodName = "";
            OperationList currentMethodList = argClasse.getOperationList();
            String classe;
            String symbol;
            ClasseList relatedClasseList;
            ClasseList sameLayerClasseList;

            out = "\n\t<ul>\n";

            for (Operation currentMethod : currentMethodList) {
                MethodName = currentMethod.getName();
                classe = "blackBold";
                symbol = "";

                if (argLayerName != null) {
                    sameLayerClasseList = originalClassList.membersWhoseContainsPattern(argLayerName);
                    if (sameLayerClasseList.getCount() > 1) {
                        if (sameLayerClasseList.allClassesContainsMethod(MethodName)) {
                            classe = "redBold";
                            symbol = "*";
                        } else {
                            classe = "greenBold";
                            symbol = "";
                        }
                    }
                }

                // When the class has an attribute tied to this operation name, "Under" is
                // appended, giving styles such as redBoldUnder. Otherwise the name is tested
                // against the short names of related original classes.
                if (!argClasse.containsAttributAssociatedToMethod(MethodName)) {
                    relatedClasseList = originalClassList.membersWhoseContainsPattern(argClasse.getShortName());
                    for (int i = 1; i <= relatedClasseList.getCount(); i++)
                        for (Classe c : relatedClasseList)
                            if (MethodName.indexOf(c.getShortName()) != -1)
                                classe += "Pink";
                } else
                    classe += "Under";

                out += "\n\t\t<li class=\"" + classe + "\">" + symbol + " " + MethodName;
            }

        } catch (Exception e) {
            throw new InternalException("rapport/methods : " + e.getMessage());
        }

        return out + "\n\t</ul>\n";
    }

    /**
     * Tells whether position pos in text lies between a '<' and its '>'. highlighting uses it so
     * that it never wraps text inside an anchor tag it inserted.
     */
    private boolean inHtmlTag(int pos, String text) {
        try {

            String avant = text.substring(0, pos);
            String apres = text.substring(pos, text.length());

            // True only when the nearest '<' before pos comes after the nearest '>' before it, and
            // after pos a '>' is found before any '<'.
            if (avant.lastIndexOf('<') > avant.lastIndexOf('>') && apres.indexOf('>') < apres.indexOf('<'))
                return true;
            else
                return false;

        } catch (Exception e) {
            throw new InternalException("rapport/linHtmlTag : " + e.getMessage());
        }
    }

    /**
     * For each kept layer, counts the original classes in which the first occurrence of the layer
     * name is at the start, the middle or the end of the class name, and returns those counts as
     * an HTML table.
     */
    private String layerPosition() {
        try {
            int debut = 0;
            int milieu = 0;
            int fin = 0;
            int layerPosition;
            ClasseList classesWhoContainsLName;
            String result = "<table border=1>\n<tr><td>Couche</td><td>Début</td><td>Milieu</td><td>Fin</td></tr>";

            int i = 1;
            for (String LayerName : architecturalLayerList) {
                System.out.println(
                        "layerPosition :" + (i++) + " sur " + architecturalLayerList.getCount());
                System.out.flush();

                debut = 0;
                milieu = 0;
                fin = 0;

                classesWhoContainsLName = originalClassList.membersWhoseContainsPattern(LayerName);
                for (Classe c : classesWhoContainsLName) {

                    String ClasseName = c.getCompleteName();
                    // The search runs over the complete name, but the start test uses the position
                    // after the last '.', so the start column means the start of the simple name.
                    layerPosition = ClasseName.indexOf(LayerName);
                    if (layerPosition > -1) {
                        // The end is tested first, so a class whose simple name is exactly the
                        // layer counts as end. For layer "Dao", "a.b.UserDao" has index 8 equal to
                        // 11 - 3 and counts as end; "a.b.DaoImpl" has index 4, the position after
                        // the last '.', and counts as start.
                        if (layerPosition == ClasseName.length() - LayerName.length())
                            fin++;
                        else if (layerPosition == ClasseName.lastIndexOf(".") + 1)
                            debut++;
                        else
                            milieu++;
                    }
                }

                result += "\n<tr><td>" + LayerName + "</td><td>" + debut + "</td><td>" + milieu + "</td><td>" + fin
                        + "</td></tr>";
            }

            result += "\n</table>";
            return result;

        } catch (Exception e) {
            throw new InternalException("rapport/layerPosition : " + e.getMessage());
        }
    }
}
