package com.dradanex.svcs.itfc.i18n;

import com.dradanex.svcs.itfc.data.IUserData;

import java.io.File;
import java.util.Locale;

/**
 * Interface to be implemented to provide internationalization capabilities for presentation
 * applets.
 */
public interface IInternationalization {
   /**
    * Provides a context associated with the given application as context in relation to which
    * internationalization should be carried out.
    * <p>
    * When called, if the application context is located on the file system, as opposed to being
    * loaded from a data source, then the base directory for the application has already been
    * identified.
    * <p>
    * If the application context is located on a data source then the argument {@code aBaseDir}
    * will be null.
    *
    * @param aBaseDir     The base directory for the specified application as context via the
    *                     presentation services implementation descriptor.  The parameter is {@code
    *                     null} if the application context has been loaded from a data source.
    */
   void setup ( File aBaseDir );

   /**
    * Returns the given text as internationalized based upon the locale recorded in the given user
    * data.  If the given text includes place holders then the place holders are replaced as per the
    * <code>MessageFormat</code> definition.
    *
    * @param aUserData The user data holding the locale to use.
    * @param aKey    Key into properties file.
    * @param aValue  Value for the given key.  This can be <code>NULL</code>.
    * @param aParams Parameters to substitute into the place holders, if any.  If the internalised
    *                text has place holders then the parameters will be substituted into the place
    *                holders automatically.
    *
    * @return The internationalized form of the given text.
    */
   String internationalize ( IUserData aUserData, String aKey, String aValue, String[][] aParams );



   /**
    * Overload without substitution parameters; aUserData, aKey and aValue mean the same as in the
    * four-argument form above.
    */
   String internationalize ( IUserData aUserData, String aKey, String aValue );
   /**
    * Returns the given text as internationalized based upon the given locale.
    *
    * @param aLocale  The locale to use.
    * @param aKey     Key into properties file.
    * @param aDefault Default of key's value if not in the properties file.
    *
    * @return The internationalized form of the given text.
    */
   String internationalize ( Locale aLocale, String aKey, String aDefault, String[][] aParams );

   /**
    * Overload without substitution parameters; aDefault is the text used when aKey is not in the
    * properties file, as in the four-argument form.
    */
   String internationalize ( Locale aLocale, String aKey, String aDefault );

}
