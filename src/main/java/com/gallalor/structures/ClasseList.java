package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

public class ClasseList extends IdentifierList<Classe>
{
	/**
	 * Changing this value makes earlier serialized ClasseList data unreadable.
	 */
	private static final long serialVersionUID = 4619684615195736366L;
	private AssociationList associationList = new AssociationList();
	// Values are packaged name, keys short name (ShortName-->Nom complet
	// de paquet)
	private TreeMap<String,StrList> indexShortName;
	// Values are packaged name, keys are patterns
	private TreeMap<String,StrList> indexPatterns;
	// keys are patterns - values are relative classes
	private TreeMap<String,ClasseList> indexPatternsClasses;
	// values are packaged name, keys are attributes name
	private TreeMap<String,StrList> indexAttributs;
	// values are packaged name, keys are operation name
	private TreeMap<String,StrList> indexMethods;
	// cnt of inner classes      
	private int innerClasseCnt;    

	/**
	 * default constructor
	 */
	public ClasseList()
	{
		super();
		associationList     = new AssociationList();
		// All indexes start unbuilt. Each is built on first use by the method that needs it.
		indexShortName      = null;
		indexPatterns       = null;
		indexPatternsClasses= null;
		indexAttributs      = null;
		indexMethods        = null;
		innerClasseCnt      = 0;
	}

	/**
	 * returns true if Classe argClasse <i>argClasseName</i> 
	 * has for parent struct <i>argCandidateParentName</i>.
	 * Return false if the <i>argCurrentClass</i> do not contains the plkstruct '<i>argCandidateParentName</i>' as superClassifierName !
	 * 
	 * @param argClasseName     		the className from which we want
	 * 	                            know if the argCandidateParentName is
	 * 	                            its superclass.
	 * @param                  		the candiate parentclass plkstruct
	 * @return                      true if argClasseName is a sub type of argCandidateParentName
	 * <b>no synchronisation problem</b>
	 */
	public boolean isSubTypeOf(String argClasseName, String argCandidateParentName)
	{
		try
		{
			// finds the real currentClass
			Classe argClasse = getClassByCompleteName(argClasseName);
			// The complete name is tried first. The short-name fallback reduces a dotted name to
			// its last segment.
			if (argClasse == null)
				argClasse = getClassByShortName(argClasseName);
			if (argClasse == null)
				return false;
			// A class without a parent name is never a subtype. Otherwise it matches when the
			// names are equal, or when either one equals the other with its text up to the first
			// dot dropped. For example, candidate "p.Base" matches parent "Base", but "a.b.Base"
			// only reduces to "b.Base".
			if (argClasse.getSuperClassifierName() == null || argClasse.getSuperClassifierName().length() == 0 )
				return false;
			// recursive mecanism
			if (argCandidateParentName.equals(argClasse.getSuperClassifierName()) ||
					(argCandidateParentName.indexOf('.')!=-1 && argCandidateParentName.substring(argCandidateParentName.indexOf('.') + 1).equals(argClasse.getSuperClassifierName())) ||
					(argClasse.getSuperClassifierName().indexOf('.')!=-1 && argClasse.getSuperClassifierName().substring(argClasse.getSuperClassifierName().indexOf('.')+1).equals(argCandidateParentName)))
				return true;
			else
			{
				// The search goes on only while the parent is itself in this list; an unknown
				// parent ends it with false. Circular inheritance recurses without end.
				Classe parent = getClassByCompleteName(argClasse.getSuperClassifierName());
				if (parent == null)
					parent = getClassByShortName(argClasse.getSuperClassifierName());
				if (parent == null)
					return false;
				return isSubTypeOf(argClasse.getSuperClassifierName(), argCandidateParentName);
			}		
		}
		catch(Exception e)
		{
			// Any failure, including a null argument, surfaces as InternalException.
			throw new InternalException("Class/isSubTypeOf : " + e.getMessage());        
		}  

	}

	/**
	 * Converti a list of classes to a Vector
	 * <i>Carefull not a deep clone. si une classe est modifiee, le vector l'est egalement</i>
	 *         
	 * @return              the vector of classes
	 * @throws              InternalException tout type d'exception
	 * <b>synchronized</b>
	 */
	@Override
	public Vector<Classe> toVector()
	{
		// The copy is shallow: the vector holds the same Classe objects, so a change to a class
		// shows through both.
		Vector<Classe> result = new Vector<Classe>();
		try
		{
			for (Classe i : this)
				result.add(i);
		}
		catch(Exception e) {
			throw new InternalException("Class/toStringListShortName : " + e.getMessage());
		}  
		return result;
	}

