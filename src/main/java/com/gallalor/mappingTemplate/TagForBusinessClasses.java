package com.gallalor.mappingTemplate;

/**
 * this class is an iterative tag used to process all classes of an MM1 a given concept belongs to.
 */
public class TagForBusinessClasses extends TagFor {
    /**
     * getXML derives the type "BusinessClasses" from this class name.
     */
    public TagForBusinessClasses(String code, int repetitions, PSC argPSC) {
        super(code, repetitions, argPSC);
    }
}
