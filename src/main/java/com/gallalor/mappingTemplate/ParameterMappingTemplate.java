/*
 * Maps a parameter and adds a direction kind to the common MappingTemplate data. The direction
 * kind is held either as one string or as a map from PSC to string when it varies.
 * setDirectionKindVariations chooses between the two forms, and only the single string takes part
 * in areClone and toStringSimple. Each template also keeps a list of the operation mapping
 * templates it belongs to.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class is used to represent mapping templates between elements of MM1 called
 *  parameters.
 */
public class ParameterMappingTemplate extends MappingTemplate {
    public ParameterMappingTemplate(ParameterMappingTemplate argMappingTemplate){
        super(argMappingTemplate);
        // Only directionKind is copied here. The variations map stays null and the parent list
        // stays the new empty Vector given by the field initializers.
        this.directionKind = argMappingTemplate.directionKind;
    }

    public ParameterMappingTemplate() {
        super();
    }

    /* ******************************
    *           attributes          *
    *********************************/
    private String directionKind = null;

    public Vector<OperationMappingTemplate> getParentOperationMappingTemplate() {
        return parentOperationMappingTemplate;
    }

    public void setParentOperationMappingTemplate(Vector<OperationMappingTemplate> parentOperationMappingTemplate) {
        this.parentOperationMappingTemplate = parentOperationMappingTemplate;
    }

    // OPERATION MAPPING TEMPLATES
    private Vector<OperationMappingTemplate> parentOperationMappingTemplate = new Vector<>();


    /* ***************************
    *           Methods          *
    ************************************/
    // ----------------------------------------------------------------------------------- toString() --------------//
    @Override
    public String toString(String argSeparator) {
        String result;
        // The full form prints both the single direction kind and the variations map, so a value
        // shows as either "null" or its content.
        result = "directionKind =\"" + directionKind + "\"" + argSeparator;
        result += "directionKindVariations = " + directionKindVariations + argSeparator;

        return super.toString(argSeparator) + result;
    }
    // .............................................................................................. toString() ---//

    @Override
    public String toStringSimple(String argSeparator) {
        String result;
        // The simple form leaves out the variations map.
        result = "directionKind                := \"" + directionKind + "\"" + argSeparator;
        return super.toStringSimple(argSeparator) + result;
    }

    // ------------------------------------------------------------------------------- getDirectionKindVariations()
    public HashMap<PSC, String> getDirectionKindVariations() {
        return directionKindVariations;
    }
    // ................................................................................. getDirectionKindVariations() ---//

    // --------------------------------------------------------------------------------- setDirectionKindVariations()
    public void setDirectionKindVariations(HashMap<PSC, String> directionKindVariations) {
        // a single variation is stored directly as the direction kind
        if (directionKindVariations.size() == 1) {
            // A map with one entry is collapsed into its value, and the stored map is left as it
            // was. For example, {p -> "in"} sets directionKind to "in". A null map throws on
            // size().
            this.directionKind = (String) directionKindVariations.values().toArray()[0];
        } else {
            // Empty maps and maps with two or more entries are kept as given, and directionKind is
            // not touched.
            this.directionKindVariations = directionKindVariations;
        }
    }
    // ...........................................................................................setDirectionKindVariations() ---//

    private HashMap<PSC, String> directionKindVariations = null;

    /* **************************
     *  Getters and setters     *
     *************************************/
    // --------------------------------------------------------------------------------- getDirectionKind()
    public String getDirectionKind() {
        return directionKind;
    }
    // ..................................................................................... getDirectionKind() ---//

    // --------------------------------------------------------------------------------- setDirectionKind()
    public void setDirectionKind(String directionKind) {
        this.directionKind = directionKind;
    }
    // ................................................................................. setDirectionKind() ---//

    // ---------------------------------------------------------------------------------------- areClone() ---//
    @Override
    public boolean areClone(MappingTemplate argMappingTemplate) {
        try {
            if (argMappingTemplate == this) {
                return true;
            }
            // Same instance counts as a clone. Any other subclass or null is rejected before the
            // superclass check runs.
            if (!(argMappingTemplate instanceof ParameterMappingTemplate)) {
                return false;
            }
            if (!super.areClone(argMappingTemplate)) {
                return false;
            }
            ParameterMappingTemplate otherMappingTemplate = (ParameterMappingTemplate) argMappingTemplate;

            // Two null direction kinds are equal, one null is not, and otherwise the strings must
            // be equal. directionKindVariations is not compared.
            if ((directionKind != null) || (otherMappingTemplate.directionKind != null)) {
                if ((directionKind == null) || (!directionKind.equals(otherMappingTemplate.directionKind))) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            // Any runtime failure is rewrapped so callers see a single exception type.
            throw new InternalException("Attribut/areClone : " + e.getMessage());
        }
    }
    // ......................................................................................... areClone() ---//

}