	public HashMap<Integer,Operation> getOperationIdToOperationMap()
	{
		try {
			HashMap<Integer,Operation> result = new HashMap<Integer,Operation>();
			for (Classe c : this)
				for (Operation m : c.getOperationList())
					result.put(m.getId(), m);
			return result;
		}
		catch(Exception e)
		{
			throw new InternalException("ClasseList/getIdToOperation : " + e.getMessage());
		}
	} 

	/**
	 * Constructeur 3 par recopie au sens de la non transversalite
	 * une classList est representee par un vecteur de classe root
	 * 
	 * @param argClasseList         l'objet a recopier
	 * @throws                      InternalException tout type d'exception
	 * <b>no synchronisation problem</b>
	 */
	public ClasseList(ClasseList argClasseList)
	{
		try {
			// Associations and classes are copied. Indexes and caches start unbuilt and are
			// rebuilt on demand, and the inner-class count is rebuilt through addClass.
			this.associationList = new AssociationList(argClasseList.getAssociationList());
			for (Classe c : argClasseList)
				addClass(new Classe(c));
		}
		catch(Exception e) {
			throw new InternalException("CL/ClasseList(ClasseList argClasseList) : " + e.getMessage());
		}
	}

	/**
	 * Constructor
	 * Cree un ClasseList depuis un Vector
	 *
	 * @param argVectorClasse         le vector<Classe> a transformer
	 * @throws                        InternalException tout type d'exception levee
	 * <b>no synchronisation problem</b> 
	 */
	public ClasseList(Vector<Classe> argVectorClasse)
	{
		try {
			for (Classe c : argVectorClasse)
				addClass(new Classe(c));
		}
		catch(Exception e) {
			throw new InternalException("ClasseList(Vector<Classe> argVectorClasse):" + e.getMessage());
		}
	}

	/**
	 * ajoute les classes
	 * seulement si elles ne sont pas deja presentes (Vérification sur le nom
     * complet).
	 *
	 * @param argClasses    les classes a ajouter
	 * @throws              InternalException tout type d'exception
	 * <b>synchronized</b>
	 */
	public void addClasses(ClasseList argClasses)
	{
		try
		{
			// Classes are added by reference. Any class whose complete name is already present is
			// skipped, including duplicates within argClasses.
			for (Classe c : argClasses)
				if (!this.contains(c.getCompleteName()))
					addClass(c);
		}
		catch(Exception e)
		{
			// erreur fatale
			throw new InternalException("classeliste/addClasses : " + e.getMessage());
		}
	}

	/**
	 * ajoute une classe et met a jour les index existants
	 *
	 * @param argClasse     la classe a ajouter
	 * @throws              InternalException tout type d'exception
	 * <b>synchronized</b>
	 */
	public void addClass(Classe argClasse)
	{
		try
		{
			super.addIdentifier(argClasse);
			// Counted at insertion time. Nothing in this class decreases the count, and
			// removeInnerClasses relies on it to skip work.
			if (argClasse.isInner())
				innerClasseCnt++;
			// Indexes are updated only once they have been built. An unbuilt index is later
			// created from the whole list, so no class is missed. The member maps and the pattern
			// result cache are not updated here; resetMapMembersToClass clears the member maps.
			if (indexShortName != null || indexPatterns != null || indexAttributs != null || indexMethods != null) {
				// index design : the key is the aplication shortName
				String completeName = argClasse.getCompleteName();
				String shortName = argClasse.getShortName();
				// maintain indexShortName
				if (indexShortName != null)
					addNameToIndexOriginalName(completeName, shortName);
				// maintain index patterns
				if (indexPatterns != null)
					addPatternsToIndexPatterns(argClasse);
				if (indexAttributs != null)
					addClasseToIndexAttributs(argClasse);
				if (indexMethods != null)
					addClasseToIndexMethods(argClasse);
			} 
		}
		catch(Exception e)
		{
			throw new InternalException("classeliste/addClass : " + e.getMessage());
		}
	}

	/**
	 * Removes a class. The indexes are dropped, so the next lookup rebuilds them without it.
	 */
	@Override
	public Object remove(Object argKey)
	{
		indexShortName = null;
		indexPatterns = null;
		indexAttributs = null;
		indexMethods = null;
		return super.remove(argKey);
	}

