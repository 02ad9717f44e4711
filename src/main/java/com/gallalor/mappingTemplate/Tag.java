/*
 * Holds one fragment of generated code together with an element name, a type, a PSC concept and an
 * id, and renders it as text in several forms. The constructor takes the id from a static counter
 * shared by Tag and all its subclasses, so ids follow creation order until setIdCpt changes the
 * counter. Subclasses only change the kind name, which getXML, getSimpleMark and
 * getContextualizedString take from the runtime class name without its first three characters.
 * getTagTypeString maps the integer type constants to these kind names.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

/**
 * this class represents parts of codeused for generation of code from patterns.
 */
public class Tag {

    // TAG TYPES

    public static final int TAG_PARAMETER = 1;

    public static final int TAG_ATTRIBUTE = 2;

    public static final int TAG_PIC_CLASS = 3;

    public static final int TAG_ASSOCIATION_END = 4;

    // TAG TYPES.for tags

    public static final int TAG_FOR_PARAMETERS = 1000;

    /**
     * Each loop constant equals its single-element constant times 1000, for example TAG_ATTRIBUTE
     * 2 and TAG_FOR_ATRIBUTES 2000.
     */
    public static final int TAG_FOR_ATRIBUTES = 2000;

    public static final int TAG_FOR_BUSINESS_CLASSES = 3000;

    public static final int TAG_FOR_ASSOCIATION_ENDS = 4000;

    public static final int TAG_FOR = 40;

    /* *********************
     *      Attributes
     *************************/

    private String elementName;

    private String elementType;

    private int id;

    private String code;

    /**
     * The next id to hand out, shared by every Tag subclass.
     */
    private static int idCpt = 0;
    private PSC pSCc;

    public PSC getPSC() {
        return this.pSCc;
    }

    /* *********************
     *      Constructor
     *************************/
    public Tag(String elementName, String elementType, String code, PSC argConcept) {
        this.pSCc = argConcept;
        // A null concept is replaced with a PSC from PSC.create, and getContextualizedString reads
        // its id.
        if (argConcept == null){
            this.pSCc = PSC.create("TagConstructorTODO");
        }
        if (code.contains("'")) {
            System.out.print("");
        }
        this.elementName = elementName;
        this.elementType = elementType;
        // code must not be null, because both the contains check and setCode call methods on it.
        // The constructor sets elementName directly, so the setElementName substitution does not
        // run here.
        setCode(code);
        // The first tag created gets 0, because the counter is increased after it is read.
        id = idCpt++;
    }
    // ..................................................................... Constructor() ---//

    /* *********************
     *  getters setters    *
     *************************/
    public String getCode() {
        return code;
    }
    // ----------------------------------------------------------------------- setCode()
    public void setCode(String code) {
        // Removing one "'+'" can join characters into a new one, so the loop repeats until none is
        // left. For example, "''+'+'" becomes "'+'" and then "".
        while (code.contains("'+'")) {
            // + concatene
            code = code.replace("'+'", "");
        }
        // Characters with codes 16 and 17 are stored as '<' and '>'.
        this.code = code.replace((char) 16, '<').replace((char) 17, '>');

    }
    // ........................................................................... setCode() ---//

    // ------------------------------------------------------------------------------------------------------ getXML() --//
    public String getXML() {
        // The kind comes from the class name, for example TagAttribute gives "Attribute". A plain
        // Tag gives an empty kind.
        String result = "</" + getClass().getSimpleName().substring(3) + " tagId=\"" + id + "\"";

        if ((elementName != null) && (elementName.length() > 0)) {
            result += " name=\"" + elementName + "\"";
        }

        if ((elementType != null) && (elementType.length() > 0)) {
            // The " >" that ends the opening element is added only when a type is present.
            result += " type=\"" + elementType + "\"" + " >\n";
        }
        if ((code != null) && (code.length() > 0)) {
            result += code;
        }

        // The concept's simple text follows the code inside the element.
        if (pSCc != null) {
            result += pSCc.toStringSimple();
        }

        result += "\n<\\" + getClass().getSimpleName().substring(3) + ">";
        return result;
    }
    // ..................................................................................... getXML() --//

    // ------------------------------------------------------------------------------------------ getContextualizedString() --//
    public String getContextualizedString() {
        // IMPORTANT CA POURSAIT DEVENIR UNE CONSTANTE
        String result = "" + ((char) 18);
        if ((code != null) && (code.length() > 0)) {
            result += code;
        }

        result += "" + ((char) 20);

        // The class-derived kind, passed through Utilities.low1, comes before the concept id in
        // brackets.
        result += Utilities.low1(getClass().getSimpleName().substring(3)) + "[";

        result += pSCc.getId();

        result += "]" + ((char) 21);

        result += Utilities.LINES_SEPARATOR + ((char) 19);
        // Every line break is removed, including those inside code, so the result is always a
        // single line.
        result = result.replace(Utilities.LINES_SEPARATOR, "").replace("\r", "").replace("\n", "");
        if (result.contains("<if not last>")) {
            System.out.print("");
        }
        return result;
        // TODO : if it is a parameter : add element type and parameter number
    }
    // ............................................................................................. getContextualizedString() --//

