/*
 * Writes one HTML report file per instance by pointing the shared System.out at a file stream for
 * each write and then pointing it back at the console stream that was captured when the file was
 * opened. The constructor opens the file, writes the opening html and body tags, and then writes a
 * list of links to rule anchors. Callers then add headings, raw or preformatted text, pattern
 * lists and the association list of the class list given at construction. fermer_fichier writes
 * the closing tags and closes the file, so it has to be the last call. The public message fields
 * hold HTML rule descriptions whose named anchors are the targets of those links. On normal
 * completion, every write method leaves System.out as it found it.
 */
package com.gallalor.rapport;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.StrList;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the open file and both output streams between calls, so one instance feeds exactly one
 * report file. After fermer_fichier the file stream is closed, and later writes through
 * fichier_out are dropped: PrintStream records the I/O error instead of throwing it.
 */
public class JavaBusinessLogicInstantRapport
{
	/**
	 * Appended after the folder and the timestamp when the path is built, and ".htm" is added
	 * after it. A name passed with its own extension therefore ends up with .htm after that
	 * extension.
	 */
	private String fileName;
	/**
	 * The System.out that was in effect when ouvrir_fichier ran. Each write method restores it
	 * afterwards, so console output from other code still reaches the console between report
	 * writes.
	 */
	private PrintStream console_out;
	/**
	 * A PrintStream over fichier with autoflush on, so each println reaches the file at once.
	 * Every write method switches System.out to this stream before it writes.
	 */
	private PrintStream fichier_out;
	/**
	 * The underlying file stream, kept so that fermer_fichier can close it. Closing it also ends
	 * output through fichier_out, which is not closed separately.
	 */
	private FileOutputStream fichier;
	/**
	 * Supplies the association list printed by imprimer_relations; no other method reads it.
	 */
	private ClasseList classeList;
	/**
	 * Concatenated directly in front of the timestamp, with no separator added. It must end with a
	 * path separator for the file to be created inside that folder; otherwise the folder name runs
	 * into the file name.
	 */
	private String folder;
	