	/**
	 * return la classe du modele que si elle existe {return null if none}.
	 *
	 * @param  argName		nom de la classe recherchee (Nom de la classe complete)
	 * @return              la classe argName de this|null
	 * @throws              InternalException tout type de erreur
	 * <b>no synchronisation problem : l'etat du classes est imuable.</b>
	 */
	public Classe getClassByCompleteName(String argName)
	{
		if (argName == null)
			return null;
		try {
			// A null name gives null. Surrounding spaces are trimmed before lookup.
			return (Classe)super.getIdentifier(argName.trim());
		}
		catch(Exception e)
		{
			throw new InternalException("CL/getClass : " + e.getMessage());
		}
	}

	/**
	 * return la classe du modele que si elle existe {return null if none}.
	 *
	 * @param  argName		nom de la classe recherchee (Short. classe name)
	 * @return              la classe argName de this|null
	 * @throws              InternalException tout type de erreur
	 * <b>synchronized</b>
	 */
	public Classe getClassByShortName(String argName)
	{
		// The short-name index is built on first use. A dotted argument is reduced to its text
		// after the last dot, so "a.b.C" looks up "C". A null argument ends as InternalException.
		try {
			// index per ShortName 
			if (indexShortName == null)
				buildIndexShortName();
			// common - we search a class per its name
			if (argName.indexOf('.') != -1)
				argName = argName.substring(argName.lastIndexOf('.')+1);		
			// When several complete names share one short name, only the first in the list is
			// returned.
			StrList temp = indexShortName.get(argName);
			if (temp == null)
				return null;
			// the first complete name registered for this short name
			for (String s : temp)
				return getClassByCompleteName(s);
			return null;
		}
		catch(Exception e) {
			throw new InternalException("classeliste/getClassByShortName : " + e.getMessage());
		}
	}

	/**
	 * return List
	 *
	 * @return              reference on associationList
	 * @throws              InternalException tout type de erreur
	 * <b>synchronized </b>
	 */
		public AssociationList getAssociationList()
		{
			try  {
				return this.associationList;
			}
			catch(Exception e)	{
				throw new InternalException("CL/getAssociationList : " + e.getMessage());
			}
		}

	/**
	 * set List
	 *
	 * @param               argAssociationList the assocition list
	 * @throws              InternalException tout type de erreur
	 * <b>synchronized </b>
	 */
		public void setAssociationList(AssociationList argAssociationList)
		{
			try {
				// Stores the reference as given, so later changes to argAssociationList show
				// through this list.
				this.associationList = argAssociationList;
			}
			catch (Exception e)	{
				throw new InternalException("CL/setAssociationList : " + e.getMessage());
			}
		}

	/**
	 * Resout les classes des associations dans la liste.
	 *
	 * @throws              InternalException tout type de erreur
	 * <b>synchronized </b>
	 */
	public void transposeAssociationListInTheClasses()
	{
		try  {
			for (Association currentAssociation : associationList) {
				String classe1Name = currentAssociation.getClasse1().getCompleteName();
				String classe2Name = currentAssociation.getClasse2().getCompleteName();
				Classe classe1 = getClassByShortName(classe1Name); 
				if (classe1 == null)
					classe1 = getClassByCompleteName(classe1Name);
				Classe classe2 = getClassByShortName(classe2Name); 
				if (classe2 == null)
					classe2 = getClassByCompleteName(classe2Name);
			}
		}
		catch (Exception e)	{
			throw new InternalException("CL/transposeAssociationListInTheClasses : " + e.getMessage());
		}
	}

	/**
	 * Do exist the key short class name ?
	 *
	 * @param  argName		the key of the Object
	 * @return              true if argNode exist
	 * @throws       InternalException tout type d'exception
	 * <b>Work in mutex</b>
	 */
		public boolean containsShortName(String argName)
		{
			try {
				if (indexShortName == null)
					buildIndexShortName();
				// Expects a bare short name. Unlike getClassByShortName, a dotted name is not
				// reduced, but the argument is trimmed here.
				return indexShortName.containsKey(argName.trim());
			}
			catch (Exception e)	{
				throw new InternalException("classeList/containsShortName" + e.getMessage());
			}
		}
	/**
	 * Returns the count of operations of all the classes.
	 *
	 * @return              the count of operations
	 * @throws       InternalException tout type d'exception
	 * <b>no synchronized</b>
	 */
	public int getOperationsCount()
	{
		try {
			int count = 0;
			for (Classe c : this)
				count += c.getOperationList().getCount();
			return count;
		}
		catch (Exception e)	{
			throw new InternalException("classeList/operationsCount : " + e.getMessage());
		}
	}

	/**
	 * Returns the count of attributes of all the classes.
	 *
	 * @return              the count of attributes
	 * @throws       InternalException tout type d'exception
	 * <b>no synchronized</b>
	 */
	public int getAttributesCount()
	{
		try {
			int count = 0;
			for (Classe c : this)
				count += c.getAttributeList().getCount();
			return count;
		}
		catch (Exception e)	{
			throw new InternalException("classeList/attributesCount : " + e.getMessage());
		}
	}

