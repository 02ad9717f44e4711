package com.gallalor.mappingTemplate;

import MonUML.impl.MonUMLFactoryImpl;

import com.gallalor.configuration.Configuration;
import com.gallalor.exceptions.InternalException;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.m2m.qvt.oml.BasicModelExtent;
import org.eclipse.m2m.qvt.oml.ExecutionContextImpl;
import org.eclipse.m2m.qvt.oml.ExecutionDiagnostic;
import org.eclipse.m2m.qvt.oml.ModelExtent;
import org.eclipse.m2m.qvt.oml.TransformationExecutor;

/**
 *     Executes a qvt transformation contained in  file .QVTO declared in the properties  = "dossierQVT"
 *  taking the model "nomSystem_PIM_marked.MonUML" as input
 * and saved in a file  predefined called "nomSystem_PSM_regenere.MonUML" and located in the folder ':
 *  "dossierPSMRegenere"
 *      
 */
// ---------------------------------------------------------------------------- TransformationsExecutor.java --//
public class TransformationsExecutor {

    /**
     * Constructor that executes the transformation with the name indicated by the properties.
     * 
     */
    // ............................................................................. TransformationsExecutor() ---//
    public TransformationsExecutor() {
        // Constructing the object runs the whole transformation and writes the output file; any
        // failure surfaces as InternalException.
        try {
            // execution des transformations

            MonUMLFactoryImpl.init();

            ResourceSet resourceSet = new ResourceSetImpl();
            // Registers XMI as the format for the "MonUML" extension, so the input is read and the
            // output written as XMI.
            resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("MonUML",
                    new XMIResourceFactoryImpl());
            String PIMMarkedName = Configuration.getProperty("nomSystem") + "_PIM_marked.MonUML";
            // Paths are joined with the platform's separator. For example, dossierQVT "q" and
            // nomSystem "Shop" give "q/Shop.QVTO" and the input "q/Shop_PIM_marked.MonUML".
            String transformationsQVTSource = Configuration.getProperty("dossierQVT") + File.separator +
                    Configuration.getProperty("nomSystem") + ".QVTO";
            String PIMSource = Configuration.getProperty("dossierQVT") + File.separator + PIMMarkedName;
            URI transformationURI = URI.createFileURI(transformationsQVTSource);

            // Créer le TransformationExecutor QVT
            TransformationExecutor executor = new TransformationExecutor(transformationURI);
            ExecutionContextImpl context = new ExecutionContextImpl();

            // CREER le modele source
            Resource inResource = resourceSet.getResource(URI.createFileURI(PIMSource), true);

            // The input is loaded on demand; a missing file makes getResource throw.
            EList<EObject> inObjects = inResource.getContents();
            // EList et outObjects des modeles d´entree et sortie
            ModelExtent input = new BasicModelExtent(inObjects);
            // The output extent starts empty and is filled by the executor. The extents are passed
            // input first, then output.
            ModelExtent output = new BasicModelExtent();

            context.setConfigProperty("keepModeling", true);

            // Lance l´execution
            ExecutionDiagnostic result = executor.execute(context, new ModelExtent[] { input, output });

            // Any severity other than OK, warnings included, stops the run before the output file
            // is touched. The outer catch wraps this InternalException again.
            if (result.getSeverity() != Diagnostic.OK) {
                IStatus status = BasicDiagnostic.toIStatus(result);
                throw new InternalException("TransformationsExecutor:TransformationsExecutor() " + status.getMessage(),
                        Boolean.valueOf(false));
            }

            // Creation du modele de sortie
            List<EObject> outObjects = output.getContents();

            // fichier modele resultat
            File newFile = new File(Configuration.getProperty("dossierPSMRegenere") + File.separator +
                    Configuration.getProperty("nomSystem") + "_PSM_regenere.MonUML");
            // Any previous output is replaced rather than merged. If the folder is missing,
            // createNewFile throws IOException, which is wrapped below.
            if (newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();
            URI newFileURI = URI.createFileURI(newFile.getAbsolutePath());
            Resource outResource = resourceSet.createResource(newFileURI, "MonUML");

            // prepare le modele a etre ecrit a l´aide du resource
            outResource.getContents().addAll(outObjects);

            // ecriture du resource : cree le fichier dans le dossier regenerer
            outResource.save(Collections.emptyMap());

        } catch (Exception e) {
            // Every failure, including the diagnostic exception above, is wrapped with the
            // original as cause.
            throw new InternalException("TransformationsExecutor:TransformationsExecutor()", e);
        }

    }
    // ...................................................................... TransformationsExecutor() ---//
}
