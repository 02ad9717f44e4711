/*
 * Builds an indented text trace in a buffer and can write it out as an HTML page. The tab string
 * holds the current indentation, two spaces per level. inAMethod, tab and inABlock add a level,
 * while outAMethod, unTab and outABlock remove one, so each removal must follow a matching
 * addition or substring(2) throws on a shorter string. Every add method prefixes the current tab
 * and appends to texte, also printing to standard output when echoToScreen is set. toHTMLFile then
 * rewrites texte in place into HTML markup and writes the page to a file.
 */
package com.gallalor.rapport;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.CurrentClassGetter;
import com.gallalor.utilities.Utilities;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateGeneratorTracer
{

    
    /**
     * Indentation prefix, grown and shrunk in steps of two spaces.
     */
    String tab = "";
    /**
     * Accumulated trace that toString returns; toHTMLFile replaces its content with the HTML form,
     * so any later call sees the converted text.
     */
    StringBuffer texte = new StringBuffer() ;
    
    boolean echoToScreen = false ;
    
    public void inABlock ()  { tab = tab + "  " ; }
    
    
    /**
     * BEGIN is logged before indenting and END after unindenting, so both lines sit at the same
     * depth with the method body one level deeper.
     */
    public void inAMethod ()  
    { 
        addTexte("BEGIN " + new CurrentClassGetter().getCurrentMethod()) ;
        tab = tab + "  " ; 
    }

    
    public void outAMethod () 
    { 
        tab = tab.substring(2) ; 
        addTexte("END " + new CurrentClassGetter().getCurrentMethod() + ".") ;
    }

    
    public void tab () { tab = tab + "  " ; }
    
    
    public void unTab () { tab = tab.substring(2) ; }
        
    
    /**
     * Writes a line one level shallower than the current depth, then restores the level; the
     * current depth must be at least one level.
     */
    public void inAOutBlock (String argTexte)
    { 
        tab = tab.substring(2) ; 
        
        addTexte(argTexte) ;
        tab = tab + "  " ;
    }
    
    
    // Writes the two texts side by side, without indentation
    public void addTexteTwoColums (String argColum1, String argColum2) 
    { 
        // The indent is saved here and restored at the end, so the caller's depth is unchanged
        // after the two columns are written.
        String temp = tab ;
        tab = "" ;
        
        // In each column a separator follows every ';' and each brace gets a line of its own;
        // toHTMLFile turns the [cols] and [col] markers into a table.
        addTexte (
            "[cols][col]avant" + Utilities.LINES_SEPARATOR + 
            argColum1.trim()
                .replace (";", ";" + Utilities.LINES_SEPARATOR) 
                .replace ("{", Utilities.LINES_SEPARATOR + "{" + Utilities.LINES_SEPARATOR) 
                .replace ("}", Utilities.LINES_SEPARATOR + "}" + Utilities.LINES_SEPARATOR) +
            "[/col][col]apr\u00e8s" + Utilities.LINES_SEPARATOR +
            argColum2.trim()
                .replace (";", ";" + Utilities.LINES_SEPARATOR) 
                .replace ("{", Utilities.LINES_SEPARATOR + "{" + Utilities.LINES_SEPARATOR) 
                .replace ("}", Utilities.LINES_SEPARATOR + "}" + Utilities.LINES_SEPARATOR) +
            "[/col][/cols]") ;
            
        tab = temp ;
    }
    
    
    public void outABlock ()  
    { 
        tab = tab.substring(2) ; 
    }

    
    public void addTexteOutAMethod (String argTexte)  
    { 
        addTexte(argTexte);
        outAMethod();
    }


    /**
     * Writes the text at the current depth, then a BEGIN line at that same depth, then indents.
     */
    public void addTexteInAMethod (String argTexte)  
    { 
        addTexte(argTexte);
        inAMethod();
    }

    
    /**
     * Doubled separators are collapsed first, and since replace works left to right without
     * overlap, three in a row become two. Then every separator is followed by tab, so with tab set
     * to two spaces the text x;<sep>y is stored as two lines, each starting with two spaces.
     */
    public void addTexte (String argTexte)  
    { 
        argTexte = argTexte.replace (Utilities.LINES_SEPARATOR+Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR) ; 
          
        argTexte = argTexte.replace (Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR+tab) ;
        
        if (echoToScreen) System.out.println (tab+argTexte) ;
        
        texte.append (tab+argTexte + Utilities.LINES_SEPARATOR) ; 
    }

    public void addWhiteLine ()
    {
        if (echoToScreen) System.out.println (Utilities.LINES_SEPARATOR) ;
        
        texte.append (Utilities.LINES_SEPARATOR) ;
    }
    
    
    /**
     * Prefixes the name given by CurrentClassGetter and an arrow; unlike addTexte, separators
     * inside argTexte get no indent.
     */
    public void addTexteIndicateCaller (String argTexte)  
    { 
        if (echoToScreen) System.out.println (tab+new CurrentClassGetter().getCurrentMethod() + " ==> " + argTexte) ; 
        
        texte.append (tab+new CurrentClassGetter().getCurrentMethod() + " ==>  " + argTexte+Utilities.LINES_SEPARATOR) ;
    }

    
    @Override
    public String toString ()  { return texte.toString() ; }
    
    
    // Writes the trace as an HTML page, with an index of the traced methods
    public void toHTMLFile (String argFile)
    {
        try
        {
            // The file is truncated, and System.out points at it until the page has been printed,
            // after which the saved stream is put back.
            FileOutputStream fichier_out  = new FileOutputStream (argFile, false);
            PrintStream      console_out  =  System.out ;
            
            System.setOut (new PrintStream(fichier_out, true)) ;
        
            String result = 
                "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 transitional/EN\">"+Utilities.LINES_SEPARATOR+
                "<html>"+Utilities.LINES_SEPARATOR+
                "  <head>"+Utilities.LINES_SEPARATOR+
                "    <title>Traces</title>"+Utilities.LINES_SEPARATOR+
                "    <meta http-equiv=\"content-type\""+
                " content=\"text/html; charset=ISO-8859-1\">"+Utilities.LINES_SEPARATOR+
                "      </head>"+Utilities.LINES_SEPARATOR+
                "  <body>"+Utilities.LINES_SEPARATOR+
                "<center><h1>" + Utilities.getNowShort() + "</h1></center>" ;
                
            String header = "<ul>" ;
            
            int     pos = 0 ;    
                
            
            String temp = texte.toString() ;
            
            // Angle brackets in the trace are escaped before any tag is inserted, so only the tags
            // added below remain live markup.
            temp = temp.replace ("<", "&lt;") ;
            temp = temp.replace (">", "&gt;") ;
            
            
            // Words mixing upper and lower case are written in italics
            Pattern p = Pattern.compile("\\b[\\p{Alpha}\\p{Digit}\\.]+");
            
            // appendReplacement copies the skipped text plus the tagged word, and words left
            // unchanged are copied by a later appendReplacement or by appendTail; for example
            // getName becomes <i>getName</i>.
            Matcher m = p.matcher(temp);
            
            StringBuffer sb = new StringBuffer();
            
            while(m.find()) 
            {
                String pattern = m.group() ;
            
                if (Utilities.wordContainsUpperAndLower (pattern))
                {
                    m.appendReplacement (sb, "<i>" + pattern + "</i>");
                }
            }
            
            m.appendTail(sb);
            
            temp = sb.toString() ;
            

            // Spaces become &nbsp; only after the italic pass, and the replacements below search
            // for "&nbsp;", so they must stay after this line.
            temp = temp.replace (" ", "&nbsp;") ;
            
            
            temp = temp.replace ("derived&nbsp;:", "<font color=blue>derived :</font>") ;
            temp = temp.replace ("origin&nbsp;:", "<font color=blue>origin :</font> ") ;

            temp = temp.replace ("condition&nbsp;:", "<font color=blue>conditon :</font> ") ;
            
            
            temp = temp.replace ("==&nbsp;", "<font color=blue>== </font> ") ;
            temp = temp.replace ("--&gt;", "<font color=blue>--&gt</font> ") ;
            temp = temp.replace ("==&gt;", "<font color=blue>==&gt</font> ") ;
            
            
            // These replacements match anywhere, including inside longer words.
            temp = temp.replace ("null", "<font color=red>null</font> ") ;
            temp = temp.replace ("!", "<font color=red>!</font> ") ;
            
            
            temp = temp.replace ("QueDesMotsArchitecturauxDansSonNom", 
                                 "<font color=red>QueDesMotsArchitecturauxDansSonNom</font> ") ;
            

            // Each column marker pair becomes one cell of a bordered table.
            temp = temp.replace ("[cols]", "<BLOCKQUOTE><table border=1><tr>") ;
            temp = temp.replace ("[/cols]", "</tr></table></BLOCKQUOTE>") ;
            temp = temp.replace ("[col]", "<td>") ;
            temp = temp.replace ("[/col]", "</td>") ;
            
            
            texte.delete (0, texte.length()) ;
            texte.append (temp) ;
            
            
            // Anchors on each method start, listed in the header
            while ((pos = texte.indexOf("BEGIN&nbsp", pos)) != -1)
            {
                int pos2 = texte.indexOf (Utilities.LINES_SEPARATOR, pos) ;
                
                // 11 is the length of "BEGIN&nbsp;", so name is the rest of the line. The anchor
                // is named after the position before any insertion.
                String name = texte.substring (pos+11,pos2);
                
                header = header + Utilities.LINES_SEPARATOR + "<li><a href=\"#"+pos+"\">"+name+"</a></li>" ;
                
                // The closing tag goes in at pos2 before the opening one at pos, so pos still
                // marks the line start. The search goes on from the end of the line, after both
                // insertions.
                texte.insert (pos2, " </b> ") ;
                texte.insert (pos, "<b><a name=\""+pos+"\"> ") ;
                
                pos = texte.indexOf (Utilities.LINES_SEPARATOR, pos) ;
            }   
        
            
            // pos is -1 here after the previous loop, and indexOf treats a negative start as zero,
            // so this search covers the whole buffer and makes each END line bold.
            while ((pos = texte.indexOf("END&nbsp", pos)) != -1)
            {
                int pos2 = texte.indexOf (Utilities.LINES_SEPARATOR, pos) ;
                
                texte.insert (pos2, " </b> ") ;
                texte.insert (pos, "<b> ") ;
                
                pos = pos2 ;
            }   
            
            
            header += "</ul>" ;
            

            // Text from each &lt;/ up to the next /&gt; is coloured green, again searching from
            // the start of the buffer.
            while ((pos = texte.indexOf("&lt;/", pos)) != -1)
            {
                int pos2 = texte.indexOf ("/&gt;", pos) ;
                // Without a "/&gt;" after it, there is nothing more to colour.
                if (pos2 == -1) break ;
                
                // 5 is the length of "/&gt;"; the green span runs from "&lt;/" through the next
                // "/&gt;". The search goes on after the inserted "</font>".
                texte.insert (pos2+5, "</font>") ;
                texte.insert (pos, "<font color=green>") ;
                
                pos = texte.indexOf ("</font>", pos) ;
            } 

            
            // Each line ends with a break, and the next one is wrapped in NOBR so the browser does
            // not wrap it.
            String body = texte.toString().replace 
                (Utilities.LINES_SEPARATOR,"<br></NOBR>"+Utilities.LINES_SEPARATOR+"<NOBR>") ;
            
            
            result += header + body +
                "  </body>" + Utilities.LINES_SEPARATOR +
                "</html>" ;

            System.out.print (result) ;
            
            System.setOut (console_out) ;
            
        }
        
        catch (Exception e)
        { 
            // Any failure, including the file not opening, is rethrown as InternalException with a
            // prefixed message.
            throw new InternalException ("Tracer/ToHTML : " +e.getMessage()) ; 
        }
        
    }
    
}
