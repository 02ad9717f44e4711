package com.gallalor.mappingTemplate;

/*
 *  Condition Of Execution
 *
 */
public class Condition {

}
