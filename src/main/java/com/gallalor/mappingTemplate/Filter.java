package com.gallalor.mappingTemplate;

/*
 *  Filter between an input and an output object
 *
 */
public class Filter  {

}