	public boolean allClassesContainsAttribut(String argRelatedClassAttributName)
	{
		try {
			if (indexAttributs == null)
				buildIndexAttributs();
			// Each class adds its complete name at most once per attribute. Equal counts therefore
			// mean every class declares the attribute, given that complete names are unique in
			// this list. An empty list gives false, since no attribute is indexed.
			StrList classWithTheAttribut = indexAttributs.get(argRelatedClassAttributName);
			if (classWithTheAttribut == null)
				return false;
			else if (classWithTheAttribut.getCount() == this.getCount())
				return true;
			else 
				return false;
		}
		catch(Exception e)
		{
			throw new InternalException("CL/allClassesContainsAttribut : " + e.getMessage());
		}
	}

	// repository structure
	private HashMap<Identifier,Classe> mapMembersToClass = null;

	/**
	 * This method invalidate map of members,
	 * allAttributesDeclared, and allAsociationsEnds
	 * 
	 *
	 * @throws                      InternalException tout type d'exception
	 * <b>ultimate synchronized method</b>
	 */
	public void resetMapMembersToClass()
	{
		// here the heritage of the mombers has to be re-apply ...
		this.mapMembersToClass = null;
		mapParametersToOperation = null;
		// Family trees are not cleared before this call, so only classes that never had a tree get
		// one computed here.
		this.setClassesHeritedByClasses();
		for (Classe currentClass : this) {
			currentClass.famillyAssociationEndList = null;
			currentClass.famillyAttributeList      = null;
		}

	}

	/**
	 * Returns a map with a list of members as key and a list of classes that
	 * declared these members as values.
	 * 
	 * A plkstruct is a classs, an attribut, an operation, an associationend or a parameter.
	 *
	 * @return                      the list of members map
	 * @throws                      InternalException tout type d'exception
	 * <b>synchronized</b>
	 */
	public HashMap<Identifier,Classe> getMapMembersToClass()
	{
		try {
			if (this.mapMembersToClass != null ) 
				return this.mapMembersToClass;
			else {
				this.mapMembersToClass = new HashMap<Identifier,Classe>();
				for (Classe currentClass : this) {
					// Each class maps to itself. Keys rely on Identifier equality, and when two
					// classes register an equal member the later class wins. The map is cached
					// until resetMapMembersToClass.
					this.mapMembersToClass.put(currentClass, currentClass);
					for (Attribute currentAttribute : currentClass.getAttributeList())
						this.mapMembersToClass.put(currentAttribute, currentClass);
					for (Operation currentOperation : currentClass.getOperationList()) {
						this.mapMembersToClass.put(currentOperation, currentClass);
						for (Parameter currentParameter : currentOperation.getParameterList())
							this.mapMembersToClass.put(currentParameter, currentClass);
					}
                    for (AssociationEnd a : currentClass.getAssociationEnd())
                        mapMembersToClass.put(a, currentClass);
				}
				return this.mapMembersToClass;
			}	
		}
		catch(Exception e)
		{
			throw new InternalException("CL/getMapMembersToClass : " + e.getMessage());
		}	 
	}

	/**
	 * Returns a StrList with a list of member names
	 * 
	 * A plkstruct is a classs, an attribut, an operation, an associationend or a parameter.
	 * 
	 * @return                      the list of member names
	 * @throws                      InternalException tout type d'exception
	 * <b>no synchronized : la liste des classe courantes ne peut etre renomme !</b>
	 */
	public StrList classesAndMembersNameToStrList()
	{
		try {
			StrList result = new StrList();
			for (Classe c : this)
			{
				// Class short names are added without a duplicate check, so two classes sharing a
				// short name give it twice. Member names are added only if not already present,
				// including as a class name.
				result.addName(c.getShortName());
				for (Attribute a : c.getAttributeList())
					if (!result.contains(a.getName()))
						result.addName(a.getName());
				for (Operation o : c.getOperationList()) {
					if (!result.contains(o.getName()))
						result.addName(o.getName());
					for (Parameter p : o.getParameterList())
						if (!result.contains(p.getName()))
							result.addName(p.getName());
				}
				for (AssociationEnd aE : c.getAssociationEnd())
					if (!result.contains(aE.getName()))
						result.addName(aE.getName());
			}
			return result;
		}
		catch(Exception e) {
			throw new InternalException("CL/classesAndMembersNameToStrList : " + e.getMessage());
		}
	}

