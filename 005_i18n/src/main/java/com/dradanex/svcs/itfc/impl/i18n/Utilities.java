package com.dradanex.svcs.itfc.impl.i18n;

/**
 * A set of internationalization utility methods used internally within the implementation.
 */
class Utilities 
{
    /**
     * Replace keywords in a text string with values into the message.  Keywords
     * are identified with angle brackets, e.g., '<something>' and values are provided as
     * pairs of strings: <keyword, value>.  A common use case is to replace parameterized
     * values in a message before it is output.
     * <br>
     * So given the message:
     * <pre>
     * 	This is the <description> short for <acronym>.
     * </pre>
     * Passing in the string replacements as:
     * <pre>
     *    <br>
     *     {
     *         { "description", "example of how to use the <surround>" },
     *         {  "acronym", "internationalization" },
     *         {  "surround", "String" }
     *     }
     * </pre>
     * would result in the output:
     * <pre>
     *     This is the example of how to use the String short for internationalization.
     * </pre>
     * Note that replacements are applied in order; a value can contain keywords that are
     * replaced by later pairs.
     *
     * @param strMsg the basic message
     * @param aastrParamName keyword/value pairs to replace
     * @return the final message, after all valid replacements are made
     */
    static String performReplacements( String strMsg, String[][] aastrParamName )
    {
        // A null message or null pair array returns strMsg as given.
        String ret = strMsg;
        if ( strMsg != null && aastrParamName != null )
        {
            for ( int i=0; i<aastrParamName.length; i++ )
            {
                // Each pair needs at least two entries, and its value must be non-null, or
                // String.replace throws. Every occurrence is replaced: "<n> of <n>" with {"n","3"}
                // gives "3 of 3". Values may contain keywords that only later pairs will replace.
                ret = ret.replace( "<" + aastrParamName[i][0] + ">", aastrParamName[i][1] );
            } //end of for loop
        } //end of if there's work to do
        return ret;
    } //end of method
} //end of utility class