    // -------------------------------------------------------------------------------------------------- getSimpleMark() --//
    public String getSimpleMark(char argOpen, char argClose) {
        // Leaves out name, type and concept, and the caller picks the delimiters. For example, '['
        // and ']' with id 3 and code "x" give "[Attribute tagId=3 code=x]".
        String result = "" + argOpen + getClass().getSimpleName().substring(3) + " tagId=" + id;
        if ((code != null) && (code.length() > 0)) {
            result += " code=" + code;
        }
        result += "" + argClose;
        return result;
    }
    // .............................................................................................. getSimpleMark() --//

    // ----------------------------------------------------------------------------------------------------- getXMLID() --//
    public String getXMLID() {
        // Id 7 gives "<7>".
        return "<" + id + ">";
    }
    // .................................................................................................... getXMLID() --//

    // --------------------------------------------------------------------------------------- getElementName()
    public String getElementName() {
        return this.elementName;
    }

    // ------------------------------------------------------------------------------------ setElementName() ---//
    public void setElementName(String elementName) {
        // Characters 20 and 21 become '_'. This applies only when this setter is used.
        elementName = elementName.replace("" + ((char) 20), "_").replace("" + ((char) 21), "_");
        this.elementName = elementName;
    }

    // ------------------------------------------------------------------------------------ getElementType() ---//
    public String getElementType() {
        return this.elementType;
    }

    // ------------------------------------------------------------------------------------ setElementType() ---//
    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    // ---------------------------------------------------------------------------- getId()
    public int getId() {

        return this.id;
    }
    // ............................................................................................................ getId() --//

    public void setId(int id) {
        this.id = id;
    }
    // ........................................................................................................... setId() -----//

    // ------------------------------------------------------------------------------------------------------- toString() --//
    @Override
    public String toString() {
        return getXML();
    }
    // ......................................................................................................... toString() --//

    // ---------------------------------------------------------------------------------------------- toStringMinusID() --//
    public String toStringMinusID() {
        try {
            String result = getXML();

            // The text from "tagId=" up to the next space is cut out. For example, "</Attribute
            // tagId=\"7\" name=\"a\"" becomes "</Attribute  name=\"a\"".
            int debut = result.indexOf("tagId=");
            int fin = result.indexOf(" ", debut);

            // With no space after the id, such as a tag with no name, type or spaced code, the XML
            // is returned unchanged.
            if ((debut != -1) && (fin != -1)) {
                result = result.substring(0, debut) + result.substring(fin);
            } else {
                System.out.print("");
            }

            return result;
        } catch (Exception e) {
            throw new InternalException("tag/ toStringMinusID() : " + e.getMessage());
        }
    }
    // ............................................................................................. toStringMinusID() --//

    public static void setIdCpt(int idCpt) {
        // Changes only the ids of tags created afterwards. Setting it lower lets new tags repeat
        // ids already in use.
        Tag.idCpt = idCpt;
    }

    public static int getIdCpt() {
        return idCpt;
    }

    // ---------------------------------------------------------------------------------------------- getTagTypeString() --//
    public static String getTagTypeString(int argSoureTagType) {
        try {
            String result = "";

            // TAG_FOR (40) maps to "For". The other constants map to kind names that match their
            // Tag subclasses.
            switch (argSoureTagType) {
                case TAG_PARAMETER:
                    result = "Parameter";
                    break;
                case TAG_ATTRIBUTE:
                    result = "Attribute";
                    break;
                case TAG_PIC_CLASS:
                    result = "PICClass";
                    break;
                case TAG_FOR:
                    result = "For";
                    break;
                case TAG_ASSOCIATION_END:
                    result = "AssociationEnd";
                    break;
                case TAG_FOR_ASSOCIATION_ENDS:
                    result = "ForAssociationEnds";
                    break;
                case TAG_FOR_ATRIBUTES:
                    result = "ForAttributes";
                    break;
                case TAG_FOR_BUSINESS_CLASSES:
                    result = "ForPICClasses";
                    break;
                case TAG_FOR_PARAMETERS:
                    result = "ForParameter";
                    break;
                default:
                    // An unknown value such as 5 throws here. The catch below then wraps it again,
                    // so its message is appended after the getTagTypeString prefix.
                    throw new InternalException("CodeParametrizer/highlightAParameterType/default" +
                            argSoureTagType);
            }
            return result;
        } catch (Exception e) {
            throw new InternalException("CodeParametrizer/getTagTypeString" +
                    e.getMessage());
        }

    }
    // ............................................................................. getTagTypeString() -----//
}
