/*
 * Base of the loop tags: each one holds a code body and a repetition count, with an empty name and
 * type. getXML replaces the Tag rendering with a ForEach element. Its type is the runtime class
 * name minus its first six characters, so TagForAttributes gives "Attributes". Id and concept are
 * left out of this XML.
 */
package com.gallalor.mappingTemplate;

/**
 * this class represent a loop tag that repeat the code n times (according to agruments).
 */
public abstract class TagFor extends Tag {
    public TagFor(String code, int repetitions,PSC argConcept) {
            super("", "", code,argConcept);
            // The count is stored as given, and nothing checks for zero or negative values.
            this.repetitions = repetitions;
        }
    // .................................................................................... Constructor ---//

    private int repetitions;

    // ----------------------------------------------------------------------------------------------------- getXML --//
    @Override
    public String getXML() {
        String result = null;
        if (this.getClass().getSimpleName().substring(6).trim().length() == 0){
            System.out.print("");
        }
        // TagForRelated gives the type "Related". The code printed is the one already normalised
        // by setCode.
        result = "</ForEach type =" + this.getClass().getSimpleName().substring(6) + " condition = TODO";
        result += " repetitions = " + getRepetitions() + ">\n" + getCode() + "\n" + "<\\ForEach>";
        return result;
    }
    // ................................................................................................ getXML --//

    // --------------------------------------------------------------------------------------- getRepetitions()
    public int getRepetitions() {
        return this.repetitions;
    }
    // ................................................................................ getRepetitions() ---//

    // --------------------------------------------------------------------------------------- setRepetitions()
    public void setRepetitions(int repetitions) {
        this.repetitions = repetitions;
    }
    // ................................................................................. setRepetitions() ---//

}
