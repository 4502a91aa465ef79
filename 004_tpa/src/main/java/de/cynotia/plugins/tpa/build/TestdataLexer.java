/*
 * Each call of mTokens reads one token, choosing its kind from the first one or two lookahead
 * characters, and then either sets type or calls skip so that nothing is emitted. Keyword types
 * come from LITERALS, which the static block fills once from TestdataParser.tokenNames, so the
 * lexer's keywords follow the parser's table. Malformed strings and variables, and stray
 * characters, throw, while an unknown word is only reported and lexing goes on.
 */
package de.cynotia.plugins.tpa.build;

import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;

/**
 * Lexer of the test-data expression language, giving the token types of TestdataParser:
 * "..." and '...' strings (backslash escapes the quote and the backslash), ${name} variables,
 * '*' for an omitted argument (OptionalArgument), true/false, numbers with an optional sign and
 * fraction, the keywords of TestdataParser.tokenNames and the punctuation ( , ). Whitespace
 * between tokens is skipped; an unknown word or character is reported and dropped.
 */
public class TestdataLexer extends Lexer {

	/** The spelling of the OptionalArgument token. */
	public static final char OPTIONAL_ARGUMENT = '*';

	private static final Map<String, Integer> LITERALS = new HashMap<String, Integer>();
	static {
		// Entries from index 12 on are stored with their first and last character cut off, so a
		// name written with quotes around it is keyed by its bare spelling.
		for (int type = 12; type < TestdataParser.tokenNames.length; type++) {
			String name = TestdataParser.tokenNames[type];
			LITERALS.put(name.substring(1, name.length() - 1), type);
		}
	}

	public TestdataLexer(CharStream input) {
		super(input);
	}

	public void mTokens() throws RecognitionException {
		int c = input.LA(1);
		if (Character.isWhitespace(c)) {
			while (Character.isWhitespace(input.LA(1))) {
				input.consume();
			}
			skip();
		} else if (c == '"' || c == '\'') {
			input.consume();
			while (input.LA(1) != c) {
				if (input.LA(1) == CharStream.EOF) {
					throw new MismatchedTokenException(c, input);
				}
				// A backslash before the quote or another backslash is consumed together with it,
				// so in "a\"b" the inner quote does not end the string.
				if (input.LA(1) == '\\' && (input.LA(2) == c || input.LA(2) == '\\')) {
					input.consume();
				}
				input.consume();
			}
			input.consume();
			type = c == '"' ? TestdataParser.StringLiteral : TestdataParser.StringLiteral2;
		} else if (c == '$' && input.LA(2) == '{') {
			match("${");
			// An empty ${} is refused before the loop.
			if (input.LA(1) == '}') {
				throw new MismatchedTokenException('}', input);
			}
			while (input.LA(1) != '}') {
				if (input.LA(1) == CharStream.EOF) {
					throw new MismatchedTokenException('}', input);
				}
				input.consume();
			}
			input.consume();
			type = TestdataParser.Variable;
		} else if (c == OPTIONAL_ARGUMENT) {
			input.consume();
			type = TestdataParser.OptionalArgument;
		} else if (Character.isDigit(c) || (c == '-' && Character.isDigit(input.LA(2)))) {
			input.consume();
			digits();
			// A dot counts only when a digit follows it: in 1.x the 1 becomes a NUMBER, and the
			// dot then reaches the final branch and throws.
			if (input.LA(1) == '.' && Character.isDigit(input.LA(2))) {
				input.consume();
				digits();
			}
			type = TestdataParser.NUMBER;
		} else if (Character.isLetter(c)) {
			StringBuilder word = new StringBuilder();
			while (Character.isLetterOrDigit(input.LA(1))) {
				word.append((char) input.LA(1));
				input.consume();
			}
			String w = word.toString();
			if (w.equals("true") || w.equals("false")) {
				type = TestdataParser.BOOL;
			} else if (input.LA(1) == '(' && LITERALS.containsKey(w + "(")) {
				input.consume();
				type = LITERALS.get(w + "(");
			} else if (LITERALS.containsKey(w)) {
				type = LITERALS.get(w);
			} else {
				reportError(new NoViableAltException("unknown word '" + w + "'", 0, 0, input));
				skip();
			}
		} else if (c == '(' || c == ',' || c == ')') {
			input.consume();
			type = LITERALS.get(String.valueOf((char) c));
		} else {
			throw new NoViableAltException("", 0, 0, input);
		}
	}

	private void digits() {
		while (Character.isDigit(input.LA(1))) {
			input.consume();
		}
	}
}
