/*
 * Marks the place of one parameter and keeps its parameter number as a string. getXML adds that
 * number to the inherited XML and changes characters 20 and 21 to '_'.
 */
package com.gallalor.mappingTemplate;

/**
 * this class is a tag that mark places for paameters of the PIC app.
 */
public class TagParameter extends Tag {
    public TagParameter(String elementName, String elementType, String parameterNumber, String code, PSC argConcept) {
        // The name is cleaned before the Tag constructor runs, because that constructor does not
        // apply this substitution.
        super(elementName.replace("" + ((char) 20), "_").replace("" + ((char) 21), "_"), elementType, code, argConcept);
        this.parameterNumber = parameterNumber;
    }
    // .................................................................. Constructor ----//

    private String parameterNumber;

    public String getParameterNumber() {
        return parameterNumber;
    }

    // ------------------------------------------------------------------ setParameterNumber()
    public void setParameterNumber(String argParameterNumber) {
        this.parameterNumber = argParameterNumber;
    }
    // ................................................................. setParameterNumber() ----//

    // ----------------------------------------------------------------------------- getXML()
    @Override
    public String getXML() {
        String result = super.getXML();
        // The number goes before the first '>', usually the one after the type. For example, type
        // "int" and number "2" give `type="int"  parameterNumber=2>`. As a regex replacement, any
        // '$' or '\' in the number is treated specially.
        result = result.replaceFirst(">", " parameterNumber=" + parameterNumber + ">");
        if (result.contains("" + ((char) 20))) {
            System.out.print("");
        }
        // Characters 20 and 21 are also replaced in the code and concept text, not only in the
        // name.
        return result.replace("" + ((char) 20), "_").replace("" + ((char) 21), "_");
    }
    // ................................................................................ getXML() ----//
}