	/**
	 * HTML for rule 3a, ready to be written as is. It starts with a horizontal rule and an anchor
	 * named regle3a, which is the target of the matching link written by initialiseReport. This
	 * field and the ones after it are public and mutable, and no method of this class writes them,
	 * so the caller decides when each one goes into the report.
	 */
	public String message1 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle3a\">Règle</a> 3a (R3a)&nbsp;: Un mot architectural candidat est sélectionné pour faire partie du vocabulaire d’architecture si son groupe satisfait les trois conditions suivantes : <o:p></o:p></span></p> " + "<p class=MsoNormal style='text-indent:35.4pt'><span style='mso-ansi-language: FR-CA'>(1) il contient au moins deux classes<o:p></o:p></span></p> " + "<p class=MsoNormal style='text-indent:35.4pt'><span style='mso-ansi-language: FR-CA'>(2) toutes les classes possèdent au moins une méthode principale<o:p></o:p></span></p> " + "<p class=MsoNormal style='text-indent:35.4pt'><span style='mso-ansi-language: FR-CA'>(3) toutes les classes ont les mêmes méthodes principales. <o:p></o:p></span></p> " + "<p class=MsoNormal><span style='mso-ansi-language:FR-CA'>Formellement, à revoir la formule (X </span><span style='font-family:Symbol;mso-ascii-font-family: \"Times New Roman\";mso-hansi-font-family:\"Times New Roman\";mso-ansi-language: FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> L<sub>AC</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='mso-ansi-language:FR-CA'> (</span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>&quot;</span></span><span style='mso-ansi-language:FR-CA'> C </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> G<sub>X</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='mso-ansi-language:FR-CA'> P<sub>X</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>¹</span></span><span style='mso-ansi-language:FR-CA'> </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Æ</span></span><span style='mso-ansi-language:FR-CA'> </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='font-family:Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family: \"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family: Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>&quot;</span></span><span style='mso-ansi-language:FR-CA'> m </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> P<sub>X</sub></span><span lang=EN-CA style='mso-ansi-language:EN-CA'>, m </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span lang=EN-CA style='mso-ansi-language:EN-CA'> C)</span><span style='mso-ansi-language: FR-CA'>) </span><span style='font-family:Symbol;mso-ascii-font-family:\"Times New Roman\"; mso-hansi-font-family:\"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type: symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol; mso-symbol-font-family:Symbol'>Þ</span></span><span style='mso-ansi-language: FR-CA'> X </span><span style='font-family:Symbol;mso-ascii-font-family:\"Times New Roman\"; mso-hansi-font-family:\"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type: symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol; mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language: FR-CA'>V<sub>A<o:p></o:p></sub></span></p> ";
	/**
	 * HTML for rule 3a carrying the same regle3a anchor name as message1.
	 */
	public String message2 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle3a\">Règle</a> 3a (R3a)&nbsp;: Un mot architectural candidat est sélectionné pour faire partie du vocabulaire d’architecture si son groupe satisfait les trois conditions suivantes : <o:p></o:p></span></p> " + "<p class=MsoNormal style='text-indent:35.4pt'><span style='mso-ansi-language: FR-CA'>(1) il contient au moins deux classes<o:p></o:p></span></p> " + "<p class=MsoNormal style='text-indent:35.4pt'><span style='mso-ansi-language: FR-CA'>(2) toutes les classes possèdent au moins une méthode principale<o:p></o:p></span></p> " + "<p class=MsoNormal style='text-indent:35.4pt'><span style='mso-ansi-language: FR-CA'>(3) toutes les classes ont les mêmes méthodes principales. <o:p></o:p></span></p> " + "<p class=MsoNormal><span style='mso-ansi-language:FR-CA'>Formellement, à revoir la formule (X </span><span style='font-family:Symbol;mso-ascii-font-family: \"Times New Roman\";mso-hansi-font-family:\"Times New Roman\";mso-ansi-language: FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> L<sub>AC</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='mso-ansi-language:FR-CA'> (</span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>&quot;</span></span><span style='mso-ansi-language:FR-CA'> C </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> G<sub>X</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='mso-ansi-language:FR-CA'> P<sub>X</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>¹</span></span><span style='mso-ansi-language:FR-CA'> </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Æ</span></span><span style='mso-ansi-language:FR-CA'> </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='font-family:Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family: \"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family: Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>&quot;</span></span><span style='mso-ansi-language:FR-CA'> m </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> P<sub>X</sub></span><span lang=EN-CA style='mso-ansi-language:EN-CA'>, m </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span lang=EN-CA style='mso-ansi-language:EN-CA'> C)</span><span style='mso-ansi-language: FR-CA'>) </span><span style='font-family:Symbol;mso-ascii-font-family:\"Times New Roman\"; mso-hansi-font-family:\"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type: symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol; mso-symbol-font-family:Symbol'>Þ</span></span><span style='mso-ansi-language: FR-CA'> X </span><span style='font-family:Symbol;mso-ascii-font-family:\"Times New Roman\"; mso-hansi-font-family:\"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type: symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol; mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language: FR-CA'>V<sub>A<o:p></o:p></sub></span></p> ";
	/**
	 * HTML for rule 3c, anchored as regle3c to match its link in the list at the top of the
	 * report.
	 */
	public String message3 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle3c\">Règle</a> 3c (R3c)&nbsp;: Un mot architectural candidat est sélectionné pour faire partie du vocabulaire d’architecture si un de ses sous-groupes, suivant le critère d’appartenance à un espace de noms,<span style=\"mso-spacerun: yes\">  </span>satisfait les trois conditions suivantes&nbsp;:<o:p></o:p></span></p> " + "<p class=MsoNormal style='margin-left:53.4pt;text-indent:-18.0pt;mso-list:l0 level1 lfo2; tab-stops:list 53.4pt'><![if !supportLists]><span style='mso-ansi-language: FR-CA'>(2)<span style='font:7.0pt \"Times New Roman\"'>&nbsp;&nbsp; </span></span><![endif]><span style='mso-ansi-language:FR-CA'>il contient au moins deux classes<o:p></o:p></span></p> " + "<p class=MsoNormal style='margin-left:35.4pt'><span style='mso-ansi-language: FR-CA'>(2) toutes les classes possèdent au moins une méthode principale<o:p></o:p></span></p> " + "<p class=MsoNormal style='margin-left:35.4pt'><span style='mso-ansi-language: FR-CA'>(3) toutes les classes ont les mêmes méthodes principales. <o:p></o:p></span></p> " + "<p class=MsoNormal><span style='mso-ansi-language:FR-CA'>Formellement, (à revoir la formule X </span><span style='font-family:Symbol;mso-ascii-font-family: \"Times New Roman\";mso-hansi-font-family:\"Times New Roman\";mso-ansi-language: FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> L<sub>AC</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='mso-ansi-language:FR-CA'> (</span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>&quot;</span></span><span style='mso-ansi-language:FR-CA'> C </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> G<sub>X</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='mso-ansi-language:FR-CA'> </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>&quot;</span></span><span style='mso-ansi-language:FR-CA'> m </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> P<sub>X</sub></span><span lang=EN-CA style='mso-ansi-language:EN-CA'>, m </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span lang=EN-CA style='mso-ansi-language:EN-CA'> C)</span><span style='mso-ansi-language: FR-CA'>) </span><span style='font-family:Symbol;mso-ascii-font-family:\"Times New Roman\"; mso-hansi-font-family:\"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type: symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol; mso-symbol-font-family:Symbol'>Þ</span></span><span style='mso-ansi-language: FR-CA'> X </span><span style='font-family:Symbol;mso-ascii-font-family:\"Times New Roman\"; mso-hansi-font-family:\"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type: symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol; mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language: FR-CA'>V<sub>A<o:p></o:p></sub></span></p> ";
	/**
	 * HTML for rule 6a with anchor regle6a; the text after "Formellement" is left as an ellipsis.
	 */
	public String message4 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle6a\">Règle</a> 6a (R6a)&nbsp;: Un attribut appartenant à une classe d’un groupe relié à une classe d’affaires est considéré comme un attribut de cette classe d’affaires si cet attribut n’appartient pas à toutes les classes appartenant à un groupe d’un mot architectural contenant au moins deux classes. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 6b with anchor regle6b.
	 */
	public String message5 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle6b\">Règle</a> 6b (R6b)&nbsp;: Un attribut appartenant à une classe d’un groupe relié à une classe d’affaires est considéré comme un attribut de cette classe d’affaires si cet attribut n’appartient pas à toutes les classes appartenant à un des sous-groupes d’un mot architectural suivant les critères d’implémentation d’interfaces ou d’héritage de classes abstraites. Le sous-groupe en question doit contenir au moins deux classes. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 6c with anchor regle6c.
	 */
	public String message6 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle6c\">Règle</a> 6c (R6c)&nbsp;: Un attribut appartenant à une classe d’un groupe relié à une classe d’affaires est considéré comme un attribut de cette classe d’affaires si cet attribut n’appartient pas à toutes les classes appartenant à un des sous-groupes d’un mot architectural suivant le critère d’appartenance à un espace de noms. Le sous-groupe en question doit contenir au moins deux classes. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 9 with anchor regle9.
	 */
	public String message7 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle9\">Règle</a> 9 (R9)&nbsp;: Si le type d’un attribut d’une classe d’affaires A est une classe d’affaires B alors cet attribut ne devient plus un attribut de la classe A mais plutôt une association de la classe A vers la classe B. Le rôle (extrémité B) de cette association portera le nom de cet attribut. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 10 with anchor regle10, built from a bare paragraph tag rather than the styled
	 * span markup the other fields use.
	 */
	public String message8 = "<hr><P><a name=\"regle10\">Règle</a> 10 (R10)&nbsp;: Si dans le code source, une classe d’affaires A (ou une classe de son groupe) hérite directement d’une classe d’affaires B (ou une classe de son groupe) alors une relation d’héritage est créé entre les classes A et B dans le modèle d’affaires résultant. Formellement, …";
	/**
	 * HTML for rule 11 with anchor regle11.
	 */
	public String message9 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle11\">Règle</a> 11 (R11)&nbsp;: Si dans le code source, une interface d’un groupe relié à une classe d’affaires<span style=\"mso-spacerun: yes\">  </span>hérite directement d’une interface d’un groupe d’une classe d’affaires B alors une relation d’héritage est créé entre les classes A et B dans le modèle d’affaires résultant. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 7a with anchor regle7a.
	 */
	public String message10 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle7a\">Règle</a> 7a (R7a)&nbsp;: Une méthode appartenant à une classe d’un groupe relié à une classe d’affaires est considéré comme une opération de cette classe d’affaires si cette méthode n’appartient pas à toutes les classes appartenant à un groupe d’un mot architectural contenant au moins deux classes. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 7b with anchor regle7b.
	 */
	public String message11 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle7b\">Règle</a> 7b (R7b)&nbsp;: Une méthode appartenant à une classe d’un groupe relié à une classe d’affaires est considéré comme une opération de cette classe d’affaires si cette méthode n’appartient pas à toutes les classes appartenant à un des sous-groupes d’un mot architectural suivant les critères d’implémentation d’interfaces ou d’héritage de classes abstraites. Le sous-groupe en question doit contenir au moins deux classes. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 7c with anchor regle7c.
	 */
	public String message12 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle7c\">Règle</a> 7c (R7c)&nbsp;: Une méthode appartenant à une classe d’un groupe relié à une classe d’affaires est considéré comme une opération de cette classe d’affaires si cette méthode n’appartient pas à toutes les classes appartenant à un des sous-groupes d’un mot architectural suivant le critère d’appartenance à un espace de noms. Le sous-groupe en question doit contenir au moins deux classes. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 8 with anchor regle8.
	 */
	public String message13 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle8\">Règle</a> 8 (R8)&nbsp;: Une méthode appartenant à une classe d’un groupe relié à une classe d’affaires ne sera pas considéré comme une opération de cette classe d’affaires si le nom de cette méthode contient comme patron le nom d’une classe ou le nom d’un attribut d’une classe de ce groupe. Formellement, …<o:p></o:p></span></p> ";
	/**
	 * HTML for rule 1 with anchor regle1. The Java literal \\ produces a single backslash in the
	 * page, where it is shown as the set difference between the two subscripted sets.
	 */
	public String message14 = "<hr><p class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle1\">Règle</a> 1 (R1)&nbsp;: Si un patron isolé n’est pas le nom d’une classe alors ce patron est un mot architectural candidat. Formellement, L<sub>AC</sub> = L<sub>P</sub> </span><span lang=EN-CA style='mso-ansi-language:EN-CA'>\\ </span><span style='mso-ansi-language: FR-CA'>L<sub>C<o:p></o:p></sub></span></p> ";
	/**
	 * HTML for rule 2 with anchor regle2. The formula is built from Symbol-font spans, the same
	 * way as in the rule 3 fields.
	 */
	public String message15 = "<hr><p  class=MsoNormal><span style='mso-ansi-language:FR-CA'><a name=\"regle2\">Règle</a> 2 (R2)&nbsp;: Un mot architectural candidat est sélectionné pour faire partie du vocabulaire d’architecture si au moins deux classes font partie exclusivement de son groupe (i.e. n’appartenant pas à d’autres groupes). Formellement,<span style=\"mso-spacerun: yes\">  </span>(X </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'> L<sub>AC</sub> </span><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span><span style='mso-ansi-language:FR-CA'> card(G<sub>X</sub> </span><span lang=EN-CA style='mso-ansi-language:EN-CA'>\\ </span><span style='font-size:16.0pt; font-family:Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family: \"Times New Roman\";mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family: Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>È</span></span><sub><span style='mso-ansi-language:FR-CA'>(Y</span></sub><sub><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span></sub><sub><span style='mso-ansi-language:FR-CA'> L</span></sub><sub><span style='font-size: 9.0pt;mso-ansi-language:FR-CA'>AC</span></sub><sub><span style='mso-ansi-language: FR-CA'> </span></sub><sub><span style='font-family:Symbol;mso-ascii-font-family: \"Times New Roman\";mso-hansi-font-family:\"Times New Roman\";mso-ansi-language: FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Ù</span></span></sub><sub><span style='mso-ansi-language:FR-CA'> Y</span></sub><sub><span style='font-family: Symbol;mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>¹</span></span></sub><sub><span style='mso-ansi-language:FR-CA'>X)</span></sub><span style='mso-ansi-language: FR-CA'> G<sub>Y</sub>) </span><span style='font-family:Symbol;mso-ascii-font-family: \"Times New Roman\";mso-hansi-font-family:\"Times New Roman\";mso-ansi-language: FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>³</span></span><span style='mso-ansi-language:FR-CA'> 2) </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Þ</span></span><span style='mso-ansi-language:FR-CA'> X </span><span style='font-family:Symbol; mso-ascii-font-family:\"Times New Roman\";mso-hansi-font-family:\"Times New Roman\"; mso-ansi-language:FR-CA;mso-char-type:symbol;mso-symbol-font-family:Symbol'><span style='mso-char-type:symbol;mso-symbol-font-family:Symbol'>Î</span></span><span style='mso-ansi-language:FR-CA'>V<sub>A<o:p></o:p></sub></span></p> ";
	public String message17 = "";
	public String message18 = "";

