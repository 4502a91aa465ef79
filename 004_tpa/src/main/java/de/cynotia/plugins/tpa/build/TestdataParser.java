/*
 * Parses and evaluates, in a single pass, expressions made of nested function calls such as
 * concat(a, b), and returns the result as a String. tdexpr is the entry point and requires one
 * expression to span the whole token stream. expr chooses an alternative from the type of the next
 * token and evaluates each argument by recursing into itself; it then creates the matching Ant
 * task, hands it the argument values, performs it and reads the result back from the project
 * property __FUNCTMP__. atom turns quoted literals, variables, booleans, numbers and the
 * optional-argument placeholder into Strings, expanding ${...} property references in literals and
 * variables. Every task and every property expansion uses the Project and Target set through
 * setAntEnvironment, so they must be set before parsing starts.
 */
package de.cynotia.plugins.tpa.build;

import de.cynotia.plugins.datetime.DateAddTask;
import de.cynotia.plugins.datetime.DateSubTask;
import de.cynotia.plugins.datetime.DateTimeTask;
import de.cynotia.plugins.datetime.FormatDateTask;
import de.cynotia.plugins.datetime.MaximumTask;
import de.cynotia.plugins.datetime.MinimumTask;
import de.cynotia.plugins.datetime.RollTask;
import de.cynotia.plugins.file.BasenameTask;
import de.cynotia.plugins.file.DirnameTask;
import de.cynotia.plugins.math.AbsTask;
import de.cynotia.plugins.math.AddTask;
import de.cynotia.plugins.math.CeilTask;
import de.cynotia.plugins.math.CosTask;
import de.cynotia.plugins.math.CoshTask;
import de.cynotia.plugins.math.DivTask;
import de.cynotia.plugins.math.ExpTask;
import de.cynotia.plugins.math.Expm1Task;
import de.cynotia.plugins.math.Log10Task;
import de.cynotia.plugins.math.Log1pTask;
import de.cynotia.plugins.math.LogTask;
import de.cynotia.plugins.math.MaxTask;
import de.cynotia.plugins.math.MinTask;
import de.cynotia.plugins.math.ModTask;
import de.cynotia.plugins.math.MultTask;
import de.cynotia.plugins.math.PowTask;
import de.cynotia.plugins.math.RandomTask;
import de.cynotia.plugins.math.RoundTask;
import de.cynotia.plugins.math.SignumTask;
import de.cynotia.plugins.math.SinTask;
import de.cynotia.plugins.math.SinhTask;
import de.cynotia.plugins.math.SqrtTask;
import de.cynotia.plugins.math.SubTask;
import de.cynotia.plugins.math.TanTask;
import de.cynotia.plugins.math.TanhTask;
import de.cynotia.plugins.string.ChangeTask;
import de.cynotia.plugins.string.CompressTask;
import de.cynotia.plugins.string.ConcatTask;
import de.cynotia.plugins.string.DeleteTask;
import de.cynotia.plugins.string.FormatNumberTask;
import de.cynotia.plugins.string.GenerateTask;
import de.cynotia.plugins.string.InsertTask;
import de.cynotia.plugins.string.InstrTask;
import de.cynotia.plugins.string.LeftTask;
import de.cynotia.plugins.string.LengthTask;
import de.cynotia.plugins.string.LowercaseTask;
import de.cynotia.plugins.string.OverwriteTask;
import de.cynotia.plugins.string.PadTask;
import de.cynotia.plugins.string.RightTask;
import de.cynotia.plugins.string.SubstrTask;
import de.cynotia.plugins.string.TrimTask;
import de.cynotia.plugins.string.UppercaseTask;
import de.cynotia.plugins.testcenter.GetOrderAttributeTask;
import de.cynotia.plugins.testcenter.GetSchemeAttributeTask;
import de.cynotia.plugins.testcenter.GetSystemelementItemAttributeTask;
import de.cynotia.plugins.testcenter.GetTestAttributeTask;
import de.cynotia.plugins.testcenter.GetTestcaseAttributeTask;
import de.cynotia.plugins.tpa.LoadFileTask;
import de.cynotia.plugins.tpa.SerialNumberTask;
import de.cynotia.plugins.util.IfsetTask;
import de.cynotia.plugins.util.UUIDTask;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;

/**
 * Parser for the function language, built on the ANTLR runtime's Parser base class. The base class
 * supplies the input stream, the follow-set stack behind pushFollow and _fsp, and the match,
 * reportError and recover methods. Each rule method catches its own RecognitionException, reports
 * it and returns null, so syntax errors surface as null values rather than exceptions. Failures
 * thrown by tasks or by number parsing are not RecognitionExceptions and reach the caller
 * unchanged.
 */
public class TestdataParser extends Parser {
    /**
     * Indexed by token type: entry 4 names StringLiteral, entry 12 names 'concat', and entries 13,
     * 14 and 15 name '(', ',' and ')'. This is how the bare numbers in expr's switch and match
     * calls map to keywords. Entries 0 to 3 are the runtime's reserved types. Inserting or
     * reordering an entry shifts the type of every keyword after it, so the numeric cases and
     * match calls in expr must move with it.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", 
        "<EOR>", 
        "<DOWN>", 
        "<UP>",
        "StringLiteral",
        "StringLiteral2",
        "Variable",
        "OptionalArgument",
        "BOOL",
        "NUMBER",
        "STR_ESC",
        "STR_ESC2",
        "'concat'",
        "'('",
        "','",
        "')'",
        "'change'",
        "'compress'",
        "'delete('",
        "'formatnumber('",
        "'insert('",
        "'instr'",
        "'pad'",
        "'generate'",
        "'left'",
        "'right'",
        "'length'",
        "'lowercase'",
        "'uppercase'",
        "'overwrite'",
        "'substr'",
        "'trim'",
        "'dateadd'",
        "'datesub'",
        "'datetime'",
        "'maximum'",
        "'minimum'",
        "'roll'",
        "'formatdate'",
        "'basename'",
        "'dirname'",
        "'loadfile'",
        "'serialnumber'",
        "'uuid'",
        "'ifset'",
        "'getvar'",
        "'getref'",
        "'getscheme'",
        "'getsystemelement'",
        "'getactivity'",
        "'getorder'",
        "'gettest'",
        "'gettestcase'",
        "'abs'",
        "'add'",
        "'ceil'",
        "'div'",
        "'max'",
        "'min'",
        "'mod'",
        "'mult'",
        "'random'",
        "'round'",
        "'sign'",
        "'sub'",
        "'sqrt'",
        "'pow'",
        "'sin'",
        "'sinh'",
        "'cos'",
        "'cosh'",
        "'tan'",
        "'tanh'",
        "'loge'",
        "'log10'",
        "'log1p'",
        "'exp'",
        "'expm1'"
    };
    /**
     * Types of the non-keyword tokens. Each value is the index of its own name in tokenNames; for
     * example NUMBER is 9 and tokenNames[9] is "NUMBER". atom switches on these names, while expr
     * uses raw numbers for the keyword and punctuation tokens.
     */
    public static final int NUMBER=9;
    public static final int Variable=6;
    public static final int OptionalArgument=7;
    public static final int STR_ESC=10;
    public static final int StringLiteral2=5;
    public static final int StringLiteral=4;
    public static final int BOOL=8;
    /**
     * -1 is the runtime's end-of-stream type and lies outside the tokenNames range. tdexpr matches
     * it after the expression, and because expr's switch has no case for it, an empty input lands
     * in expr's default branch.
     */
    public static final int EOF=-1;
    public static final int STR_ESC2=11;

    
        /**
         * Only binds the token stream. The Ant project and target are still null after
         * construction and must be supplied through setAntEnvironment before any rule runs, or the
         * first property expansion or task result lookup fails with a NullPointerException.
         */
        public TestdataParser(TokenStream input) {
            super(input);
            
        }
        

    /**
     * The runtime uses this array to turn token types into names when it formats error messages,
     * so a reported mismatch shows a readable name such as ',' instead of the number 14.
     */
    public String[] getTokenNames() { return TestdataParser.tokenNames; }
    /**
     * Returns a fixed path string naming the grammar file. Nothing in this class reads it; the
     * runtime can report it as informational context.
     */
    public String getGrammarFileName() { return "C:\\Data\\Views\\tpa_snap_patch_10.8.000\\sqstest_webline\\webline30\\ppm30\\src\\java\\de\\sqs\\plugins\\tpa\\Testdata.g"; }


    /**
     * Sentinel that atom returns for an OptionalArgument token. The checks in expr compare
     * arguments to it with !=, an identity test that succeeds only for this exact String object. A
     * placeholder is therefore recognised without any text comparison. In most alternatives a
     * null, meaning the optional argument was never written, and this sentinel both mean the
     * setter is skipped.
     */
    private static final String OPTIONAL = "___OPTARG___";
    
  	/**
  	 * Project that every task is attached to, whose properties atom and getvar expand and from
  	 * which each task's result is read. It stays null until setAntEnvironment runs.
  	 */
  	Project antProject;
  	/**
  	 * Target recorded as the owning target of each task created in expr; it is only handed on and
  	 * never read here.
  	 */
  	Target antTarget;
  	HashMap memory = new HashMap();



  	/**
  	 * Stores the Ant context for the rule methods. Call it before tdexpr. Because the fields are
  	 * just reassigned, a later call switches the project and target for all parses that follow on
  	 * this instance.
  	 */
  	public void setAntEnvironment(Project project, Target target) {
  		this.antProject = project;
  		this.antTarget = target;
  	}



