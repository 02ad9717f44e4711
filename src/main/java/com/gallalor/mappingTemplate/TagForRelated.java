/*
 * Loop tag that adds nothing to TagFor. Its XML type reads "Related".
 */
package com.gallalor.mappingTemplate;

public class TagForRelated extends TagFor {
    public TagForRelated(String code, int repetitions, PSC argPSC) {
        super(code, repetitions, argPSC);
    }
}