	/**
	 * Opens the timestamped file immediately, so constructing an instance creates or truncates a
	 * file on disk. If opening fails, the InternalException from ouvrir_fichier propagates and no
	 * instance is returned.
	 */
	public JavaBusinessLogicInstantRapport (ClasseList argClasseList, String argFolder, String argName)
	{
		// Stored as is; it is dereferenced only when imprimer_relations runs, so a null list fails
		// there rather than here.
		this.classeList = argClasseList;
		this.fileName = argName;
		this.folder = argFolder;
		// Has to run before initialiseReport, because it sets fichier_out and console_out, which
		// every write depends on. In the other order, fichier_out would still be null when the
		// first link is written.
		this.ouvrir_fichier();
		// Writes the link list right after the opening body tag, so the links appear first in the
		// page, ahead of anything a caller adds.
		this.initialiseReport();
	}
	
	/**
	 * Writes sixteen links, one for each rule anchor name. Each one goes through
	 * imprimer_texte_brut, so every link sits in its own pre block and appears on its own line.
	 */
	private void initialiseReport ()
	{
		try
		{
			// A link only leads somewhere once a caller writes the message field that holds the
			// matching anchor name; otherwise clicking it does not move the page.
			this.imprimer_texte_brut("<p><a href=\"#regle1\">Règle 1</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle2\">Règle 2</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle3a\">Règle 3a</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle3b\">Règle 3b</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle3c\">Règle 3c</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle4\">Règle 4</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle6a\">Règle 6a</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle6b\">Règle 6b</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle6c\">Règle 6c</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle7a\">Règle 7a</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle7b\">Règle 7b</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle7c\">Règle 7c</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle8\">Règle 8</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle9\">Règle 9</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle10\">Règle 10</a>");
			this.imprimer_texte_brut("<p><a href=\"#regle11\">Règle 11</a>");
		}
		catch (Exception e)
		{
			// Turns any failure that escapes the writes into an InternalException with the IR/IR
			// prefix, which then leaves the constructor.
			throw new InternalException("IR/IR : " + e.getMessage());
		}
	}
	
	
	/**
	 * Builds the path as folder, then timestamp, then fileName, then ".htm", and opens it for
	 * writing.
	 */
	private void ouvrir_fichier ()
	{

		// Inside this block the steps run in order: open the file with append set to false, which
		// truncates any existing file with the same path; save the current System.out as
		// console_out; switch System.out to an autoflushing PrintStream over the file and keep
		// that stream as fichier_out; write the opening tags; and switch back to the console.
		try
		{
			
			// Get the Date
			Date now = new Date();
			// The long date and time style in the Canada French locale produces a readable stamp
			// that includes seconds. Two reports with the same folder and name opened within the
			// same second get the same path, and the second one overwrites the first.
			String temp = DateFormat.getDateTimeInstance (
					DateFormat.LONG, 
					DateFormat.LONG, 
					Locale.CANADA_FRENCH).format(now);
			// Replaces the colons in the time with spaces because colons are not allowed in file
			// names on Windows. For example, a time of 14:05:30 becomes 14 05 30 in the file name.
			temp = temp.replace(':', ' ');
			
			//Open the file
			fichier = new FileOutputStream (folder + temp + fileName + ".htm", false);
			
			//save the console output
			console_out = System.out;

			// set the standard OUT to Files
			System.setOut(new PrintStream (fichier, true));

			//save the file output
			fichier_out = System.out;
			
			//write HTML beginning tags
			System.out.println("<html>" + "<head>" + "</head>" + "<body>");
			
			// back to the console
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			// The report cannot be written: the action fails.
			throw new InternalException("InstantRapport/ouvrir_fichier : " + e.getMessage());
		}
	}

