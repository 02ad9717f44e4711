package com.gallalor.mappingTemplate;

/**
 * this class is an iterative tag used to process the attributes of
 *  a class of the current tested/processed metamodel element being processed.
 */
public class TagForAttributes extends TagFor {
    /**
     * getXML derives the type "Attributes" from this class name.
     */
    public TagForAttributes(String code, int repetitions, PSC argPSC) {
        super(code, repetitions, argPSC);
    }
}
