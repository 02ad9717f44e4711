package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;

/**
 * This class is used to represent MM elements and store them in a pool.
 * so that each concept as only one instance susing them.
 * to do so the constructor is private and creation and requesting is done via static fectory methods.
 */
public class ParameterPSC extends PSC {
    /**
     * One shared name-keyed pool, so each name maps to a single instance.
     */
    static HashMap<String, ParameterPSC> pool = new HashMap<>();

    /* ******************************
    *        Factory methods        *
    ************************************/
// ---------------------------------------------------------------------------------------------- getOrCreate() --//
    public static ParameterPSC getOrCreate(String name) {
        // The first request creates the instance with the usage count PSC's constructor gives it.
        // Each later request for the same name raises that count by one.
        ParameterPSC result = pool.get(name);
        if (result == null) {
            result = new ParameterPSC(name);
            pool.put(name, result);
        } else {
            result.setUsageCpt(result.getUsageCpt() + 1);
        }
        return result;
    }
    // ................................................................................. getOrCreate() ---//

    /* ********************************************************
    *        Constructor/Initializer                  *
    ********************************************************/

    private ParameterPSC(String name) {
        // Private, so instances come only from getOrCreate and stay one per name.
        super(name);
    }
    // ....................................................................................... ParameterPSC() ---//

    public static String print() {
        try {

            String result = "";
            for (String s: pool.keySet()) {
                // One line per pooled name, in HashMap iteration order, which is unspecified.
                result += "poolAttribut\t\"" + s + "\"\t-->\t" + pool.get(s) + Utilities.LINES_SEPARATOR;
            }

            return result;
        } catch (Exception e) {
            throw new InternalException("AttributePSC/Print : " + e.getMessage());
        }
    }
    // ............................................................................. print() ---//

    public static PSC create(String s) {
        // Delegates to getOrCreate, so a call for an existing name also counts as a usage.
        return getOrCreate(s);
    }
    // ................................................................................... create() ---//
}