	/**
	 * Writes the closing body and html tags through fichier_out and then closes fichier. A failure
	 * is printed to System.out, not thrown, so the caller cannot tell from this call whether the
	 * file was completed.
	 */
	public void fermer_fichier ()
	{
		// The console is restored before the file is closed, so when this method finishes
		// normally, System.out no longer points at the stream that is being closed.
		try
		{
			//Setup the Output stream to the file
			System.setOut(fichier_out);
			
			//Write the HTML end tags
			System.out.println("</body>" + "</html>");
			
			//Reset the output stream to the console
			System.setOut(console_out);
			
			//Close the file
			fichier.close();
		}
		catch (Exception e)
		{
			// When the failure comes from close, setOut has already run, so this message goes to
			// the console.
			System.out.println("InstantRapport/fermer_fichier : " + e.getMessage());
		}
	}


	/**
	 * Writes texte as an h1 heading. texte is inserted without escaping, so any markup in it is
	 * rendered, and a bare < in it is read as the start of a tag.
	 */
	public void imprimer_titre (String texte)
	{
		try
		{
			// The switch, write, restore pattern shared by all the write methods. While System.out
			// is switched, output from any other thread that prints to System.out also lands in
			// the report.
			System.setOut(fichier_out);
			System.out.println("<h1>" + texte +"</h1>");
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			// Errors are reported, not thrown, so a failed heading leaves the report without it
			// and the caller is not told.
			System.out.println("InstantRapport/imprimer_titre : " + e.getMessage());
		}		
	}

