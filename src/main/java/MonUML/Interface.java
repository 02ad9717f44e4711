package MonUML;

/**
 * Interface du métamodèle MonUML.
 */
public interface Interface extends Classifier {
}
