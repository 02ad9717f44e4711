/*
 * Builds a list of Java source paths from XML files. Every file found under the configured
 * XMLBaseDir is parsed, and each leaf element's text is turned into a path below argBaseClasses. A
 * path is kept when the leaf text starts with the configured limiteMinElargieXML prefix and the
 * file exists, and no path is kept twice. Parse and lookup failures are printed to standard output
 * rather than thrown, so construction does not fail on them and getListOfClasses returns whatever
 * was collected.
 */
package com.gallalor.utilities;

import com.gallalor.configuration.Configuration;
import com.gallalor.structures.StrList;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class myXML  
{
    /**
     * Holds the accumulated paths, shared across every parsed file and every recursion level.
     */
    private StrList listOfClasses;
    private String baseClasses;
    /**
     * Required prefix of a leaf's text, tested with indexOf returning 0.
     */
    private String limiteMinimale;

    public myXML(String argBaseClasses)
    {
        try
        {
            listOfClasses = new StrList();
            this.limiteMinimale = Configuration.getProperty("limiteMinElargieXML");
            String cheminXML = Configuration.getProperty("XMLBaseDir");
            // Paths are built with the platform's separator, so baseClasses must end in one.
            baseClasses = argBaseClasses + File.separator;
            SAXBuilder sxb = new SAXBuilder();
            // Turns off external general and parameter entities, so the parser does not resolve
            // entities declared to point outside the file being parsed.
            sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            File dir = new File(cheminXML);

            StrList ListOfXMLFiles = new StrList();
            // Fills ListOfXMLFiles by walking cheminXML with "xml" as the extension argument; each
            // entry is then opened as a file path.
            Utilities.visitAllDirsAndFiles(dir, ListOfXMLFiles,cheminXML, "xml");
            for (Iterator<String> iFiles = ListOfXMLFiles.iterator(); iFiles.hasNext(); )
            {
                String currentFile = iFiles.next();
                // Catches errors per file, so a file that fails to parse is logged and the loop
                // moves on to the next one.
                try {
                    Document document = sxb.build(new File(currentFile));
                    Element racine = document.getRootElement();
                    afficheALL(racine.getChildren());
                }
                catch (Exception e)
                {
                    System.out.println("myXML/myXML1:" + e.getMessage());
                }
                // Prints the whole accumulated list after each file, so the output repeats earlier
                // entries as it grows.
                listOfClasses.print();
            }
        }
        catch (Exception e)
        {
            // Failures outside the per-file loop, such as reading the configuration, are only
            // logged, which can leave listOfClasses empty.
            System.out.println("myXML/myXML2:" + e.getMessage());
        }
    }

    /**
     * Walks the tree recursively. Each leaf value is a dotted class name mapped to a path, so base
     * "src" and value "a.b.C" give src/a/b/C.java.
     */
    private void afficheALL(List<Element> argList)
    {
        try
        {
            for(Iterator<Element> i = argList.iterator(); i.hasNext(); )
            {
                Element courant = i.next();
                List<Element> racine = courant.getChildren();
                Iterator<Element> k = racine.iterator();
                // Only leaf elements hold a class name; inner elements are walked recursively
                if (k.hasNext())
                {
                    afficheALL(racine);
                    continue;
                }
                String value = courant.getValue();
                String fileName = baseClasses + value.replace(".", File.separator) + ".java";
                // The contains check keeps a path from being added twice when the same class
                // appears in several leaves or files.
                if ((value.indexOf(limiteMinimale) == 0)&&(!listOfClasses.contains(fileName)))
                {
                    try
                    {
                        File f = new File(fileName);
                        if (f.exists())
                            listOfClasses.addName(fileName);
                        else
                            System.out.println("myXML/afficheAll1:" + fileName + " introuvable");
                    }
                    catch (Exception e)
                    {
                        System.out.println("myXML/afficheAll2:" + fileName + " introuvable");
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Each recursion level has its own catch, so an exception ends only the rest of that
            // level's siblings while the parent level carries on.
            System.out.println("myXML/afficheAll3:" + e.getMessage());
        }
    }

    public StrList getListOfClasses()
    {
        // Returns the field itself, so callers see and share later changes to it.
        return(listOfClasses);
    }
}