	/**
	 * Same as imprimer_titre but at the h2 level; texte is likewise not escaped.
	 */
	public void imprimer_titre2 (String texte)
	{
		try
		{
			// Switches to the report stream only for the single println below.
			System.setOut(fichier_out);
			System.out.println("<h2>" + texte +"</h2>");
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			System.out.println("InstantRapport/imprimer_titre2 : " + e.getMessage());
		}		
	}

	/**
	 * Same as imprimer_titre but at the h3 level; texte is likewise not escaped.
	 */
	public void imprimer_titre3 (String texte)
	{
		try
		{
			// Switches to the report stream only for the single println below.
			System.setOut(fichier_out);
			System.out.println("<h3>" + texte +"</h3>");
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			System.out.println("InstantRapport/imprimer_titre3 : " + e.getMessage());
		}		
	}

	/**
	 * Writes texte as an h2 heading, then the pattern list inside a pre block, so the list keeps
	 * its line breaks and spacing as printed.
	 */
	public void imprimer_patrons (String texte, StrList patternList)
	{
		try
		{
			System.setOut(fichier_out);
			System.out.println("<h2>" + texte + "</h2>");
			System.out.println("<pre>");
			// print is called while System.out points at the report, so whatever it writes through
			// System.out goes between the pre tags. A null patternList throws here, after the
			// heading and the opening pre tag have been written.
			patternList.print();
			System.out.println("</pre>");
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			System.out.println("InstantRapport/imprimer_patrons : " + e.getMessage());
		}		
	}
	
