/*
 * Stand-in for the node class of SableCC's generated Java 1.5 parser, which no package registry
 * serves; structures/Lines.java only uses it as a map key.
 */
package org.sablecc.grammars.java_1_5.node;

public class Node {
}
