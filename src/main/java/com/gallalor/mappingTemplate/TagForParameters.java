package com.gallalor.mappingTemplate;

/**
 * this is a loop tag over the parameters of an operation, processing its code for each of these parameters.
 */
public class TagForParameters extends TagFor {
    /**
     * getXML derives the type "Parameters" from this class name.
     */
    public TagForParameters(String code, int repetitions, PSC argPSC) {
        super(code, repetitions, argPSC);
    }
}