    /**
     * Entry rule. It parses a single expression that must be followed by end of input, so trailing
     * tokens are a syntax error. On a RecognitionException the error is reported and recovered,
     * and null is returned instead of a value (ExpressionEvaluator then fails with the errors).
     */
    public final String tdexpr() throws RecognitionException {
        // Stays null when the EOF match fails, because the assignment below is then skipped and
        // the catch returns straight after recovery.
        String value = null;

        String expr1 = null;


        try {
            {
            // pushFollow records which tokens may come after the nested expression, so recovery
            // inside expr knows where to resynchronise. The _fsp-- after the call pops that entry
            // again; the push and pop must stay paired or later recovery would consult the wrong
            // set.
            pushFollow(FOLLOW_expr_in_tdexpr45);
            expr1=expr();

            _fsp--;

            // The EOF check runs only after the whole expression has been evaluated. For input
            // with trailing tokens, every task inside the expression has therefore already run,
            // with any side effects, before the error is detected.
            match(input,EOF,FOLLOW_EOF_in_tdexpr47); 

             
              		// Reached only when EOF matched, so a value is handed back only for input that
              		// forms exactly one complete expression.
              		value = expr1;
              	
            }

        }
        catch (RecognitionException re) {
            // reportError passes the error to the runtime's reporting hook, and recover then skips
            // tokens using the follow sets so the method can return normally instead of
            // propagating the exception.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return value;
    }


    /**
     * Evaluates one expression and returns its String result, or null after a recovered syntax
     * error. One lookahead token picks one of 64 alternatives. A keyword alternative recurses into
     * expr for each argument before running its own task, so nested calls are evaluated innermost
     * first and arguments left to right.
     */
    public final String expr() throws RecognitionException {
        // Result of whichever alternative runs. It stays null if that alternative fails before
        // assigning, or if its task leaves the result property unset.
        String value = null;

        // e2 and the locals that follow receive the evaluated argument Strings. The names are
        // reused across alternatives, but each call runs only one alternative, so a value read in
        // one branch can never appear in another.
        String e2 = null;

        String value1 = null;

        String value2 = null;

        String svalue = null;

        String pattern = null;

        String replacement = null;

        String from = null;

        String to = null;

        String pos = null;

        String length = null;

        String format = null;

        String locale = null;

        String svalue1 = null;

        String svalue2 = null;

        String position = null;

        // Holds the fill-character argument of pad and generate; it is copied to fillChar right
        // after it is parsed.
        String c = null;

        String arg1 = null;

        String arg2 = null;

        String operator = null;

        String thenvalue = null;

        String elsevalue = null;

        String attr = null;

        String oid = null;

        String lower = null;

        String upper = null;

        String date = null;

        String unit = null;

        String file = null;

        String sid = null;


        
      	// These locals start null. An optional argument that is not written keeps null, while an
      	// OptionalArgument placeholder stores the OPTIONAL sentinel. Most setups below skip the
      	// setter in both cases.
      	String formatArg = null;
      	String typeArg = null;
      	String fillChar = null;       
      	// Shared by instr, which parses it with Integer.parseInt, and by pad, which passes it to
      	// the task as text.
      	String positionArg = null;
      	// workdaysArg, formatInArg, formatOutArg and calendarArg collect the optional tail of
      	// dateadd, datesub and roll; formatInArg and formatOutArg are also used by formatdate.
      	String workdaysArg = null;
      	String formatInArg = null;
      	String formatOutArg = null;
      	String calendarArg = null;
      	// startDateArg and formatArg hold the optional date and format of maximum and minimum.
      	String startDateArg = null;
      	// suffixArg belongs to basename, encodingArg to loadfile and scopeArg to serialnumber;
      	// each is set only when its optional argument is present.
      	String suffixArg = null;
        String encodingArg = null;
      	String scopeArg = null;
      	String substrLength = null;
      	// typeArg is the optional last argument of the math functions, and decimalsArg is round's
      	// optional decimal count.
      	String decimalsArg = null;
      
        try {
            // Initial value of the decision. Every matched case assigns its own number and the
            // default branch throws, so this starting 64 never decides anything on its own.
            int alt64=64;
            // Decides only on the type of the next token and does not consume it. Types 12 and 16
            // to 77 are keywords (see tokenNames) and select alternatives 1 to 63 in order; the
            // six literal-like types select alternative 64.
            switch ( input.LA(1) ) {
            // Type 12 is 'concat'. Types 13 to 15, that is '(' ',' and ')', can never start an
            // expression, so they have no case here and fall to the default branch.
            case 12:
                {
                alt64=1;
                }
                break;
            // From here on, token type t selects alternative t - 14: type 16 'change' gives 2, and
            // type 77 'expm1' gives 63.
            case 16:
                {
                alt64=2;
                }
                break;
            case 17:
                {
                alt64=3;
                }
                break;
            case 18:
                {
                alt64=4;
                }
                break;
            // Type 18 is 'delete(' with the parenthesis included in the keyword, as are
            // 'formatnumber(' (19) and 'insert(' (20). Their alternatives therefore match no
            // separate '('.
            case 19:
                {
                alt64=5;
                }
                break;
            case 20:
                {
                alt64=6;
                }
                break;
            case 21:
                {
                alt64=7;
                }
                break;
            case 22:
                {
                alt64=8;
                }
                break;
            case 23:
                {
                alt64=9;
                }
                break;
            case 24:
                {
                alt64=10;
                }
                break;
            case 25:
                {
                alt64=11;
                }
                break;
            case 26:
                {
                alt64=12;
                }
                break;
            case 27:
                {
                alt64=13;
                }
                break;
            case 28:
                {
                alt64=14;
                }
                break;
            case 29:
                {
                alt64=15;
                }
                break;
            case 30:
                {
                alt64=16;
                }
                break;
            case 31:
                {
                alt64=17;
                }
                break;
            case 32:
                {
                alt64=18;
                }
                break;
            case 33:
                {
                alt64=19;
                }
                break;
            case 34:
                {
                alt64=20;
                }
                break;
            case 35:
                {
                alt64=21;
                }
                break;
            case 36:
                {
                alt64=22;
                }
                break;
            case 37:
                {
                alt64=23;
                }
                break;
            case 38:
                {
                alt64=24;
                }
                break;
            case 39:
                {
                alt64=25;
                }
                break;
            case 40:
                {
                alt64=26;
                }
                break;
            case 41:
                {
                alt64=27;
                }
                break;
            case 42:
                {
                alt64=28;
                }
                break;
            case 43:
                {
                alt64=29;
                }
                break;
            case 44:
                {
                alt64=30;
                }
                break;
            case 45:
                {
                alt64=31;
                }
                break;
            case 46:
                {
                alt64=32;
                }
                break;
            case 47:
                {
                alt64=33;
                }
                break;
            case 48:
                {
                alt64=34;
                }
                break;
            case 49:
                {
                alt64=35;
                }
                break;
            case 50:
                {
                alt64=36;
                }
                break;
            case 51:
                {
                alt64=37;
                }
                break;
            case 52:
                {
                alt64=38;
                }
                break;
            case 53:
                {
                alt64=39;
                }
                break;
            case 54:
                {
                alt64=40;
                }
                break;
            case 55:
                {
                alt64=41;
                }
                break;
            case 56:
                {
                alt64=42;
                }
                break;
            case 57:
                {
                alt64=43;
                }
                break;
            case 58:
                {
                alt64=44;
                }
                break;
            case 59:
                {
                alt64=45;
                }
                break;
            case 60:
                {
                alt64=46;
                }
                break;
            case 61:
                {
                alt64=47;
                }
                break;
            case 62:
                {
                alt64=48;
                }
                break;
            case 63:
                {
                alt64=49;
                }
                break;
            case 64:
                {
                alt64=50;
                }
                break;
            case 65:
                {
                alt64=51;
                }
                break;
            case 66:
                {
                alt64=52;
                }
                break;
            case 67:
                {
                alt64=53;
                }
                break;
            case 68:
                {
                alt64=54;
                }
                break;
            case 69:
                {
                alt64=55;
                }
                break;
            case 70:
                {
                alt64=56;
                }
                break;
            case 71:
                {
                alt64=57;
                }
                break;
            case 72:
                {
                alt64=58;
                }
                break;
            case 73:
                {
                alt64=59;
                }
                break;
            case 74:
                {
                alt64=60;
                }
                break;
            case 75:
                {
                alt64=61;
                }
                break;
            case 76:
                {
                alt64=62;
                }
                break;
            case 77:
                {
                alt64=63;
                }
                break;
            // All six literal-like token types are handled by atom. STR_ESC and STR_ESC2 (types 10
            // and 11) are not listed, so such a token arriving here falls to the default branch.
            case StringLiteral:
            case StringLiteral2:
            case Variable:
            case OptionalArgument:
            case BOOL:
            case NUMBER:
                {
                alt64=64;
                }
                break;
            // Any other type cannot start an expression: end of input, or ',' or ')' in an
            // argument slot. For concat('a',) the token after the comma is ')' and ends up here.
            default:
                // The long text is only the message of the exception, listing the rule's
                // alternatives for diagnostics; 55 and 0 are the decision and state numbers stored
                // with it. The throw is caught at the end of this method, so the caller receives
                // null rather than the exception.
                NoViableAltException nvae =
                    new NoViableAltException("51:1: expr returns [String value] : ( 'concat' '(' value1= expr ',' value2= expr ')' | 'change' '(' svalue= expr ',' pattern= expr ',' replacement= expr ( ',' from= expr ',' to= expr )? ')' | 'compress' '(' svalue= expr ')' | 'delete(' svalue= expr ',' pos= expr ',' length= expr ')' | 'formatnumber(' svalue= expr ',' format= expr ( ',' locale= expr )? ')' | 'insert(' svalue1= expr ',' svalue2= expr ',' position= expr ')' | 'instr' '(' svalue= expr ',' pattern= expr ( ',' position= expr )? ')' | 'pad' '(' svalue= expr ',' length= expr ( ',' c= expr ( ',' position= expr )? )? ')' | 'generate' '(' length= expr ( ',' c= expr )? ')' | 'left' '(' svalue= expr ')' | 'right' '(' svalue= expr ')' | 'length' '(' svalue= expr ')' | 'lowercase' '(' svalue= expr ')' | 'uppercase' '(' svalue= expr ')' | 'overwrite' '(' svalue= expr ',' position= expr ',' replacement= expr ')' | 'substr' '(' svalue= expr ',' position= expr ( ',' length= expr )? ')' | 'trim' '(' svalue= expr ')' | 'dateadd' '(' date= expr ',' svalue= expr ',' unit= expr ( ',' formatin= expr ( ',' wdonly= expr ( ',' calendar= expr ( ',' formatout= expr )? )? )? )? ')' | 'datesub' '(' date= expr ',' svalue= expr ',' unit= expr ( ',' formatin= expr ( ',' wdonly= expr ( ',' calendar= expr ( ',' formatout= expr )? )? )? )? ')' | 'datetime' '(' format= expr ')' | 'maximum' '(' unit= expr ( ',' sdate= expr ( ',' format= expr )? )? ')' | 'minimum' '(' unit= expr ( ',' sdate= expr ( ',' format= expr )? )? ')' | 'roll' '(' date= expr ',' svalue= expr ',' unit= expr ( ',' formatin= expr ( ',' wdonly= expr ( ',' calendar= expr ( ',' formatout= expr )? )? )? )? ')' | 'formatdate' '(' date= expr ( ',' formatin= expr ( ',' formatout= expr )? )? ')' | 'basename' '(' file= expr ( ',' suffix= expr )? ')' | 'dirname' '(' file= expr ')' | 'loadfile' '(' file= expr ( ',' encoding= expr )? ')' | 'serialnumber' '(' sid= expr ( ',' sscope= expr )? ')' | 'uuid' '(' ')' | 'ifset' '(' arg1= expr ',' operator= expr ',' arg2= expr ',' thenvalue= expr ',' elsevalue= expr ')' | 'getvar' '(' arg1= expr ')' | 'getref' '(' arg1= expr ')' | 'getscheme' '(' attr= expr ',' oid= expr ')' | 'getsystemelement' '(' attr= expr ',' oid= expr ')' | 'getactivity' '(' attr= expr ',' oid= expr ')' | 'getorder' '(' attr= expr ',' oid= expr ')' | 'gettest' '(' attr= expr ',' oid= expr ')' | 'gettestcase' '(' attr= expr ',' oid= expr ')' | 'abs' '(' svalue= expr ( ',' type= expr )? ')' | 'add' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'ceil' '(' svalue= expr ( ',' type= expr )? ')' | 'div' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'max' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'min' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'mod' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'mult' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'random' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'round' '(' svalue= expr ( ',' dec= expr ( ',' type= expr )? )? ')' | 'sign' '(' svalue= expr ( ',' type= expr )? ')' | 'sub' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'sqrt' '(' svalue= expr ( ',' type= expr )? ')' | 'pow' '(' svalue1= expr ',' svalue2= expr ( ',' type= expr )? ')' | 'sin' '(' svalue= expr ( ',' type= expr )? ')' | 'sinh' '(' svalue= expr ( ',' type= expr )? ')' | 'cos' '(' svalue= expr ( ',' type= expr )? ')' | 'cosh' '(' svalue= expr ( ',' type= expr )? ')' | 'tan' '(' svalue= expr ( ',' type= expr )? ')' | 'tanh' '(' svalue= expr ( ',' type= expr )? ')' | 'loge' '(' svalue= expr ( ',' type= expr )? ')' | 'log10' '(' svalue= expr ( ',' type= expr )? ')' | 'log1p' '(' svalue= expr ( ',' type= expr )? ')' | 'exp' '(' svalue= expr ( ',' type= expr )? ')' | 'expm1' '(' svalue= expr ( ',' type= expr )? ')' | e2= atom );", 55, 0, input);

                throw nvae;
            }

            // Runs the chosen alternative. Each keyword branch matches the keyword, '(' and the
            // comma-separated arguments up to ')' before it creates any task, so a syntax error in
            // the outer call stops that call's task from running. Tasks of nested calls already
            // parsed have still run.
            switch (alt64) {
                case 1 :
                    {
                    // Consumes 'concat' and then '(' as two separate tokens. The follow set passed
                    // with each match guides recovery if the expected token is missing.
                    match(input,12,FOLLOW_12_in_expr74); 
                    match(input,13,FOLLOW_13_in_expr76); 
                    pushFollow(FOLLOW_expr_in_expr80);
                    // The first argument is a full expression, so calls nest: in
                    // concat(concat('a','b'),'c') the inner concat is evaluated to its result
                    // before the comma is matched.
                    value1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr82); 
                    pushFollow(FOLLOW_expr_in_expr86);
                    // Second operand, evaluated only after the comma between the two arguments has
                    // been consumed.
                    value2=expr();

                    _fsp--;

                    // Both arguments must be present; concat with a third argument fails here
                    // because ',' is seen where ')' is required.
                    match(input,15,FOLLOW_15_in_expr88); 

                      	  	  // Each alternative builds a fresh task object, so no task state
                      	  	  // carries over from one call to the next. The project and owning
                      	  	  // target are set before perform so the task belongs to the same
                      	  	  // project whose property is read afterwards.
                      	  	  ConcatTask task = new ConcatTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue1(value1);
          	  	  task.setValue2(value2);
            	  // Every task alternative reports into this one property name. Nested calls do
            	  // not clash: all arguments were evaluated and copied into locals before this
            	  // task runs, and the value is read back right after perform. After a parse, the
            	  // property is left holding the result of the last task that ran, which is the
            	  // outermost call.
            	  task.setProperty("__FUNCTMP__");
                  // Sets the name Ant shows for this task in log and error output.
                  task.setTaskName("Function: concat");
                  // perform() is Ant's wrapper that fires task events around execute. A
                  // BuildException or other runtime exception it raises is not a
                  // RecognitionException, so it is not caught here and passes out through expr and
                  // tdexpr.
                  task.perform();
                  // The result is taken from the project rather than from the task. If the task
                  // does not set the property, value becomes whatever __FUNCTMP__ already held, or
                  // null if it was never set.
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 2 :
                    {
                    // Alternative 2: change(value, pattern, replacement [, from, to]). The three
                    // required arguments are matched with their commas in fixed order.
                    match(input,16,FOLLOW_16_in_expr95); 
                    match(input,13,FOLLOW_13_in_expr97); 
                    pushFollow(FOLLOW_expr_in_expr101);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr103); 
                    pushFollow(FOLLOW_expr_in_expr107);
                    pattern=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr109); 
                    pushFollow(FOLLOW_expr_in_expr113);
                    replacement=expr();

                    _fsp--;

                    // The optional pair is decided with one token of lookahead: a ',' after the
                    // replacement enters the block, anything else goes on to ')'. Since from and
                    // to are parsed together, giving from also requires to; change(s,p,r,1) fails
                    // when ')' appears where the second ',' is expected.
                    int alt1=2;
                    int LA1_0 = input.LA(1);

                    if ( (LA1_0==14) ) {
                        alt1=1;
                    }
                    switch (alt1) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr116); 
                            pushFollow(FOLLOW_expr_in_expr120);
                            from=expr();

                            _fsp--;

                            match(input,14,FOLLOW_14_in_expr122); 
                            pushFollow(FOLLOW_expr_in_expr126);
                            to=expr();

                            _fsp--;


                            }
                            break;

                    }

