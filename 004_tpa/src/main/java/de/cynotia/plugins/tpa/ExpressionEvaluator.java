/*
 * Evaluates test data expressions. Text whose trimmed form starts with "=" is parsed by the
 * ANTLR-generated TestdataLexer and TestdataParser, which receive the Ant project and target, and
 * the value of the tdexpr rule is returned. Any other text passes through, while a leading "\=" is
 * unescaped.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.plugins.tpa.build.TestdataLexer;
import de.cynotia.plugins.tpa.build.TestdataParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;

public class ExpressionEvaluator {

	Project antProject;
	Target antTarget;
	
	public ExpressionEvaluator(Project antProject, Target antTarget) {
		this.antProject = antProject;
		this.antTarget = antTarget;
	}

	public String evaluate(String text) throws ExpressionException {

		String trimmed = text.trim();
		if (!trimmed.startsWith("=")) {
			// a leading "\=" escapes the expression marker
			if (trimmed.startsWith("\\=")) {
				return trimmed.substring(1);
			} else {
				// The original text is returned untrimmed, so "  abc " stays as it is, while "
				// \=x" returns the trimmed "=x".
				return text;
			}
		}

		String wbText = trimmed.substring(1);

		
		TestdataParser parser = null;
		// Both anonymous overrides collect lexer and parser messages here, joined by "; ", instead
		// of printing them, so they can be put into the exception text.
		final StringBuilder errors = new StringBuilder();
		try {
			ANTLRInputStream in = new ANTLRInputStream( new ByteArrayInputStream(wbText.getBytes()) );
			TestdataLexer lexer = new TestdataLexer(in) {
				public void emitErrorMessage(String msg) {
					errors.append(errors.length() > 0 ? "; " : "").append(msg);
				}
			};
			CommonTokenStream strm = new CommonTokenStream(lexer);
			parser = new TestdataParser(strm) {
				public void emitErrorMessage(String msg) {
					errors.append(errors.length() > 0 ? "; " : "").append(msg);
				}
			};
			parser.setAntEnvironment(antProject, antTarget);
		} catch (IOException e) {
			throw new ExpressionException(e.getMessage());
		}
		try {
			String retValue= parser.tdexpr();
			// A null result falls through to the same syntax error as a RecognitionException. Its
			// message carries the trimmed text and the collected errors.
			if (retValue!=null) {
				return retValue;
			}
		} catch (RecognitionException e) {
			errors.append(e);
		}
		throw new ExpressionException(ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages").getString(
				"expression.syntaxerror", new String[] { text.trim(), errors.toString() }));
	}
	
}
