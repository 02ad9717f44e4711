package com.gallalor.exceptions;

import com.gallalor.utilities.Utilities;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class is used to show specific errors
 * 
 */
public class InternalException extends RuntimeException {
	private static final long serialVersionUID = 7819476121869912657L;

	/**
	 * constructor with a simple String
	 * 
	 * @param msg message
	 */
	public InternalException(String msg) {
		try {
			if (msg != null) {
				System.err.println("<pre>\n<li>" + Utilities.getNow() + " : " + msg);
				// A fresh Throwable records the stack where this exception is created.
				Throwable t = new Throwable();
				StringWriter sw = new StringWriter();
				t.printStackTrace(new PrintWriter(sw, true));
				String stackTrace = sw.toString();
				System.err.println("Stack :");
				System.err.println(stackTrace);
			} else {
				System.err.println(Utilities.getNow());
			}
			System.err.println("<li>available Processors :" + Runtime.getRuntime().availableProcessors());
			System.err.println("<li>free Memory :" + Runtime.getRuntime().freeMemory());
			System.err.println("<li>max Memory :" + Runtime.getRuntime().maxMemory());
			System.err.println("<li>total Memory :" + Runtime.getRuntime().totalMemory());
		}

		catch (Exception e) {
			System.err.println(
					"\n<li>" + Utilities.getNow() + "Exception dans internalexception : " + e.getMessage() + "\n");
		}
	}

	/**
	 * constructor with a simple String and exit if asked to
	 * 
	 * @param argMsg  messge to display
	 * @param argStop set to true to stop execution
	 */
	public InternalException(String argMsg, Boolean argStop) {
		this(argMsg);
		// A null argStop throws NullPointerException when unboxed.
		if (argStop) {
			System.err.println("Stopped by an exception !");
			System.out.println("Stopped by an exception !");
			// The JVM ends here with status 0, so this constructor never returns when argStop is
			// true.
			System.exit(0);
		}
	}

	/**
	 * constructor with a simple String and an Exception
	 * 
	 * @param msg message to display
	 * @param e   Exception to display
	 */
	public InternalException(String msg, Exception e) {
		this(msg);
		try {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			System.err.println("\n<li>" + Utilities.getNow()
					+ "Exception dans internalexception : " + ex.getMessage());
		}
	}
}