	/**
	 * This method looks in the list if there is a plkstruct which the name is
	 * the same as the name of the struct argClass
	 * Only the plkstruct name is considered.
	 *
	 * @param      argClass             the struct from which we have to find 
	 *                              		plkstruct name
	 * @return                      true if thisvector contains an plkstruct
	 *                              named as the parameter
	 * <b>no synchronized : pas d'acces trnasversal a des structures</b>
	 */
	public boolean containsByName(Classe argClass)
	{
		try {
			// The short-name lookup goes first. A class from another package with the same short
			// name therefore counts as present.
			if (this.getClassByShortName(argClass.getShortName()) != null)
				return true;
			else if (this.getClassByCompleteName(argClass.getCompleteName()) != null)
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			throw new InternalException("ClassList/containsByName : " + e.getMessage());
		}
	}      

	// repository structure
	private HashMap<Parameter,Operation> mapParametersToOperation;

	/**
	 * This method returns the map of parameter - operation entires
	 *
	 * @return                      the result map of parameters
	 * @throws                      InternalException tout type d'exception
	 * <b>synchronized</b>
	 */
	public HashMap<Parameter,Operation> getMapParametersToOperation()
	{
		try {
			// cache manipulation
			if (this.mapParametersToOperation != null )
				return mapParametersToOperation;
			else {
				mapParametersToOperation = new HashMap<Parameter,Operation>();
				for (Classe c : this)
					for (Operation a : c.getOperationList())
						for (Parameter p : a.getParameterList())
							mapParametersToOperation.put(p, a);		
				return mapParametersToOperation;
			}
		}
		catch(Exception e) {
			throw new InternalException("CL/getMapParametersToOperation : " + e.getMessage());
		}
	}

	public boolean allClassesContainsMethod(String argRelatedClassMethodName)
	{
		try {
			if (indexMethods == null)
				buildIndexMethods();
			// The same counting rule as allClassesContainsAttribut applies: each class is counted
			// once per operation name. Names are matched exactly.
			StrList classWithTheMethod = indexMethods.get(argRelatedClassMethodName);
			if (classWithTheMethod == null)
				return false;
			else if (classWithTheMethod.getCount() == this.getCount())
				return true;
			else 
				return false;
		}
		catch(Exception e)
		{
			throw new InternalException("CL/allClassesContainsMethod : " + e.getMessage());
		}
	}

	// cache buffer. it contains the string pattern (key) and its associated result (value)
	HashMap<String,ClasseList> bufferMembersWhoseContainsPattern = new HashMap<String,ClasseList>();
	/**
	 * Searches the members that species the pattern
	 *  given in parameter.
	 *
	 * @param       argPattern          the struct string pattern
	 * @return                          a list of founded classes. If no
	 *                                  class was found it's an empty list
	 * @throws                          InternalException tout type d'exception
	 * <b>synchronized</b>
	 */
	public ClasseList membersWhoseContainsPattern(String argPattern)
	{
		try {
			if (this.bufferMembersWhoseContainsPattern == null) {
				// cache avoid the search in the indexPatterns
				this.bufferMembersWhoseContainsPattern = new HashMap<String,ClasseList>();
			}
			else {
				// Results are cached per exact pattern string, empty results included. Each later
				// call returns the same list instance. The cache is not refreshed when classes are
				// added to this list.
				if (bufferMembersWhoseContainsPattern.get(argPattern) != null) 
					return bufferMembersWhoseContainsPattern.get(argPattern);
			}

			// result
			ClasseList result = new ClasseList();
			// build index if needed
			if (indexPatterns == null)
				buildIndexPatterns();

			// external usage - generating all the plural patterns manually
			String up1 = Utilities.up1(argPattern);
			// Up to four lookups are made: the pattern, its up1 form, and the invertPlural of
			// each. A variant equal to one already tried is skipped.
			String plural = Utilities.invertPlural(argPattern);
			String up1Plural = Utilities.invertPlural(up1);

			// indexPatternsClasses is built together with indexPatterns, so the null check above
			// covers both maps.
			ClasseList temp = indexPatternsClasses.get(argPattern);
			if (temp != null) {
				// The result holds the same Classe objects as this list, not copies. A class found
				// under several variants is kept once, by complete name.
				result.addClasses(temp);
			}
			// up1
			if (!up1.equals(argPattern)) {
				temp = indexPatternsClasses.get(up1);
				if (temp != null) {
					for (Classe c : temp)
						// addClass no addNames !
						if (result.getClassByCompleteName(c.getCompleteName()) == null)
							result.addClass(c);
				}
			}
			// plural
			if (!plural.equals(argPattern) && !plural.equals(up1)) {
				temp = indexPatternsClasses.get(plural);
				if (temp != null) {
					for (Classe c : temp)
						// addClass no addNames !
						if (result.getClassByCompleteName(c.getCompleteName()) == null)
							result.addClass(c);
				}		
			}
			// up1Plural
			if (!up1Plural.equals(argPattern) && !up1Plural.equals(up1) && !up1Plural.equals(plural)) {
				temp = indexPatternsClasses.get(up1Plural);
				if (temp != null) {
					for (Classe c : temp)
						// addClass no addNames !
						if (result.getClassByCompleteName(c.getCompleteName()) == null)
							result.addClass(c);
				}		
			}			
			// cache strategy
			this.bufferMembersWhoseContainsPattern.put(argPattern, result);
			return result;
		}
		catch(Exception e)
		{
			throw new InternalException("CL/membersWhoseContainsPattern : " + e.getMessage());
		}
	}