                    // Closing parenthesis for both forms, with or without the range pair.
                    match(input,15,FOLLOW_15_in_expr132); 

                      	  	  ChangeTask task = new ChangeTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	  task.setPattern(pattern);
          	  	  task.setReplacement(replacement);
          	  	  
          	  	  // The range is applied only when both bounds are real values. If either is null
          	  	  // or the placeholder, neither setter runs. For change(s,p,r,OPT,5), writing OPT
          	  	  // for an OptionalArgument token, to is "5" but from is the sentinel, so no range
          	  	  // is set at all.
          	  	  if(to!=null && to!=OPTIONAL && from!=null && from!=OPTIONAL) {
          	  		task.setFrom(from);
          	  		task.setTo(to);
          	  	  }
          	  	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: change");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 3 :
                    {
                    // Alternative 3: compress takes exactly one argument; a comma after it fails
                    // at the ')' match.
                    match(input,17,FOLLOW_17_in_expr139); 
                    match(input,13,FOLLOW_13_in_expr141); 
                    pushFollow(FOLLOW_expr_in_expr145);
                    svalue=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr147); 

                      	  	  CompressTask task = new CompressTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // The argument is passed unchanged, so a placeholder argument reaches the task
          	  	  // as the sentinel object.
          	  	  task.setValue(svalue);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: compress");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 4 :
                    {
                    // Token 18 already contains the opening parenthesis ('delete(' in tokenNames),
                    // so unlike concat no separate '(' is matched and the value expression follows
                    // at once.
                    match(input,18,FOLLOW_18_in_expr154); 
                    pushFollow(FOLLOW_expr_in_expr158);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr160); 
                    pushFollow(FOLLOW_expr_in_expr164);
                    pos=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr166); 
                    pushFollow(FOLLOW_expr_in_expr170);
                    length=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr172); 

                      	  	  DeleteTask task = new DeleteTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	  // Position and length are passed on as the raw argument strings. This method
          	  	  // parses neither of them, so any numeric check happens inside the task.
          	  	  task.setPosition(pos);
          	  	  task.setLength(length);
          	  	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: delete");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 5 :
                    {
                    // Token 19 is 'formatnumber(' with its parenthesis, so the value expression
                    // comes straight after the keyword.
                    match(input,19,FOLLOW_19_in_expr179); 
                    pushFollow(FOLLOW_expr_in_expr183);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr185); 
                    pushFollow(FOLLOW_expr_in_expr189);
                    format=expr();

                    _fsp--;

                    // Only a ',' after the format opens the optional locale argument; otherwise
                    // locale stays null.
                    int alt2=2;
                    int LA2_0 = input.LA(1);

                    if ( (LA2_0==14) ) {
                        alt2=1;
                    }
                    switch (alt2) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr192); 
                            pushFollow(FOLLOW_expr_in_expr196);
                            locale=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr200); 

                      	  	  FormatNumberTask task = new FormatNumberTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // An empty or null value leaves the task's value unset instead of failing.
          	  	  // Otherwise new BigDecimal parses the text: "1234.5" becomes 1234.5, while text
          	  	  // such as "abc" throws NumberFormatException, which is not caught in this
          	  	  // method.
          	  	  if(svalue!=null && !svalue.isEmpty()) {
          	  	  	task.setValue(new BigDecimal(svalue));
          	  	  }
          	  	  // setFormat is called only for a non-empty format string; an empty literal
          	  	  // leaves the format setter uncalled.
          	  	  if(format!=null && !format.isEmpty())
          	  	  	task.setFormat(format);
          	  	  	
          	  	  // The locale is applied only when it was written, is not the placeholder and is
          	  	  // not empty; formatnumber(v,f) and formatnumber(v,f,OPT) both leave the locale
          	  	  // unset.
          	  	  if(locale!=null && locale!=OPTIONAL && !locale.isEmpty())
          	  	  	task.setLocale(locale);
          	  	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: formatnumber");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 6 :
                    {
                    // Token 20 is 'insert(' with its parenthesis; all three arguments are
                    // required.
                    match(input,20,FOLLOW_20_in_expr207); 
                    pushFollow(FOLLOW_expr_in_expr211);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr213); 
                    pushFollow(FOLLOW_expr_in_expr217);
                    svalue2=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr219); 
                    pushFollow(FOLLOW_expr_in_expr223);
                    position=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr225); 

                      	  	  InsertTask task = new InsertTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // The first argument goes to value1 and the second to value2 as evaluated, and
          	  	  // the position stays a string for the task to interpret.
          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);
          	  	  task.setPosition(position);
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: insert");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 7 :
                    {
                    // Alternative 7: instr(value, pattern [, position]); the first two arguments
                    // are required.
                    match(input,21,FOLLOW_21_in_expr232); 
                    match(input,13,FOLLOW_13_in_expr234); 
                    pushFollow(FOLLOW_expr_in_expr238);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr240); 
                    pushFollow(FOLLOW_expr_in_expr244);
                    pattern=expr();

                    _fsp--;

                    // One token of lookahead decides whether a start position follows; without a
                    // ',' positionArg keeps its initial null.
                    int alt3=2;
                    int LA3_0 = input.LA(1);

                    if ( (LA3_0==14) ) {
                        alt3=1;
                    }
                    switch (alt3) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr247); 
                            pushFollow(FOLLOW_expr_in_expr251);
                            positionArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr255); 

                      	  	  InstrTask task = new InstrTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	  task.setPattern(pattern);
          	  	  
          	  	  // The position is converted with Integer.parseInt, so instr(s,p,"3") passes 3. A
          	  	  // non-integer such as "3.0" throws NumberFormatException out of the parser,
          	  	  // while null and the placeholder skip the call.
          	  	  if(positionArg!=null && positionArg!=OPTIONAL)
          	  	  	task.setPosition(Integer.parseInt(positionArg));
          	  	  	  
                  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: instr");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 8 :
                    {
                    // Alternative 8: pad(value, length [, char [, position]]). The position can
                    // only be given after a fill character, which may be a placeholder.
                    match(input,22,FOLLOW_22_in_expr262); 
                    match(input,13,FOLLOW_13_in_expr264); 
                    pushFollow(FOLLOW_expr_in_expr268);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr270); 
                    pushFollow(FOLLOW_expr_in_expr275);
                    length=expr();

                    _fsp--;

                    // Outer optional block: a ',' after the length means a fill character follows.
                    int alt5=2;
                    int LA5_0 = input.LA(1);

                    if ( (LA5_0==14) ) {
                        alt5=1;
                    }
                    switch (alt5) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr278); 
                            pushFollow(FOLLOW_expr_in_expr282);
                            c=expr();

                            _fsp--;

                             // Copied right away into fillChar, which the task setup below reads;
                             // generate does the same, so both alternatives use one variable.
                             fillChar = c; 
                            // Inner optional, examined only once a fill character has been read.
                            // pad(s,10,'*',p) sets both, while pad(s,10,OPT,p) keeps the task's
                            // fill unset but still passes p as the position.
                            int alt4=2;
                            int LA4_0 = input.LA(1);

                            if ( (LA4_0==14) ) {
                                alt4=1;
                            }
                            switch (alt4) {
                                case 1 :
                                    {
                                    match(input,14,FOLLOW_14_in_expr285); 
                                    pushFollow(FOLLOW_expr_in_expr289);
                                    positionArg=expr();

                                    _fsp--;


                                    }
                                    break;

                            }


                            }
                            break;

                    }

                    // One ')' closes all three forms: two, three or four arguments.
                    match(input,15,FOLLOW_15_in_expr296); 

                      	  	  PadTask task = new PadTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	  // The length is required and parsed immediately: pad(s,"8") passes 8. A
          	  	  // placeholder or a non-integer length throws NumberFormatException before the
          	  	  // task is performed.
          	  	  task.setLength(Integer.parseInt(length));
          	  	  
          	  	  // The fill character is passed as a String exactly as evaluated; this method
          	  	  // does not check its length.
          	  	  if(fillChar!=null && fillChar!=OPTIONAL)
          	  	  	task.setChar(fillChar);
          	  	  	
          	  	  // Unlike in instr, the position is passed as a string and is not parsed here.
          	  	  if(positionArg!=null && positionArg!=OPTIONAL)
          	  	  	task.setPosition(positionArg);
          	  	  	  
                  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: pad");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 9 :
                    {
                    // Alternative 9: generate(length [, char]). It has no input value, so the
                    // length is the only required argument.
                    match(input,23,FOLLOW_23_in_expr303); 
                    match(input,13,FOLLOW_13_in_expr305); 
                    pushFollow(FOLLOW_expr_in_expr309);
                    length=expr();

                    _fsp--;

                    // A ',' after the length means a fill character follows; otherwise fillChar
                    // keeps null.
                    int alt6=2;
                    int LA6_0 = input.LA(1);

                    if ( (LA6_0==14) ) {
                        alt6=1;
                    }
                    switch (alt6) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr312); 
                            pushFollow(FOLLOW_expr_in_expr317);
                            c=expr();

                            _fsp--;

                             // Same hand-off to fillChar as in pad.
                             fillChar = c; 

                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr322); 

                      	  	  GenerateTask task = new GenerateTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // The length is parsed at once, so generate("5",'-') passes 5. No value setter
          	  	  // is called, so the task works only from the length and the optional fill
          	  	  // character.
          	  	  task.setLength(Integer.parseInt(length));
          	  	  
          	  	  if(fillChar!=null && fillChar!=OPTIONAL)
          	  	  	task.setChar(fillChar);
          	  	  	  
                  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: pad");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 10 :
                    {
                    // Alternative 10: left(value) takes exactly one argument in this grammar, so a
                    // second argument fails at the ')' match.
                    match(input,24,FOLLOW_24_in_expr329); 
                    match(input,13,FOLLOW_13_in_expr331); 
                    pushFollow(FOLLOW_expr_in_expr335);
                    svalue=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr337); 

                      	  	  LeftTask task = new LeftTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: left");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 11 :
                    {
                    // Alternative 11: right(value), again with a single argument passed on
                    // unchanged.
                    match(input,25,FOLLOW_25_in_expr344); 
                    match(input,13,FOLLOW_13_in_expr346); 
                    pushFollow(FOLLOW_expr_in_expr350);
                    svalue=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr352); 

                      	  	  RightTask task = new RightTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: right");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 12 :
                    {
                    // Alternative 12: length(value). Its result comes back as a String like every
                    // other result, so feeding it into an argument that expr parses, such as pad's
                    // length, works only if that text is a valid integer.
                    match(input,26,FOLLOW_26_in_expr359); 
                    match(input,13,FOLLOW_13_in_expr361); 
                    pushFollow(FOLLOW_expr_in_expr365);
                    svalue=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr367); 

                      	  	  LengthTask task = new LengthTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: length");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 13 :
                    {
                    // Alternative 13: lowercase(value), one argument.
                    match(input,27,FOLLOW_27_in_expr374); 
                    match(input,13,FOLLOW_13_in_expr376); 
                    pushFollow(FOLLOW_expr_in_expr380);
                    svalue=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr382); 

                      	  	  LowercaseTask task = new LowercaseTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: lowercase");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 14 :
                    {
                    // Alternative 14: uppercase(value), one argument.
                    match(input,28,FOLLOW_28_in_expr389); 
                    match(input,13,FOLLOW_13_in_expr391); 
                    pushFollow(FOLLOW_expr_in_expr395);
                    svalue=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr397); 

                      	  	  UppercaseTask task = new UppercaseTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: uppercase");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 15 :
                    {
                    // Alternative 15: overwrite(value, position, replacement), all three required.
                    match(input,29,FOLLOW_29_in_expr404); 
                    match(input,13,FOLLOW_13_in_expr406); 
                    pushFollow(FOLLOW_expr_in_expr410);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr412); 
                    pushFollow(FOLLOW_expr_in_expr416);
                    position=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr418); 
                    pushFollow(FOLLOW_expr_in_expr422);
                    replacement=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr424); 

                      	  	  OverwriteTask task = new OverwriteTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	  // The position is parsed to int here, so overwrite(s,"2",r) passes 2. This slot
          	  	  // has no OPTIONAL check, so a placeholder makes parseInt throw
          	  	  // NumberFormatException.
          	  	  task.setPosition(Integer.parseInt(position));
          	  	  task.setReplacement(replacement);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: overwrite");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 16 :
                    {
                    // Alternative 16: substr(value, position [, length]).
                    match(input,30,FOLLOW_30_in_expr431); 
                    match(input,13,FOLLOW_13_in_expr433); 
                    pushFollow(FOLLOW_expr_in_expr437);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr439); 
                    pushFollow(FOLLOW_expr_in_expr443);
                    position=expr();

                    _fsp--;

                    // The optional length is read into substrLength when a ',' follows the
                    // position.
                    int alt7=2;
                    int LA7_0 = input.LA(1);

                    if ( (LA7_0==14) ) {
                        alt7=1;
                    }
                    switch (alt7) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr446); 
                            pushFollow(FOLLOW_expr_in_expr450);
                            substrLength=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr454); 

                      	  	  SubstrTask task = new SubstrTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	  // Position and length both stay strings here: substr(s,2) calls only
          	  	  // setPosition, while substr(s,2,3) also calls setLength with "3".
          	  	  task.setPosition(position);
          	  	  
          	  	  if(substrLength!=null && substrLength!=OPTIONAL)
          	  	  	task.setLength(substrLength);
          	  	  	  
                  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: substr");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 17 :
                    {
                    // Alternative 17: trim(value), a single argument passed unchanged.
                    match(input,31,FOLLOW_31_in_expr461); 
                    match(input,13,FOLLOW_13_in_expr463); 
                    pushFollow(FOLLOW_expr_in_expr467);
                    svalue=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr469); 

                      	  	  TrimTask task = new TrimTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  task.setValue(svalue);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: trim");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 18 :
                    {
                    // Alternative 18: dateadd(date, amount, unit [, formatin [, wdonly [, calendar
                    // [, formatout]]]]). The four optional arguments are strictly positional and
                    // nested.
                    match(input,32,FOLLOW_32_in_expr486); 
                    match(input,13,FOLLOW_13_in_expr488); 
                    pushFollow(FOLLOW_expr_in_expr493);
                    date=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr495); 
                    pushFollow(FOLLOW_expr_in_expr499);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr501); 
                    pushFollow(FOLLOW_expr_in_expr505);
                    unit=expr();

                    _fsp--;

                    // Each deeper block is entered only if the previous optional argument was read
                    // and another ',' follows. Giving formatout therefore requires the three
                    // before it, written as placeholders when they should stay unset.
                    int alt12=2;
                    int LA12_0 = input.LA(1);

                    if ( (LA12_0==14) ) {
                        alt12=1;
                    }
                    switch (alt12) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr508); 
                            pushFollow(FOLLOW_expr_in_expr512);
                            formatInArg=expr();

                            _fsp--;

                            // Second level: the workdays flag can only follow a formatin argument.
                            int alt11=2;
                            int LA11_0 = input.LA(1);

                            if ( (LA11_0==14) ) {
                                alt11=1;
                            }
                            switch (alt11) {
                                case 1 :
                                    {
                                    match(input,14,FOLLOW_14_in_expr515); 
                                    pushFollow(FOLLOW_expr_in_expr519);
                                    workdaysArg=expr();

                                    _fsp--;

                                    // Third level: the calendar can only follow the workdays flag.
                                    int alt10=2;
                                    int LA10_0 = input.LA(1);

                                    if ( (LA10_0==14) ) {
                                        alt10=1;
                                    }
                                    switch (alt10) {
                                        case 1 :
                                            {
                                            match(input,14,FOLLOW_14_in_expr522); 
                                            pushFollow(FOLLOW_expr_in_expr526);
                                            calendarArg=expr();

                                            _fsp--;

                                            // Fourth level: formatout, the last argument dateadd
                                            // accepts; a further comma fails at ')'.
                                            int alt9=2;
                                            int LA9_0 = input.LA(1);

                                            if ( (LA9_0==14) ) {
                                                alt9=1;
                                            }
                                            switch (alt9) {
                                                case 1 :
                                                    {
                                                    match(input,14,FOLLOW_14_in_expr530); 
                                                    pushFollow(FOLLOW_expr_in_expr534);
                                                    formatOutArg=expr();

                                                    _fsp--;


                                                    }
                                                    break;

                                            }


                                            }
                                            break;

                                    }


                                    }
                                    break;

                            }


                            }
                            break;

                    }

                    // A single ')' closes the call at whatever depth the optional chain stopped.
                    match(input,15,FOLLOW_15_in_expr544); 

                      	  	  DateAddTask task = new DateAddTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
                  // The amount is parsed with Integer.parseInt: "3" becomes 3 and "-2" also
                  // parses. A decimal or a placeholder throws NumberFormatException out of the
                  // parser.
                  task.setValue(Integer.parseInt(svalue));              
                  task.setUnit(unit);
                    
                  // The setters run in a fixed order that differs from the argument order, and
                  // each is skipped for null or the placeholder. For dateadd(d,3,u,OPT,OPT,OPT,f)
                  // the only optional setters that run are setFormatOut and setDate.
                  if(formatOutArg!=null && formatOutArg!=OPTIONAL)
                  	task.setFormatOut(formatOutArg);
                    
                  // Boolean.parseBoolean returns true only for "true" in any letter case; "yes" or
                  // "1" give false rather than an error.
                  if(workdaysArg!=null && workdaysArg!=OPTIONAL)
                  	task.setWorkdaysonly(Boolean.parseBoolean(workdaysArg));
                    
                  if(calendarArg!=null && calendarArg!=OPTIONAL)
                  	task.setCalendar(calendarArg);
                    
                  // The date argument is required by the grammar, but writing the placeholder
                  // leaves setDate uncalled.
                  if(date!=null && date!=OPTIONAL)
                  	task.setDate(date);
                                    
              	  // formatin is applied last, after the date it describes has been handed over.
              	  if(formatInArg!=null && formatInArg!=OPTIONAL)
              	  	task.setFormatIn(formatInArg);
              	  	      	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: dateadd");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 19 :
                    {
                    // Alternative 19: datesub takes exactly the same arguments as dateadd and
                    // differs only in the task it runs.
                    match(input,33,FOLLOW_33_in_expr551); 
                    match(input,13,FOLLOW_13_in_expr553); 
                    pushFollow(FOLLOW_expr_in_expr558);
                    date=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr560); 
                    pushFollow(FOLLOW_expr_in_expr564);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr566); 
                    pushFollow(FOLLOW_expr_in_expr570);
                    unit=expr();

                    _fsp--;

                    // Same nested optional chain as dateadd, decided by ',' lookahead at each
                    // level.
                    int alt16=2;
                    int LA16_0 = input.LA(1);

                    if ( (LA16_0==14) ) {
                        alt16=1;
                    }
                    switch (alt16) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr573); 
                            pushFollow(FOLLOW_expr_in_expr577);
                            formatInArg=expr();

                            _fsp--;

                            int alt15=2;
                            int LA15_0 = input.LA(1);

                            if ( (LA15_0==14) ) {
                                alt15=1;
                            }
                            switch (alt15) {
                                case 1 :
                                    {
                                    match(input,14,FOLLOW_14_in_expr580); 
                                    pushFollow(FOLLOW_expr_in_expr584);
                                    workdaysArg=expr();

                                    _fsp--;

                                    int alt14=2;
                                    int LA14_0 = input.LA(1);

                                    if ( (LA14_0==14) ) {
                                        alt14=1;
                                    }
                                    switch (alt14) {
                                        case 1 :
                                            {
                                            match(input,14,FOLLOW_14_in_expr587); 
                                            pushFollow(FOLLOW_expr_in_expr591);
                                            calendarArg=expr();

                                            _fsp--;

                                            int alt13=2;
                                            int LA13_0 = input.LA(1);

                                            if ( (LA13_0==14) ) {
                                                alt13=1;
                                            }
                                            switch (alt13) {
                                                case 1 :
                                                    {
                                                    match(input,14,FOLLOW_14_in_expr595); 
                                                    pushFollow(FOLLOW_expr_in_expr599);
                                                    formatOutArg=expr();

                                                    _fsp--;


                                                    }
                                                    break;

                                            }


                                            }
                                            break;

                                    }


                                    }
                                    break;

                            }


                            }
                            break;

                    }

                    // Closes datesub after zero to four optional arguments.
                    match(input,15,FOLLOW_15_in_expr609); 

                      	  	  DateSubTask task = new DateSubTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
                  // Amount parsing and the order of the setters match dateadd; datesub(d,"7",u)
                  // passes 7.
                  task.setValue(Integer.parseInt(svalue));              
                  task.setUnit(unit);
                    
                  if(formatOutArg!=null && formatOutArg!=OPTIONAL)
                  	task.setFormatOut(formatOutArg);
                    
                  // "TRUE" and "true" both enable the flag, and any other text disables it.
                  if(workdaysArg!=null && workdaysArg!=OPTIONAL)
                  	task.setWorkdaysonly(Boolean.parseBoolean(workdaysArg));
                    
                  if(calendarArg!=null && calendarArg!=OPTIONAL)
                  	task.setCalendar(calendarArg);
                    
                  // As in dateadd, a placeholder date skips setDate.
                  if(date!=null && date!=OPTIONAL)
                  	task.setDate(date);
                                    
              	  if(formatInArg!=null && formatInArg!=OPTIONAL)
              	  	task.setFormatIn(formatInArg);
              	  	      	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: datesub");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 20 :
                    {
                    // Alternative 20: datetime(format) has exactly one argument. datetime() fails
                    // because ')' cannot start an expression and ends in expr's default branch.
                    match(input,34,FOLLOW_34_in_expr616); 
                    match(input,13,FOLLOW_13_in_expr618); 
                    pushFollow(FOLLOW_expr_in_expr622);
                    format=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr625); 

                      	  	  DateTimeTask task = new DateTimeTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // Only the placeholder is filtered here, so datetime(OPT) leaves the format
          	  	  // unset while any other value, including an empty string, is passed on.
          	  	  if(format!=OPTIONAL)
          	  	  	task.setFormat(format);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: datetime");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 21 :
                    {
                    // Alternative 21: maximum(unit [, date [, format]]).
                    match(input,35,FOLLOW_35_in_expr632); 
                    match(input,13,FOLLOW_13_in_expr634); 
                    pushFollow(FOLLOW_expr_in_expr638);
                    unit=expr();

                    _fsp--;

                    // The start date is optional; the format block below is reachable only after a
                    // date argument.
                    int alt18=2;
                    int LA18_0 = input.LA(1);

                    if ( (LA18_0==14) ) {
                        alt18=1;
                    }
                    switch (alt18) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr641); 
                            pushFollow(FOLLOW_expr_in_expr645);
                            startDateArg=expr();

                            _fsp--;

                            // Inner optional: the format, which requires a date or placeholder
                            // before it.
                            int alt17=2;
                            int LA17_0 = input.LA(1);

                            if ( (LA17_0==14) ) {
                                alt17=1;
                            }
                            switch (alt17) {
                                case 1 :
                                    {
                                    match(input,14,FOLLOW_14_in_expr648); 
                                    pushFollow(FOLLOW_expr_in_expr652);
                                    formatArg=expr();

                                    _fsp--;


                                    }
                                    break;

                            }


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr659); 

                      	  	  MaximumTask task = new MaximumTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // The unit is required and passed directly. The format and date follow only if
          	  	  // real values were supplied, so maximum(u) calls neither setter.
          	  	  task.setUnit(unit);
          	  	  
          	  	  // The format is set before the date, the reverse of the argument order; the
          	  	  // setters do not depend on each other here.
          	  	  if(formatArg!=null && formatArg!=OPTIONAL)
          	  	  	task.setFormat(formatArg);
          	  	  	
          	  	  if(startDateArg!=null && startDateArg!=OPTIONAL)
          	  	  	task.setDate(startDateArg);
                  
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: maximum");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 22 :
                    {
                    // Alternative 22: minimum(unit [, date [, format]]) has the same shape as
                    // maximum.
                    match(input,36,FOLLOW_36_in_expr666); 
                    match(input,13,FOLLOW_13_in_expr668); 
                    pushFollow(FOLLOW_expr_in_expr672);
                    unit=expr();

                    _fsp--;

                    // The date is optional; a format is possible only after it.
                    int alt20=2;
                    int LA20_0 = input.LA(1);

                    if ( (LA20_0==14) ) {
                        alt20=1;
                    }
                    switch (alt20) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr675); 
                            pushFollow(FOLLOW_expr_in_expr679);
                            startDateArg=expr();

                            _fsp--;

                            int alt19=2;
                            int LA19_0 = input.LA(1);

                            if ( (LA19_0==14) ) {
                                alt19=1;
                            }
                            switch (alt19) {
                                case 1 :
                                    {
                                    match(input,14,FOLLOW_14_in_expr682); 
                                    pushFollow(FOLLOW_expr_in_expr686);
                                    formatArg=expr();

                                    _fsp--;


                                    }
                                    break;

                            }


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr693); 

                      	  	  MinimumTask task = new MinimumTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // Required unit, then the format and date setters, each skipped for null or the
          	  	  // placeholder, as in maximum.
          	  	  task.setUnit(unit);
          	  	  
          	  	  if(formatArg!=null && formatArg!=OPTIONAL)
          	  	  	task.setFormat(formatArg);
          	  	  	
          	  	  if(startDateArg!=null && startDateArg!=OPTIONAL)
          	  	  	task.setDate(startDateArg);
                  
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: minimum");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 23 :
                    {
                    // Alternative 23: roll has the same argument list and nesting as dateadd and
                    // datesub.
                    match(input,37,FOLLOW_37_in_expr700); 
                    match(input,13,FOLLOW_13_in_expr702); 
                    pushFollow(FOLLOW_expr_in_expr707);
                    date=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr709); 
                    pushFollow(FOLLOW_expr_in_expr713);
                    svalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr715); 
                    pushFollow(FOLLOW_expr_in_expr719);
                    unit=expr();

                    _fsp--;

                    // The same four-level optional chain as dateadd, each level gated by a ','
                    // lookahead.
                    int alt23=2;
                    int LA23_0 = input.LA(1);

                    if ( (LA23_0==14) ) {
                        alt23=1;
                    }
                    switch (alt23) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr722); 
                            pushFollow(FOLLOW_expr_in_expr726);
                            formatInArg=expr();

                            _fsp--;

                            int alt22=2;
                            int LA22_0 = input.LA(1);

                            if ( (LA22_0==14) ) {
                                alt22=1;
                            }
                            switch (alt22) {
                                case 1 :
                                    {
                                    match(input,14,FOLLOW_14_in_expr729); 
                                    pushFollow(FOLLOW_expr_in_expr733);
                                    workdaysArg=expr();

                                    _fsp--;

                                    int alt21=2;
                                    int LA21_0 = input.LA(1);

                                    if ( (LA21_0==14) ) {
                                        alt21=1;
                                    }
                                    switch (alt21) {
                                        case 1 :
                                            {
                                            match(input,14,FOLLOW_14_in_expr736); 
                                            pushFollow(FOLLOW_expr_in_expr740);
                                            calendarArg=expr();

                                            _fsp--;

                                            // alt20 and LA20_0 are declared again here; this is
                                            // legal because the block is a different scope from
                                            // the minimum branch that declares the same names.
                                            int alt20=2;
                                            int LA20_0 = input.LA(1);

                                            if ( (LA20_0==14) ) {
                                                alt20=1;
                                            }
                                            switch (alt20) {
                                                case 1 :
                                                    {
                                                    match(input,14,FOLLOW_14_in_expr744); 
                                                    pushFollow(FOLLOW_expr_in_expr748);
                                                    formatOutArg=expr();

                                                    _fsp--;


                                                    }
                                                    break;

                                            }


                                            }
                                            break;

                                    }


                                    }
                                    break;

                            }


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr758); 

                      	  	  RollTask task = new RollTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // The amount is parsed to int, so roll(d,"1",u) passes 1 and a non-integer
          	  	  // amount throws NumberFormatException.
          	  	  task.setValue(Integer.parseInt(svalue));
          	  	  task.setUnit(unit);
          	  	  
          	  	  if(formatOutArg!=null && formatOutArg!=OPTIONAL)
                  	task.setFormatOut(formatOutArg);
                    
	              // The workdays flag goes through Boolean.parseBoolean as in dateadd, so only
	              // "true" in any case sets it.
	              if(workdaysArg!=null && workdaysArg!=OPTIONAL)
	              	task.setWorkdaysonly(Boolean.parseBoolean(workdaysArg));
	                
	              if(calendarArg!=null && calendarArg!=OPTIONAL)
	              	task.setCalendar(calendarArg);
                    
	              // A placeholder date skips setDate, as in the other date functions.
	              if(date!=null && date!=OPTIONAL)
	              	task.setDate(date);
	                                    
	          	  if(formatInArg!=null && formatInArg!=OPTIONAL)
	          	  	task.setFormatIn(formatInArg);
                  
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: roll");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 24 :
                    {
                    // Alternative 24: formatdate(date [, formatin [, formatout]]).
                    match(input,38,FOLLOW_38_in_expr765); 
                    match(input,13,FOLLOW_13_in_expr767); 
                    pushFollow(FOLLOW_expr_in_expr772);
                    date=expr();

                    _fsp--;

                    // formatout can only be reached through formatin, so changing only the output
                    // format needs a placeholder for formatin.
                    int alt25=2;
                    int LA25_0 = input.LA(1);

                    if ( (LA25_0==14) ) {
                        alt25=1;
                    }
                    switch (alt25) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr775); 
                            pushFollow(FOLLOW_expr_in_expr779);
                            formatInArg=expr();

                            _fsp--;

                            // Inner level: the output format after the input format.
                            int alt24=2;
                            int LA24_0 = input.LA(1);

                            if ( (LA24_0==14) ) {
                                alt24=1;
                            }
                            switch (alt24) {
                                case 1 :
                                    {
                                    match(input,14,FOLLOW_14_in_expr782); 
                                    pushFollow(FOLLOW_expr_in_expr786);
                                    formatOutArg=expr();

                                    _fsp--;


                                    }
                                    break;

                            }


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr792); 

                      	  	  FormatDateTask task = new FormatDateTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
	              // All three inputs are optional at task level: a placeholder or missing argument
	              // skips the matching setter. For example, formatdate(d,OPT,f) sets only the date
	              // and the output format.
	              if(formatOutArg!=null && formatOutArg!=OPTIONAL)
	              	task.setFormatOut(formatOutArg);
	                                        
	              if(date!=null && date!=OPTIONAL)
	              	task.setDate(date);
	                                    
	          	  if(formatInArg!=null && formatInArg!=OPTIONAL)
	          	  	task.setFormatIn(formatInArg);
                  
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: formatdate");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 25 :
                    {
                    // Alternative 25: basename(file [, suffix]).
                    match(input,39,FOLLOW_39_in_expr809); 
                    match(input,13,FOLLOW_13_in_expr811); 
                    pushFollow(FOLLOW_expr_in_expr815);
                    file=expr();

                    _fsp--;

                    // A ',' after the path means a suffix follows; otherwise suffixArg keeps null.
                    int alt26=2;
                    int LA26_0 = input.LA(1);

                    if ( (LA26_0==14) ) {
                        alt26=1;
                    }
                    switch (alt26) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr818); 
                            pushFollow(FOLLOW_expr_in_expr822);
                            suffixArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr827); 

                          BasenameTask task = new BasenameTask();
                          task.setProject(antProject);
                          task.setOwningTarget(antTarget);
                      
                          // The path string is wrapped in a java.io.File, which does not touch the
                          // file system. new File(null) throws NullPointerException, so a null
                          // path stops here before the task runs.
                          task.setFile(new File(file));
                          
                          // The suffix is set only when given as a real value; basename(f) and
                          // basename(f,OPT) behave the same.
                          if(suffixArg!=null && suffixArg!=OPTIONAL)
                            task.setSuffix(suffixArg);

                          task.setProperty("__FUNCTMP__");
                          task.setTaskName("Function: basename");
                          task.perform();
                          value = antProject.getProperty("__FUNCTMP__");
                        
            	
                    }
                    break;
                case 26 :
                    {
                    // Alternative 26: dirname(file), exactly one argument.
                    match(input,40,FOLLOW_40_in_expr834); 
                    match(input,13,FOLLOW_13_in_expr836); 
                    pushFollow(FOLLOW_expr_in_expr840);
                    file=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr843); 

	                      DirnameTask task = new DirnameTask();
	                      task.setProject(antProject);
	                      task.setOwningTarget(antTarget);
	                  
	                      // As in basename, the path is wrapped in a File before being handed to
	                      // the task.
	                      task.setFile(new File(file));
	                      
	                      task.setProperty("__FUNCTMP__");
	                      task.setTaskName("Function: dirname");
	                      task.perform();
	                      value = antProject.getProperty("__FUNCTMP__");
                    
                    
            	
                    }
                    break;
                case 27 :
                    {
                    // Alternative 27: loadfile(file [, encoding]).
                    match(input,41,FOLLOW_41_in_expr860); 
                    match(input,13,FOLLOW_13_in_expr862); 
                    pushFollow(FOLLOW_expr_in_expr866);
                    file=expr();

                    _fsp--;

                    // A ',' after the path means an encoding follows.
                    int alt27=2;
                    int LA27_0 = input.LA(1);

                    if ( (LA27_0==14) ) {
                        alt27=1;
                    }
                    switch (alt27) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr869); 
                            pushFollow(FOLLOW_expr_in_expr873);
                            encodingArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr878); 

                      LoadFileTask task = new LoadFileTask();
                      task.setProject(antProject);
                      task.setOwningTarget(antTarget);
                  
                      // The path is wrapped in a File and set as the task's source file.
                      task.setSrcFile(new File(file));
                      
                      // Without a real encoding argument setEncoding is never called, so the
                      // task's own default applies.
                      if(encodingArg!=null && encodingArg!=OPTIONAL)
                        task.setEncoding(encodingArg);

                      task.setProperty("__FUNCTMP__");
                      task.setTaskName("Function: loadfile");
                      task.perform();
                      value = antProject.getProperty("__FUNCTMP__");
                    
            	
                    }
                    break;
                case 28 :
                    {
                    // Alternative 28: serialnumber(id [, scope]).
                    match(input,42,FOLLOW_42_in_expr885); 
                    match(input,13,FOLLOW_13_in_expr887); 
                    pushFollow(FOLLOW_expr_in_expr891);
                    sid=expr();

                    _fsp--;

                    // The scope is optional and read only when a ',' follows the id.
                    int alt28=2;
                    int LA28_0 = input.LA(1);

                    if ( (LA28_0==14) ) {
                        alt28=1;
                    }
                    switch (alt28) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr894); 
                            pushFollow(FOLLOW_expr_in_expr898);
                            scopeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr903); 

                      	  	  SerialNumberTask task = new SerialNumberTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  	  // The id is set unconditionally, even when it is the placeholder; only the scope
          	  	  // is optional.
          	  	  task.setId(sid);
          	  	  
          	  	  // The scope is forwarded only when it is neither absent nor the placeholder.
          	  	  if(scopeArg!=null && scopeArg!=OPTIONAL)
          	  	  	task.setScope(scopeArg);
          	  	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: serialnumber");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 29 :
                    {
                    // Alternative 29: uuid() takes no arguments.
                    match(input,43,FOLLOW_43_in_expr920); 
                    match(input,13,FOLLOW_13_in_expr922); 
                    // '(' is followed directly by ')', so uuid(x) is a syntax error.
                    match(input,15,FOLLOW_15_in_expr926); 

                      	  	  // No setters beyond the Ant context are needed. Each call creates
                      	  	  // and performs a new task, so two uuid() calls in one expression run
                      	  	  // the task twice.
                      	  	  UUIDTask task = new UUIDTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: uuid");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 30 :
                    {
                    // Alternative 30: ifset(arg1, operator, arg2, then, else), with all five
                    // arguments required.
                    match(input,44,FOLLOW_44_in_expr939); 
                    match(input,13,FOLLOW_13_in_expr941); 
                    pushFollow(FOLLOW_expr_in_expr945);
                    // All five arguments, including both branch values, are evaluated before the
                    // task runs. A nested call in the branch that is not chosen still executes:
                    // ifset(a,op,b,uuid(),loadfile(f)) runs both uuid and loadfile.
                    arg1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr947); 
                    pushFollow(FOLLOW_expr_in_expr951);
                    operator=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr953); 
                    pushFollow(FOLLOW_expr_in_expr957);
                    arg2=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr959); 
                    pushFollow(FOLLOW_expr_in_expr963);
                    // The then-value, evaluated in full whether or not the condition will select
                    // it.
                    thenvalue=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr965); 
                    pushFollow(FOLLOW_expr_in_expr969);
                    // The else-value, likewise evaluated before the task decides.
                    elsevalue=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr973); 

                      	  	  IfsetTask task = new IfsetTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  
          	  	  // All five values are passed as evaluated, with no OPTIONAL filtering, so a
          	  	  // placeholder reaches the task as the sentinel.
          	  	  task.setArg1(arg1);
          	  	  task.setArg2(arg2);
          	  	  task.setOperator(operator);
          	  	  task.setThenvalue(thenvalue);
          	  	  task.setElsevalue(elsevalue);
          	  	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: ifset");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                    
            	
                    }
                    break;
                case 31 :
                    {
                    // Alternative 31: getvar(name) reads a project property without creating a
                    // task and without touching __FUNCTMP__.
                    match(input,45,FOLLOW_45_in_expr984); 
                    match(input,13,FOLLOW_13_in_expr986); 
                    pushFollow(FOLLOW_expr_in_expr990);
                    arg1=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr992); 

                          // Wraps the evaluated name in ${...}: getvar('build.dir') builds
                          // "${build.dir}", which replaceProperties turns into that property's
                          // value. The name can itself be computed, so getvar(concat('a','b'))
                          // looks up the property ab.
                          String ref = "${"+arg1+"}";
                          
                          // Ant's replaceProperties leaves a reference to an undefined property
                          // unchanged, so an unknown name gives back the literal text "${name}"
                          // rather than null.
                          value = antProject.replaceProperties(ref);
                        
            	
                    }
                    break;
                case 32 :
                    {
                    // Alternative 32: getref takes one argument and uses the same construction as
                    // getvar.
                    match(input,46,FOLLOW_46_in_expr1002); 
                    match(input,13,FOLLOW_13_in_expr1004); 
                    pushFollow(FOLLOW_expr_in_expr1008);
                    arg1=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr1010); 

                          // Builds the same ${...} reference as getvar from the evaluated
                          // argument.
                          String ref = "${"+arg1+"}";
                          
                          // Expanded through the project exactly as in getvar, so getref and
                          // getvar give identical results for the same name.
                          value = antProject.replaceProperties(ref);
                        
            	
                    }
                    break;
                case 33 :
                    {
                    // Alternative 33: getscheme(attr, oid); both arguments are required.
                    match(input,47,FOLLOW_47_in_expr1030); 
                    match(input,13,FOLLOW_13_in_expr1032); 
                    pushFollow(FOLLOW_expr_in_expr1036);
                    attr=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1038); 
                    pushFollow(FOLLOW_expr_in_expr1042);
                    oid=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr1045); 

                          // Like every task alternative, this one builds a fresh task tied to the
                          // stored project and target.
                          GetSchemeAttributeTask task = new GetSchemeAttributeTask();
                          task.setProject(antProject);
                          task.setOwningTarget(antTarget);

                          // The attribute name and object id are passed on as evaluated strings;
                          // this method does not look them up itself.
                          task.setAttribute(attr);
                          task.setOid(oid);
                      
                          task.setProperty("__FUNCTMP__");
                          task.setTaskName("Function: getscheme");
                          task.perform();
                          value = antProject.getProperty("__FUNCTMP__");
                        
            	
                    }
                    break;
                case 34 :
                    {
                    // Alternative 34: getsystemelement(attr, oid), two required arguments.
                    match(input,48,FOLLOW_48_in_expr1052); 
                    match(input,13,FOLLOW_13_in_expr1054); 
                    pushFollow(FOLLOW_expr_in_expr1058);
                    attr=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1060); 
                    pushFollow(FOLLOW_expr_in_expr1064);
                    oid=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr1067); 

                          GetSystemelementItemAttributeTask task = new GetSystemelementItemAttributeTask();
                          task.setProject(antProject);
                          task.setOwningTarget(antTarget);

                          // Attribute and object id are handed over unchanged, as in getscheme.
                          task.setAttribute(attr);
                          task.setOid(oid);
                      
                          task.setProperty("__FUNCTMP__");
                          task.setTaskName("Function: getsystemelement");
                          task.perform();
                          value = antProject.getProperty("__FUNCTMP__");
                        
            	
                    }
                    break;
                case 35 :
                    {
                    // Alternative 35: getactivity(attr, oid), two required arguments.
                    match(input,49,FOLLOW_49_in_expr1074); 
                    match(input,13,FOLLOW_13_in_expr1076); 
                    pushFollow(FOLLOW_expr_in_expr1080);
                    attr=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1082); 
                    pushFollow(FOLLOW_expr_in_expr1086);
                    oid=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr1089); 

                          GetOrderAttributeTask task = new GetOrderAttributeTask();
                          task.setProject(antProject);
                          task.setOwningTarget(antTarget);

                          // Attribute and object id pass through as evaluated.
                          task.setAttribute(attr);
                          task.setOid(oid);
                      
                          task.setProperty("__FUNCTMP__");
                          task.setTaskName("Function: getactivity");
                          task.perform();
                          value = antProject.getProperty("__FUNCTMP__");
                        
            	
                    }
                    break;
                case 36 :
                    {
                    // Alternative 36: getorder(attr, oid), two required arguments.
                    match(input,50,FOLLOW_50_in_expr1096); 
                    match(input,13,FOLLOW_13_in_expr1098); 
                    pushFollow(FOLLOW_expr_in_expr1102);
                    attr=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1104); 
                    pushFollow(FOLLOW_expr_in_expr1108);
                    oid=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr1111); 

                          GetOrderAttributeTask task = new GetOrderAttributeTask();
                          task.setProject(antProject);
                          task.setOwningTarget(antTarget);

                          // Attribute and object id pass through unchanged.
                          task.setAttribute(attr);
                          task.setOid(oid);
                      
                          task.setProperty("__FUNCTMP__");
                          task.setTaskName("Function: getorder");
                          task.perform();
                          value = antProject.getProperty("__FUNCTMP__");
                        
            	
                    }
                    break;
                case 37 :
                    {
                    // Alternative 37: gettest(attr, oid), two required arguments.
                    match(input,51,FOLLOW_51_in_expr1118); 
                    match(input,13,FOLLOW_13_in_expr1120); 
                    pushFollow(FOLLOW_expr_in_expr1124);
                    attr=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1126); 
                    pushFollow(FOLLOW_expr_in_expr1130);
                    oid=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr1133); 

                          GetTestAttributeTask task = new GetTestAttributeTask();
                          task.setProject(antProject);
                          task.setOwningTarget(antTarget);

                          // Attribute and object id are set on the task as evaluated.
                          task.setAttribute(attr);
                          task.setOid(oid);
                      
                          task.setProperty("__FUNCTMP__");
                          task.setTaskName("Function: gettest");
                          task.perform();
                          value = antProject.getProperty("__FUNCTMP__");
                        
            	
                    }
                    break;
                case 38 :
                    {
                    // Alternative 38: gettestcase(attr, oid), two required arguments.
                    match(input,52,FOLLOW_52_in_expr1140); 
                    match(input,13,FOLLOW_13_in_expr1142); 
                    pushFollow(FOLLOW_expr_in_expr1146);
                    attr=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1148); 
                    pushFollow(FOLLOW_expr_in_expr1152);
                    oid=expr();

                    _fsp--;

                    match(input,15,FOLLOW_15_in_expr1155); 

                          GetTestcaseAttributeTask task = new GetTestcaseAttributeTask();
                          task.setProject(antProject);
                          task.setOwningTarget(antTarget);

                          // Attribute and object id are set unchanged, as in the other attribute
                          // getters.
                          task.setAttribute(attr);
                          task.setOid(oid);
                      
                          task.setProperty("__FUNCTMP__");
                          task.setTaskName("Function: gettest");
                          task.perform();
                          value = antProject.getProperty("__FUNCTMP__");
                        
            	
                    }
                    break;
                case 39 :
                    {
                    // Alternative 39: abs(value [, type]). The optional trailing type argument is
                    // shared by every math function from here to the end.
                    match(input,53,FOLLOW_53_in_expr1172); 
                    match(input,13,FOLLOW_13_in_expr1174); 
                    pushFollow(FOLLOW_expr_in_expr1178);
                    svalue=expr();

                    _fsp--;

                    // A single ',' of lookahead decides whether a type follows the value.
                    int alt29=2;
                    int LA29_0 = input.LA(1);

                    if ( (LA29_0==14) ) {
                        alt29=1;
                    }
                    switch (alt29) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1181); 
                            pushFollow(FOLLOW_expr_in_expr1185);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1190); 

                      	  	  AbsTask task = new AbsTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);
          	  	  
          	  	  // The type is forwarded only when it is a real value: abs("-4") and
          	  	  // abs("-4",OPT) both run without setType. The value itself stays a string for
          	  	  // the task to parse.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }
          	  	   	  	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: abs");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 40 :
                    {
                    // Alternative 40: add(value1, value2 [, type]). Both operands stay strings and
                    // are not parsed in this method.
                    match(input,54,FOLLOW_54_in_expr1197); 
                    match(input,13,FOLLOW_13_in_expr1199); 
                    pushFollow(FOLLOW_expr_in_expr1203);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1205); 
                    pushFollow(FOLLOW_expr_in_expr1209);
                    svalue2=expr();

                    _fsp--;

                    // The optional type after the second operand is detected by a ',' lookahead.
                    int alt30=2;
                    int LA30_0 = input.LA(1);

                    if ( (LA30_0==14) ) {
                        alt30=1;
                    }
                    switch (alt30) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1212); 
                            pushFollow(FOLLOW_expr_in_expr1216);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1221); 

                      	  	  AddTask task = new AddTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);

          	  	  // add(a,b) runs without a type, while add(a,b,t) additionally calls setType with
          	  	  // t.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: add");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 41 :
                    {
                    // Alternative 41: ceil(value [, type]).
                    match(input,55,FOLLOW_55_in_expr1228); 
                    match(input,13,FOLLOW_13_in_expr1230); 
                    pushFollow(FOLLOW_expr_in_expr1234);
                    svalue=expr();

                    _fsp--;

                    int alt31=2;
                    int LA31_0 = input.LA(1);

                    if ( (LA31_0==14) ) {
                        alt31=1;
                    }
                    switch (alt31) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1237); 
                            pushFollow(FOLLOW_expr_in_expr1241);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1246); 

                      	  	  CeilTask task = new CeilTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);
          	  	  
          	  	  task.setValue(svalue);
          	  	  
          	  	  // The same type rule as abs: null or the placeholder skips setType.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL)
          	  	  	task.setType(typeArg);
          	  	  	
            	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: ceil");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 42 :
                    {
                    // Alternative 42: div(value1, value2 [, type]). Operand order is kept: the
                    // first argument always goes to value1.
                    match(input,56,FOLLOW_56_in_expr1253); 
                    match(input,13,FOLLOW_13_in_expr1255); 
                    pushFollow(FOLLOW_expr_in_expr1259);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1261); 
                    pushFollow(FOLLOW_expr_in_expr1265);
                    svalue2=expr();

                    _fsp--;

                    int alt32=2;
                    int LA32_0 = input.LA(1);

                    if ( (LA32_0==14) ) {
                        alt32=1;
                    }
                    switch (alt32) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1268); 
                            pushFollow(FOLLOW_expr_in_expr1272);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1277); 

                      	  	  DivTask task = new DivTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  // Both operands are passed as text; no division happens in this method, so this
          	  	  // method itself never parses them or rejects a zero.
          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: div");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 43 :
                    {
                    // Alternative 43: max(value1, value2 [, type]).
                    match(input,57,FOLLOW_57_in_expr1284); 
                    match(input,13,FOLLOW_13_in_expr1286); 
                    pushFollow(FOLLOW_expr_in_expr1290);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1292); 
                    pushFollow(FOLLOW_expr_in_expr1296);
                    svalue2=expr();

                    _fsp--;

                    int alt33=2;
                    int LA33_0 = input.LA(1);

                    if ( (LA33_0==14) ) {
                        alt33=1;
                    }
                    switch (alt33) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1299); 
                            pushFollow(FOLLOW_expr_in_expr1303);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1308); 

                      	  	  MaxTask task = new MaxTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);

          	  	  // The type is forwarded only when given as a real value.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: max");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 44 :
                    {
                    // Alternative 44: min(value1, value2 [, type]).
                    match(input,58,FOLLOW_58_in_expr1315); 
                    match(input,13,FOLLOW_13_in_expr1317); 
                    pushFollow(FOLLOW_expr_in_expr1321);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1323); 
                    pushFollow(FOLLOW_expr_in_expr1327);
                    svalue2=expr();

                    _fsp--;

                    int alt34=2;
                    int LA34_0 = input.LA(1);

                    if ( (LA34_0==14) ) {
                        alt34=1;
                    }
                    switch (alt34) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1330); 
                            pushFollow(FOLLOW_expr_in_expr1334);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1339); 

                      	  	  MinTask task = new MinTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);

          	  	  // The type is forwarded only when given as a real value.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: min");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 45 :
                    {
                    // Alternative 45: mod(value1, value2 [, type]); the first argument goes to
                    // value1 and the second to value2.
                    match(input,59,FOLLOW_59_in_expr1346); 
                    match(input,13,FOLLOW_13_in_expr1348); 
                    pushFollow(FOLLOW_expr_in_expr1352);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1354); 
                    pushFollow(FOLLOW_expr_in_expr1358);
                    svalue2=expr();

                    _fsp--;

                    int alt35=2;
                    int LA35_0 = input.LA(1);

                    if ( (LA35_0==14) ) {
                        alt35=1;
                    }
                    switch (alt35) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1361); 
                            pushFollow(FOLLOW_expr_in_expr1365);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1370); 

                      	  	  ModTask task = new ModTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);

          	  	  // The type is forwarded only when given as a real value.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: mod");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 46 :
                    {
                    // Alternative 46: mult(value1, value2 [, type]).
                    match(input,60,FOLLOW_60_in_expr1377); 
                    match(input,13,FOLLOW_13_in_expr1379); 
                    pushFollow(FOLLOW_expr_in_expr1383);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1385); 
                    pushFollow(FOLLOW_expr_in_expr1389);
                    svalue2=expr();

                    _fsp--;

                    int alt36=2;
                    int LA36_0 = input.LA(1);

                    if ( (LA36_0==14) ) {
                        alt36=1;
                    }
                    switch (alt36) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1392); 
                            pushFollow(FOLLOW_expr_in_expr1396);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1401); 

                      	  	  MultTask task = new MultTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);

          	  	  // The type is forwarded only when given as a real value.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: mult");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 47 :
                    {
                    // Alternative 47: random(lower, upper [, type]). Unlike the other math
                    // functions, which pass strings, it parses its bounds to doubles here.
                    match(input,61,FOLLOW_61_in_expr1408); 
                    match(input,13,FOLLOW_13_in_expr1410); 
                    pushFollow(FOLLOW_expr_in_expr1414);
                    lower=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1416); 
                    pushFollow(FOLLOW_expr_in_expr1420);
                    upper=expr();

                    _fsp--;

                    // A ',' after the upper bound means a type follows.
                    int alt37=2;
                    int LA37_0 = input.LA(1);

                    if ( (LA37_0==14) ) {
                        alt37=1;
                    }
                    switch (alt37) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1423); 
                            pushFollow(FOLLOW_expr_in_expr1427);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1432); 

                      	  	  RandomTask task = new RandomTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  // Each bound is parsed with Double.parseDouble unless it is the placeholder:
          	  	  // random("1","6") sets 1.0 and 6.0, and random(OPT,"6") sets only the upper
          	  	  // bound. Text such as "x" throws NumberFormatException out of the parser.
          	  	  if(lower!=OPTIONAL)
          	  	  	task.setFrom(Double.parseDouble(lower));
          	  	  if(upper!=OPTIONAL)
          	  	  	task.setTo(Double.parseDouble(upper));

          	  	  // The type is applied after both bounds and only when it is a real value.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: random");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 48 :
                    {
                    // Alternative 48: round(value [, decimals [, type]]). The type can only be
                    // written after a decimals argument.
                    match(input,62,FOLLOW_62_in_expr1439); 
                    match(input,13,FOLLOW_13_in_expr1441); 
                    pushFollow(FOLLOW_expr_in_expr1445);
                    svalue=expr();

                    _fsp--;

                    // Outer optional: the decimals count.
                    int alt39=2;
                    int LA39_0 = input.LA(1);

                    if ( (LA39_0==14) ) {
                        alt39=1;
                    }
                    switch (alt39) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1448); 
                            pushFollow(FOLLOW_expr_in_expr1452);
                            decimalsArg=expr();

                            _fsp--;

                            // Inner optional: the type, reachable only after decimals, so
                            // round(v,OPT,t) is the way to give a type alone.
                            int alt38=2;
                            int LA38_0 = input.LA(1);

                            if ( (LA38_0==14) ) {
                                alt38=1;
                            }
                            switch (alt38) {
                                case 1 :
                                    {
                                    match(input,14,FOLLOW_14_in_expr1455); 
                                    pushFollow(FOLLOW_expr_in_expr1459);
                                    typeArg=expr();

                                    _fsp--;


                                    }
                                    break;

                            }


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1466); 

                      	  	  RoundTask task = new RoundTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  // Type and decimals are applied independently: round(v,OPT,t) sets only the
          	  	  // type, and round(v,"2") only the decimals.
          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
          	  	 
          	  	  // Decimals are parsed to int, so "2" becomes 2 and "2.5" throws
          	  	  // NumberFormatException before the task runs.
          	  	  if(decimalsArg!=null && decimalsArg!=OPTIONAL) {
          	  	  	task.setDecimals(Integer.parseInt(decimalsArg));
          	  	  }	
          	  	     	  	  	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: round");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 49 :
                    {
                    // Alternative 49: the keyword 'sign' with the usual value and optional type.
                    match(input,63,FOLLOW_63_in_expr1473); 
                    match(input,13,FOLLOW_13_in_expr1475); 
                    pushFollow(FOLLOW_expr_in_expr1479);
                    svalue=expr();

                    _fsp--;

                    int alt40=2;
                    int LA40_0 = input.LA(1);

                    if ( (LA40_0==14) ) {
                        alt40=1;
                    }
                    switch (alt40) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1482); 
                            pushFollow(FOLLOW_expr_in_expr1486);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1491); 

                      	  	  // The 'sign' keyword is backed by the Signum task; the value and
                      	  	  // optional type are forwarded unchanged.
                      	  	  SignumTask task = new SignumTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
          	  	     	  	  	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: sign");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 50 :
                    {
                    // Alternative 50: sub(value1, value2 [, type]).
                    match(input,64,FOLLOW_64_in_expr1498); 
                    match(input,13,FOLLOW_13_in_expr1500); 
                    pushFollow(FOLLOW_expr_in_expr1504);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1506); 
                    pushFollow(FOLLOW_expr_in_expr1510);
                    svalue2=expr();

                    _fsp--;

                    int alt41=2;
                    int LA41_0 = input.LA(1);

                    if ( (LA41_0==14) ) {
                        alt41=1;
                    }
                    switch (alt41) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1513); 
                            pushFollow(FOLLOW_expr_in_expr1517);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1522); 

                      	  	  SubTask task = new SubTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  // Operands are set in argument order: the first argument is value1, the second
          	  	  // value2.
          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: sub");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 51 :
                    {
                    // Alternative 51: sqrt(value [, type]).
                    match(input,65,FOLLOW_65_in_expr1529); 
                    match(input,13,FOLLOW_13_in_expr1531); 
                    pushFollow(FOLLOW_expr_in_expr1535);
                    svalue=expr();

                    _fsp--;

                    int alt42=2;
                    int LA42_0 = input.LA(1);

                    if ( (LA42_0==14) ) {
                        alt42=1;
                    }
                    switch (alt42) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1538); 
                            pushFollow(FOLLOW_expr_in_expr1542);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1547); 

                      	  	  // The value passes through as text, so any check for a negative
                      	  	  // number happens inside the task.
                      	  	  SqrtTask task = new SqrtTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
          	  	     	  	  	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: sqrt");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 52 :
                    {
                    // Alternative 52: pow(value1, value2 [, type]).
                    match(input,66,FOLLOW_66_in_expr1554); 
                    match(input,13,FOLLOW_13_in_expr1556); 
                    pushFollow(FOLLOW_expr_in_expr1560);
                    svalue1=expr();

                    _fsp--;

                    match(input,14,FOLLOW_14_in_expr1562); 
                    pushFollow(FOLLOW_expr_in_expr1566);
                    svalue2=expr();

                    _fsp--;

                    int alt43=2;
                    int LA43_0 = input.LA(1);

                    if ( (LA43_0==14) ) {
                        alt43=1;
                    }
                    switch (alt43) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1569); 
                            pushFollow(FOLLOW_expr_in_expr1573);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1578); 

                      	  	  PowTask task = new PowTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  // Argument order is preserved: pow(a,b) sets a as value1 and b as value2.
          	  	  task.setValue1(svalue1);
          	  	  task.setValue2(svalue2);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: pow");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 53 :
                    {
                    // Alternative 53: sin(value [, type]).
                    match(input,67,FOLLOW_67_in_expr1585); 
                    match(input,13,FOLLOW_13_in_expr1587); 
                    pushFollow(FOLLOW_expr_in_expr1591);
                    svalue=expr();

                    _fsp--;

                    int alt44=2;
                    int LA44_0 = input.LA(1);

                    if ( (LA44_0==14) ) {
                        alt44=1;
                    }
                    switch (alt44) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1594); 
                            pushFollow(FOLLOW_expr_in_expr1598);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1603); 

                      	  	  SinTask task = new SinTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: sin");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 54 :
                    {
                    // Alternative 54: sinh(value [, type]).
                    match(input,68,FOLLOW_68_in_expr1610); 
                    match(input,13,FOLLOW_13_in_expr1612); 
                    pushFollow(FOLLOW_expr_in_expr1616);
                    svalue=expr();

                    _fsp--;

                    int alt45=2;
                    int LA45_0 = input.LA(1);

                    if ( (LA45_0==14) ) {
                        alt45=1;
                    }
                    switch (alt45) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1619); 
                            pushFollow(FOLLOW_expr_in_expr1623);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1628); 

                      	  	  SinhTask task = new SinhTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: sinh");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 55 :
                    {
                    // Alternative 55: cos(value [, type]).
                    match(input,69,FOLLOW_69_in_expr1635); 
                    match(input,13,FOLLOW_13_in_expr1637); 
                    pushFollow(FOLLOW_expr_in_expr1641);
                    svalue=expr();

                    _fsp--;

                    int alt46=2;
                    int LA46_0 = input.LA(1);

                    if ( (LA46_0==14) ) {
                        alt46=1;
                    }
                    switch (alt46) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1644); 
                            pushFollow(FOLLOW_expr_in_expr1648);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1653); 

                      	  	  CosTask task = new CosTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: cos");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 56 :
                    {
                    // Alternative 56: cosh(value [, type]).
                    match(input,70,FOLLOW_70_in_expr1660); 
                    match(input,13,FOLLOW_13_in_expr1662); 
                    pushFollow(FOLLOW_expr_in_expr1666);
                    svalue=expr();

                    _fsp--;

                    int alt47=2;
                    int LA47_0 = input.LA(1);

                    if ( (LA47_0==14) ) {
                        alt47=1;
                    }
                    switch (alt47) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1669); 
                            pushFollow(FOLLOW_expr_in_expr1673);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1678); 

                      	  	  CoshTask task = new CoshTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: cosh");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 57 :
                    {
                    // Alternative 57: tan(value [, type]).
                    match(input,71,FOLLOW_71_in_expr1685); 
                    match(input,13,FOLLOW_13_in_expr1687); 
                    pushFollow(FOLLOW_expr_in_expr1691);
                    svalue=expr();

                    _fsp--;

                    int alt48=2;
                    int LA48_0 = input.LA(1);

                    if ( (LA48_0==14) ) {
                        alt48=1;
                    }
                    switch (alt48) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1694); 
                            pushFollow(FOLLOW_expr_in_expr1698);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1703); 

                      	  	  TanTask task = new TanTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: tan");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 58 :
                    {
                    // Alternative 58: tanh(value [, type]).
                    match(input,72,FOLLOW_72_in_expr1710); 
                    match(input,13,FOLLOW_13_in_expr1712); 
                    pushFollow(FOLLOW_expr_in_expr1716);
                    svalue=expr();

                    _fsp--;

                    int alt49=2;
                    int LA49_0 = input.LA(1);

                    if ( (LA49_0==14) ) {
                        alt49=1;
                    }
                    switch (alt49) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1719); 
                            pushFollow(FOLLOW_expr_in_expr1723);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1728); 

                      	  	  TanhTask task = new TanhTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: tanh");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 59 :
                    {
                    // Alternative 59: the keyword is 'loge', not 'log'.
                    match(input,73,FOLLOW_73_in_expr1735); 
                    match(input,13,FOLLOW_13_in_expr1737); 
                    pushFollow(FOLLOW_expr_in_expr1741);
                    svalue=expr();

                    _fsp--;

                    int alt50=2;
                    int LA50_0 = input.LA(1);

                    if ( (LA50_0==14) ) {
                        alt50=1;
                    }
                    switch (alt50) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1744); 
                            pushFollow(FOLLOW_expr_in_expr1748);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1753); 

                      	  	  // The 'loge' keyword is backed by the Log task; value and optional
                      	  	  // type are forwarded as in the other functions.
                      	  	  LogTask task = new LogTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: loge");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 60 :
                    {
                    // Alternative 60: log10(value [, type]).
                    match(input,74,FOLLOW_74_in_expr1760); 
                    match(input,13,FOLLOW_13_in_expr1762); 
                    pushFollow(FOLLOW_expr_in_expr1766);
                    svalue=expr();

                    _fsp--;

                    int alt51=2;
                    int LA51_0 = input.LA(1);

                    if ( (LA51_0==14) ) {
                        alt51=1;
                    }
                    switch (alt51) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1769); 
                            pushFollow(FOLLOW_expr_in_expr1773);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1778); 

                      	  	  Log10Task task = new Log10Task();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: log10");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 61 :
                    {
                    // Alternative 61: log1p(value [, type]).
                    match(input,75,FOLLOW_75_in_expr1785); 
                    match(input,13,FOLLOW_13_in_expr1787); 
                    pushFollow(FOLLOW_expr_in_expr1791);
                    svalue=expr();

                    _fsp--;

                    int alt52=2;
                    int LA52_0 = input.LA(1);

                    if ( (LA52_0==14) ) {
                        alt52=1;
                    }
                    switch (alt52) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1794); 
                            pushFollow(FOLLOW_expr_in_expr1798);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1803); 

                      	  	  Log1pTask task = new Log1pTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: log1p");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 62 :
                    {
                    // Alternative 62: exp(value [, type]).
                    match(input,76,FOLLOW_76_in_expr1810); 
                    match(input,13,FOLLOW_13_in_expr1812); 
                    pushFollow(FOLLOW_expr_in_expr1816);
                    svalue=expr();

                    _fsp--;

                    int alt53=2;
                    int LA53_0 = input.LA(1);

                    if ( (LA53_0==14) ) {
                        alt53=1;
                    }
                    switch (alt53) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1820); 
                            pushFollow(FOLLOW_expr_in_expr1824);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1829); 

                      	  	  ExpTask task = new ExpTask();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: exp");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 63 :
                    {
                    // Alternative 63: expm1(value [, type]), the last keyword; its token type 77
                    // is the highest in tokenNames.
                    match(input,77,FOLLOW_77_in_expr1836); 
                    match(input,13,FOLLOW_13_in_expr1838); 
                    pushFollow(FOLLOW_expr_in_expr1842);
                    svalue=expr();

                    _fsp--;

                    int alt54=2;
                    int LA54_0 = input.LA(1);

                    if ( (LA54_0==14) ) {
                        alt54=1;
                    }
                    switch (alt54) {
                        case 1 :
                            {
                            match(input,14,FOLLOW_14_in_expr1846); 
                            pushFollow(FOLLOW_expr_in_expr1850);
                            typeArg=expr();

                            _fsp--;


                            }
                            break;

                    }

                    match(input,15,FOLLOW_15_in_expr1855); 

                      	  	  Expm1Task task = new Expm1Task();
          	  	  task.setProject(antProject);
          	  	  task.setOwningTarget(antTarget);

          	  	  task.setValue(svalue);

          	  	  if(typeArg!=null && typeArg!=OPTIONAL) {
          	  	  	task.setType(typeArg);
          	  	  }	
                  
              	  task.setProperty("__FUNCTMP__");
                  task.setTaskName("Function: expm1");
                  task.perform();
                  value = antProject.getProperty("__FUNCTMP__");
                  
            	
                    }
                    break;
                case 64 :
                    {
                    // Alternative 64: a literal-like token goes to atom. atom's String becomes
                    // this expression's value directly, with no task and no use of __FUNCTMP__.
                    pushFollow(FOLLOW_atom_in_expr1868);
                    e2=atom();

                    _fsp--;

                     value = e2; 

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            // Recovery happens in the innermost failing expr, which returns null to its caller.
            // The caller then goes on matching its own ',' or ')' tokens, so one error can send
            // null arguments into outer tasks, which still run.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        // Null when the chosen alternative hit a syntax error; otherwise whatever that alternative
        // stored, which can itself be null when a task left __FUNCTMP__ unset.
        return value;
    }


    /**
     * Converts a single literal-like token into its String value. It never recurses and consumes
     * exactly one token when it succeeds.
     */
    public final String atom() throws RecognitionException {
        String value = null;

        Token stringLiteralToken = null;
        Token stringLiteral2Token = null;
        Token variableToken = null;
        Token boolToken = null;
        Token numberToken = null;

        try {
            int alt65=6;
            // The six token types map one to one onto six alternatives, chosen without consuming
            // the token.
            switch ( input.LA(1) ) {
            case StringLiteral:
                {
                alt65=1;
                }
                break;
            case StringLiteral2:
                {
                alt65=2;
                }
                break;
            case Variable:
                {
                alt65=3;
                }
                break;
            case OptionalArgument:
                {
                alt65=4;
                }
                break;
            case BOOL:
                {
                alt65=5;
                }
                break;
            case NUMBER:
                {
                alt65=6;
                }
                break;
            // expr calls atom only after checking for these six types, so this branch fires only
            // when atom is called from some other place.
            default:
                NoViableAltException nvae =
                    new NoViableAltException("835:1: atom returns [String value] : ( StringLiteral | StringLiteral2 | Variable | OptionalArgument | BOOL | NUMBER );", 56, 0, input);

                throw nvae;
            }

            switch (alt65) {
                case 1 :
                    {
                    // LT(1) captures the token before match consumes it, so its text can still be
                    // read afterwards.
                    stringLiteralToken=input.LT(1);
                    match(input,StringLiteral,FOLLOW_StringLiteral_in_atom1917); 

                      	  	String a = stringLiteralToken.getText();
          	  	// Drops the first and last characters, the surrounding quotes, so the token "ab"
          	  	// becomes ab. This requires token text at least two characters long, which a
          	  	// quoted literal satisfies.
          	  	a = a.substring(1, a.length()-1);
          	  	// Undoes the two escapes: a backslash before a double quote becomes a plain double
          	  	// quote, then a doubled backslash becomes a single one. The token "a\"b" thus
          	  	// becomes a"b.
          	  	a = a.replace("\\\"", "\"");
          	  	a = a.replace("\\\\", "\\");
          	  	// Property references are expanded after unescaping: with property name set to
          	  	// World, the literal "Hello ${name}" yields Hello World. A reference to an
          	  	// undefined property stays as written.
          	  	value = antProject.replaceProperties(a);
                  

                    }
                    break;
                case 2 :
                    {
                    stringLiteral2Token=input.LT(1);
                    match(input,StringLiteral2,FOLLOW_StringLiteral2_in_atom1928); 

                      	  	// Single-quoted form of the literal: the outer quotes are removed the
                      	  	// same way.
                      	  	String a = stringLiteral2Token.getText();
          	  	a = a.substring(1, a.length()-1);
          	  	// Here the escaped quote is a backslash before a single quote, so 'it\'s' becomes
          	  	// it's before the doubled-backslash step.
          	  	a = a.replace("\\'", "'");
          	  	a = a.replace("\\\\", "\\");
          	  	// Expanded through the project like the double-quoted form, so both quote styles
          	  	// give the same result for the same content.
          	  	value = antProject.replaceProperties(a);
                  

                    }
                    break;
                case 3 :
                    {
                    variableToken=input.LT(1);
                    match(input,Variable,FOLLOW_Variable_in_atom1941); 

                      // The raw token text is used with no quote stripping or unescaping.
                      String a = variableToken.getText();
                    // Handed whole to replaceProperties, so only the ${...} references inside the
                    // text are replaced and any other characters stay.
                    value = antProject.replaceProperties(a);
                
                  

                    }
                    break;
                case 4 :
                    {
                    match(input,OptionalArgument,FOLLOW_OptionalArgument_in_atom1963); 

                      // Returns the shared sentinel object itself, which is what lets the identity
                      // checks in expr recognise a placeholder. A String built from it by a task,
                      // for example through concat, is a different object that those checks treat
                      // as a real value.
                      value = OPTIONAL;
                  

                    }
                    break;
                case 5 :
                    {
                    boolToken=input.LT(1);
                    match(input,BOOL,FOLLOW_BOOL_in_atom1976); 

                    // Boolean text is returned as written, with no property expansion. Its
                    // spelling matters where expr parses it, for example with Boolean.parseBoolean
                    // for the workdays flag of the date functions.
                    value = boolToken.getText();
                  
                  

                    }
                    break;
                case 6 :
                    {
                    numberToken=input.LT(1);
                    match(input,NUMBER,FOLLOW_NUMBER_in_atom1989); 

                      	  	// Number text stays a String and is not converted. A task, or a
                      	  	// parseInt or parseDouble call in expr, interprets it later; if the
                      	  	// text is 007, pad's length parses it to 7.
                      	  	value = numberToken.getText();
                  
                  

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            // Same local recovery as in expr: the error is reported and the caller receives null
            // for this atom.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return value;
    }


 

    /**
     * Follow sets, one for each match or nested rule call, named after the element and the rule it
     * belongs to; the numeric suffix only keeps the names unique. They are used only by error
     * recovery and reporting, never by the lookahead decisions above.
     */
    public static final BitSet FOLLOW_expr_in_tdexpr45 = new BitSet(new long[]{0x0000000000000000L});
    /**
     * Passed with the EOF match in tdexpr.
     */
    public static final BitSet FOLLOW_EOF_in_tdexpr47 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * First of the sets for alternative 1; the ones that follow come in the same order as the
     * match and pushFollow calls in that alternative.
     */
    public static final BitSet FOLLOW_12_in_expr74 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr76 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr80 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr82 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr86 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr88 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_16_in_expr95 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr97 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr101 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr103 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr107 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr109 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr113 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr116 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr120 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr122 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr126 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr132 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_17_in_expr139 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr141 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr145 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr147 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_18_in_expr154 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr158 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr160 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr164 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr166 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr170 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr172 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_19_in_expr179 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr183 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr185 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr189 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr192 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr196 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr200 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_20_in_expr207 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr211 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr213 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr217 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr219 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr223 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr225 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_21_in_expr232 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr234 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr238 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr240 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr244 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr247 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr251 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr255 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_22_in_expr262 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr264 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr268 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr270 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr275 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr278 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr282 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr285 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr289 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr296 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_23_in_expr303 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr305 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr309 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr312 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr317 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr322 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_24_in_expr329 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr331 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr335 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr337 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_25_in_expr344 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr346 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr350 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr352 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_26_in_expr359 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr361 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr365 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr367 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_27_in_expr374 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr376 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr380 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr382 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_28_in_expr389 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr391 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr395 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr397 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_29_in_expr404 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr406 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr410 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr412 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr416 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr418 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr422 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr424 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_30_in_expr431 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr433 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr437 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr439 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr443 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr446 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr450 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr454 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_31_in_expr461 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr463 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr467 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr469 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_32_in_expr486 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr488 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr493 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr495 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr499 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr501 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr505 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr508 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr512 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr515 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr519 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr522 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr526 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr530 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr534 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr544 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_33_in_expr551 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr553 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr558 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr560 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr564 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr566 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr570 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr573 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr577 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr580 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr584 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr587 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr591 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr595 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr599 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr609 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_34_in_expr616 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr618 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr622 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr625 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_35_in_expr632 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr634 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr638 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr641 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr645 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr648 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr652 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr659 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_36_in_expr666 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr668 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr672 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr675 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr679 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr682 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr686 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr693 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_37_in_expr700 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr702 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr707 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr709 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr713 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr715 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr719 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr722 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr726 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr729 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr733 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr736 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr740 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr744 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr748 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr758 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_38_in_expr765 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr767 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr772 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr775 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr779 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr782 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr786 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr792 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_39_in_expr809 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr811 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr815 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr818 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr822 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr827 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_40_in_expr834 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr836 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr840 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr843 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_41_in_expr860 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr862 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr866 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr869 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr873 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr878 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_42_in_expr885 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr887 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr891 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr894 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr898 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr903 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Sets for uuid: no argument is parsed between its parentheses, so unlike its neighbours it
     * has no expr entry.
     */
    public static final BitSet FOLLOW_43_in_expr920 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr922 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr926 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_44_in_expr939 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr941 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr945 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr947 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr951 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr953 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr957 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr959 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr963 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr965 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr969 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr973 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_45_in_expr984 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr986 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr990 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr992 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_46_in_expr1002 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1004 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1008 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1010 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_47_in_expr1030 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1032 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1036 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1038 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1042 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1045 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_48_in_expr1052 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1054 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1058 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1060 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1064 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1067 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_49_in_expr1074 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1076 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1080 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1082 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1086 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1089 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_50_in_expr1096 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1098 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1102 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1104 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1108 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1111 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_51_in_expr1118 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1120 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1124 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1126 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1130 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1133 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_52_in_expr1140 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1142 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1146 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1148 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1152 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1155 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_53_in_expr1172 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1174 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1178 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1181 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1185 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1190 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_54_in_expr1197 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1199 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1203 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1205 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1209 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1212 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1216 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1221 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_55_in_expr1228 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1230 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1234 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1237 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1241 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1246 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_56_in_expr1253 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1255 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1259 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1261 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1265 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1268 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1272 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1277 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_57_in_expr1284 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1286 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1290 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1292 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1296 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1299 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1303 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1308 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_58_in_expr1315 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1317 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1321 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1323 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1327 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1330 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1334 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1339 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_59_in_expr1346 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1348 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1352 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1354 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1358 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1361 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1365 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1370 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_60_in_expr1377 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1379 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1383 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1385 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1389 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1392 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1396 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1401 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_61_in_expr1408 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1410 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1414 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1416 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1420 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1423 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1427 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1432 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_62_in_expr1439 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1441 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1445 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1448 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1452 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1455 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1459 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1466 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_63_in_expr1473 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1475 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1479 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1482 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1486 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1491 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_64_in_expr1498 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1500 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1504 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1506 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1510 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1513 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1517 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1522 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_65_in_expr1529 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1531 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1535 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1538 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1542 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1547 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_66_in_expr1554 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1556 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1560 = new BitSet(new long[]{0x0000000000004000L});
    public static final BitSet FOLLOW_14_in_expr1562 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1566 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1569 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1573 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1578 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_67_in_expr1585 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1587 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1591 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1594 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1598 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1603 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_68_in_expr1610 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1612 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1616 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1619 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1623 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1628 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_69_in_expr1635 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1637 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1641 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1644 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1648 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1653 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_70_in_expr1660 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1662 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1666 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1669 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1673 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1678 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_71_in_expr1685 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1687 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1691 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1694 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1698 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1703 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_72_in_expr1710 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1712 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1716 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1719 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1723 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1728 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_73_in_expr1735 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1737 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1741 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1744 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1748 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1753 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_74_in_expr1760 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1762 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1766 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1769 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1773 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1778 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_75_in_expr1785 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1787 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1791 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1794 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1798 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1803 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_76_in_expr1810 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1812 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1816 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1820 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1824 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1829 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_77_in_expr1836 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_13_in_expr1838 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1842 = new BitSet(new long[]{0x000000000000C000L});
    public static final BitSet FOLLOW_14_in_expr1846 = new BitSet(new long[]{0xFFFFFFFFFFFF13F0L,0x0000000000003FFFL});
    public static final BitSet FOLLOW_expr_in_expr1850 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_expr1855 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Passed when expr hands a literal-like token to atom.
     */
    public static final BitSet FOLLOW_atom_in_expr1868 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * One set for each atom alternative, used with the match of that token type; renaming any of
     * them requires changing the match call that names it.
     */
    public static final BitSet FOLLOW_StringLiteral_in_atom1917 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_StringLiteral2_in_atom1928 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_Variable_in_atom1941 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_OptionalArgument_in_atom1963 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_BOOL_in_atom1976 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NUMBER_in_atom1989 = new BitSet(new long[]{0x0000000000000002L});

}