	/**
	 * Wraps texte in a pre block, which keeps its whitespace. Tags inside texte are still
	 * interpreted by the browser, which is why initialiseReport can pass links through this
	 * method.
	 */
	public void imprimer_texte_brut (String texte)
	{
		try
		{
			System.setOut(fichier_out);
			// Each println adds its own line break, so the pre block holds an empty line before
			// and after texte.
			System.out.println("<pre>");
			System.out.println(texte);
			System.out.println("</pre>");
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			System.out.println("InstantRapport/imprimer_texte_brut : " + e.getMessage());
		}		
	}

	/**
	 * Writes texte with no wrapping, so it fits ready-made HTML such as the message fields, whose
	 * own tags lay out the block.
	 */
	public void imprimer_texte_direct (String texte)
	{
		try
		{
			System.setOut(fichier_out);
			System.out.println(texte);
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			System.out.println("InstantRapport/imprimer_texte_direct : " + e.getMessage());
		}		
	}


	/**
	 * Writes a fixed h1 heading, then the association list of the class list given at
	 * construction, inside a pre block.
	 */
	public void imprimer_relations ()
	{
		try
		{
			System.setOut(fichier_out);
			System.out.println("<h1>Relation entre les classes</h1>");			
			System.out.println("<pre>");
			// getAssociationList and print run while System.out points at the report, so output
			// that print sends to System.out becomes the body of the pre block.
			this.classeList.getAssociationList().print();
			System.out.println("</pre>");
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			System.out.println("InstantRapport/imprimer_texte_brut : " + e.getMessage());
		}		
	}
	
	/**
	 * Wraps argTexte in a one-cell table with blue text, setting it apart from the preformatted
	 * blocks. argTexte is inserted without escaping.
	 */
	public void imprimer_paragraphe(String argTexte) {
		try
		{
			System.setOut(fichier_out);
			// The opening table, row, cell and font tags come before the text and are closed in
			// reverse order after it, so the cell holds only argTexte.
			System.out.println("<table width=600\"><tr><td><font color = blue>");
			System.out.println(argTexte);
			System.out.println("</font></td></tr></table>");
			System.setOut(console_out);
		}
		catch (Exception e)
		{
			// As in the other write methods, a failure is printed and not thrown, and the caller
			// continues.
			System.out.println("InstantRapport/imprimer_paragraphe : " + e.getMessage());
		}		
	}
}