	/**
	 * Removes all inner classes from model
	 * 
	 * Use this method after the artefact extraction to shorten the heritage tree.
	 *
	 * @return                      the model without any innerclass
	 * @throws                      InternalException tout type d'exception
	 * <b>synchronized</b>
	 */
	public ClasseList removeInnerClasses()
	{
		try {
			// With no inner classes, the list itself is returned rather than a copy, so changes to
			// the result also change this list.
			if (innerClasseCnt > 0) { // optimisation
				ClasseList result = new ClasseList();
				for (Association A : this.associationList) {
					Classe C1 = A.getClasse1();
					Classe C2 = A.getClasse2();
					// An association is kept only if neither end is an inner class; a null end
					// does not exclude it.
					if ((C1 == null || !C1.isInner()) && (C2 == null || !C2.isInner()))
						result.associationList.addAssociation(A);
				}

				// The result shares Classe and Association objects with this list.
				for (Classe c : this)
					if (!c.isInner())
						result.addClass(c);

				return result;
			}
			else
				return this;
		}
		catch(Exception e)	{
			throw new InternalException("CL/removeInnerClasses : " + e.getMessage());
		}
	}	

	/**
	 * Builds the short class name index. The index
	 * maintains a list of full class names. When
	 * two java file share the same class name. A java class
	 * is stereotyped as <<JAVA>>, <<struct>>
	 *
	 * @throws                      InternalException tout type d'exception
	 * <b>work in mutex</b>
	 */
	private void buildIndexShortName()
	{
		try {
			// java representation
			indexShortName = new TreeMap<String,StrList>();
			// fulfills the TreeMap indeXShortName = Map<String>
			for (Classe c : this) {
				// index design : the key is the aplication shortName
				String completeName = c.getCompleteName();
				String shortName = c.getShortName();
				// maintain indexShortName
				addNameToIndexOriginalName(completeName, shortName);
			} 
		}
		catch(Exception e)
		{
			throw new InternalException("ClasseList/buildIndexShortName : " + e.getMessage());
		}
	}

	/**
	 * Method added from the buildIndexShortName to remove the
	 * duplicated mecanism in the add and the constructore.
	 *
	 * @param      	argName        the new plkstruct name
	 * @param      	argOriginalName    the original plkstruct name
	 * @throws                      InternalException tout type de l'erreur
	 * <b>maintain a two level mutex protection - whilst portability of attribute addNames and</b>
	 * <b>indexShortName</b>
	 */
	private void addNameToIndexOriginalName(String argName, String argOriginalName)
	{
		// This is called with the complete name first and the short name second. The index key is
		// the short name, and the value list holds complete names.
		try {	
			// Add this class to indexShortName VVV
			StrList temp = this.indexShortName.get(argOriginalName);
			if (temp != null) {
				indexShortName.remove(argOriginalName);
				if (!temp.contains(argName))
					temp.addName(argName);
				indexShortName.put(argOriginalName,temp);
			}
			else {
				temp = new StrList();
				temp.addName(argName);
				indexShortName.put(argOriginalName,temp);
			}
		}
		catch(Exception e) {
			throw new InternalException("ClasseList/addNameToIndexOriginalName : " + e.getMessage());
		}
	}

	/**
	 * Builds the patterns index. The index
	 * groups together classs that contains the same pattern. 
	 * key is a pattern and the values is a set of plkstruct 
	 * names that contains this pattern, like :
	 * Series struct -> word Series<-Series -><<struct>>
	 *
	 * @throws                      InternalException tout type d'exception
	 * <b>work in mutex</b>
	 */
	private void buildIndexPatterns()
	{
		try {
			// java representation
			indexPatterns = new TreeMap<String,StrList>();
			indexPatternsClasses = new TreeMap<String,ClasseList>();

			for (Classe c : this)
				// maintain index patterns
				addPatternsToIndexPatterns(c);
		}
		catch(Exception e)
		{
			throw new InternalException("ClasseList/buildIndexPatterns : " + e.getMessage());
		}
	}

	/**
	 * Method added from the buildIndexPatterns to remove the
	 * duplicated mecanism in the add end the construit.
	 * private
	 *
	 * @param      	argClasse           the struct
	 * @throws                      InternalException tout type de l'erreur
	 * <b>maintain a two level mutex protection - whilst portability of attribute addNames and</b>
	 * <b>indexPatterns</b>
	 */
	private void addPatternsToIndexPatterns(Classe argClasse)
	{
		try {
			String completeName      = argClasse.getCompleteName();
			String shortName         = argClasse.getShortName();
			// pattern extraction
			StrList namePatterns     = Utilities.splitPattern(shortName);

			for (String pattern : namePatterns) {

				// Add this plkstruct to indexPatterns VVV
				StrList patternAssociateNameList = indexPatterns.get(pattern);
				if (patternAssociateNameList != null) {
					// The two pattern maps are kept in step: each pattern key is in both. A class
					// joins a pattern's class list only when its complete name is new for that
					// pattern.
					if (!patternAssociateNameList.contains(completeName)) {
						patternAssociateNameList.addName(completeName);
						ClasseList patternAssociateClasseList = indexPatternsClasses.get(pattern);
						patternAssociateClasseList.addClass(argClasse);
					}	 
				}
				else {
					// pattern not found in the index
					patternAssociateNameList = new StrList();
					patternAssociateNameList.addName(completeName);
					indexPatterns.put(pattern, patternAssociateNameList);
					ClasseList patternAssociateClasseList = new ClasseList();
					patternAssociateClasseList.addClass(argClasse);
					indexPatternsClasses.put(pattern, patternAssociateClasseList);
				}
			}
		}
		catch(Exception e) {
			throw new InternalException("StrList/addPatternToIndexPatterns : " + e.getMessage());
		}
	}

	/**
	 * Builds the attribut index. The index
	 * list for an attribut names the set of struct
	 * that declared the attribut
	 *
	 * @throws                      InternalException tout type d'exception
	 * <b>work in mutex</b>
	 */
	private void buildIndexAttributs()
	{
		try {
			indexAttributs = new TreeMap<String,StrList>();
			for (Classe c : this)
				// maintain index attributs
				addClasseToIndexAttributs(c);               
		}
		catch(Exception e) {
			throw new InternalException("ClasseList/buildIndexAttributs : " + e.getMessage());
		}
	}

	/**
	 * Method added from the buildIndexAttributs to remove the
	 * duplicated mecanism in the add end the constructor.
	 *
	 * @param      	argClasse        the struct that contains the attribut
	 * @throws                      InternalException tout type de l'erreur
	 * <b>maintain a two level mutex protection - whilst portability of addNames and</b>
	 * <b>indexAttributs</b>
	 */
	private void addClasseToIndexAttributs(Classe argClasse)
	{
		try {	
			AttributeList AL = argClasse.getAttributeList();
			String classeCompleteName = argClasse.getCompleteName();
			for (Attribute a : AL ){
				String attribut = a.getName();
				// Add this class to indexAttributs VVV
				StrList attributAssociateNameList = indexAttributs.get(attribut);
				if (attributAssociateNameList != null) {
					// A class declaring the same attribute name twice is still counted once, which
					// allClassesContainsAttribut depends on.
					if (!attributAssociateNameList.contains(classeCompleteName))
						attributAssociateNameList.addName(classeCompleteName);
				}
				else {
					// For attribut not found in the indeXAttributs
					attributAssociateNameList = new StrList();
					indexAttributs.put(attribut,attributAssociateNameList);
					attributAssociateNameList.addName(classeCompleteName);
				}
			}
		}
		catch(Exception e) {
			throw new InternalException("StrList/addClasseToIndexAttributs : " + e.getMessage());
		}
	}

	/**
	 * Builds the method index. The index
	 * list for an attribut names the set of structs
	 * that declared the method
	 *
	 * @throws                      InternalException tout type d'exception
	 * <b>work in mutex</b>
	 */
	private void buildIndexMethods()
	{
		try {
			indexMethods = new TreeMap<String,StrList>();
			for (Classe c : this)
				// maintain index methods
				addClasseToIndexMethods(c);
		}
		catch(Exception e) {
			throw new InternalException("ClasseList/buildIndexMethods : " + e.getMessage());
		}
	}

	/**
	 * Method added from the buildIndexMethods to remove the
	 * duplicated mecanism in the add end the constructor.
	 *
	 * @param      	argClasse           the struct that contains the method
	 * @throws                          InternalException tout type de l'erreur
	 * <b>maintain a two level mutex protection - whilst portability of addNames and</b>
	 * <b>indexMethods</b>
	 */
	private void addClasseToIndexMethods(Classe argClasse)
	{
		try {	
			OperationList ML = argClasse.getOperationList();
			String classeCompleteName = argClasse.getCompleteName();
			for (Operation m : ML )
			{
				String operation = m.getName();
				// Add this class to indexMethods VVV
				StrList MethodAssociateNameList = indexMethods.get(operation);
				if (MethodAssociateNameList != null) {
					// A class declaring several operations with the same name is counted once,
					// which allClassesContainsMethod depends on.
					if (!MethodAssociateNameList.contains(classeCompleteName))
						MethodAssociateNameList.addName(classeCompleteName);
				}
				else {
					MethodAssociateNameList = new StrList();
					indexMethods.put(operation,MethodAssociateNameList);
					MethodAssociateNameList.addName(classeCompleteName);
				}
			}
		}
		catch(Exception e) {
			throw new InternalException("StrList/addClasseToIndexMethods : " + e.getMessage());
		}
	}

	/**
	 * This method returns true if the argClasseList contains struct that 
	 * belong to the argClasseList argClasseList and vice versa argClasseList belongs to this.
	 * This method is used only on non root classes no plkclassList !
	 *
	 * @param    argClasseList       an plkmodel class list instance.
	 * @return                      true if a struct of argClasseList
	 *                              belong to this | false otherwise
	 * <b>work in mutex with classListProcessFunction object functions</b>
	 */
	public boolean haveCommonClasses(ClasseList argClasseList)
	{
		try {
			for (Classe currentClass : this)
				for (Classe argCurrentClass : argClasseList)
					if (argCurrentClass == currentClass)
						return true;
			return false;
		}
		catch(Exception e) {
			throw new InternalException("ClassList/haveCommonClasses : " + e.getMessage());    
		}    		
	} 

	/**
	 * Allows to associate each class to the its parent classes.
	 * One condition necessary: no circular heritage
	 *
	 * @throws                              InternalException tout type d'exception
	 * <b>ultimate synchronisation protection</b>
	 */
	public void setClassesHeritedByClasses()
	{
		try {
			// constitution des collections de classes aservir
			for (Classe currentClasse: this) {
				// Only classes whose tree is still null are processed, and existing trees are
				// kept. Computing one class still rewrites the trees of all its ancestors.
				if (currentClasse.getClassFamillyTree() == null)
					extractAClassFamillyTree(currentClasse);
			}
		}
		catch(Exception e)
		{
			throw new InternalException("ClasseList/getClassesHeritedByClasses : " + e.getMessage());
		}
	}

	/**
	 * This method extracts the class family tree in 
	 * the model.<br>
	 * Return a Vector of parent classes.
	 * One condition necessary: no circular heritage
	 *
	 * @param		argClasse e Classe
	 * @return                      a list of parented classes for a class.
	 * @throws                      InternalException tout type d'exception
	 * <b>work in mutex with model object functions</b>
	 */
	private Vector<Classe> extractAClassFamillyTree(Classe argClasse)
	{
		Vector<Classe> result = new Vector<Classe>();
		try {
			String parentName = argClasse.getSuperClassifierName();
			// condition de la c recursivite
			if ( parentName != null &&
					parentName.trim().length() > 0 ) {
				// The parent is resolved by complete name, then by short name. A parent name that
				// resolves to nothing ends the chain there.
				Classe parentClass = this.getClassByCompleteName(parentName);
				if (parentClass == null)
					parentClass = this.getClassByShortName(parentName);
				if (parentClass != null) {
					result.add(parentClass);
					// The nearest parent comes first, followed by its own ancestors. For C
					// extending B extending A, C's tree is [B, A], and B's tree is set to [A] on
					// the way. This requires acyclic inheritance, because a cycle never reaches
					// the end of the recursion.
					result.addAll(extractAClassFamillyTree(parentClass));
				}
			}
			// The tree is set even when empty. A class with no resolvable parent gets an empty
			// tree rather than null, so setClassesHeritedByClasses skips it afterwards.
			argClasse.setClassFamillyTree(result);
			return result;
		}
		catch(Exception e) {
			throw new InternalException("ClasseList/extractClassFamillyTree : " + e.getMessage());
		} 
	}

}
