package netscape.security;

/**
 * Security exception whose message is looked up from a system property named after a key, with
 * optional stderr diagnostics.
 */
public class AppletSecurityException extends SecurityException {

   /* Looks up the message text for a security key in the system properties,
      falling back to the key name itself */
    private static String getProperty(String key) {
   
        // Need to get my privilege to be able to read the string from the
        // system properties; the key name is used if there is no entry
        PrivilegeManager.enableTarget ("UniversalPropertyRead");
        // The default equals the lookup name, so a missing entry still yields a non-null message
        // of the form "security.<key>".
        return System.getProperty ("security." + key,
                                   "security." + key);
    }

   /**
    * This constructor takes 1 argument
    * @param key - The name of the parameter to getProperty
   **/
    public AppletSecurityException(String key) {
        // The message is resolved before the superclass is built, so getProperty runs first and
        // enables its privilege inside this constructor.
        super(getProperty(key));
        // The verbose preference is read on every construction, so the key and a stack trace go to
        // stderr at creation time, even if the exception is never thrown.
        if (AppletSecurity.getPrivilegeManager().getBoolPref("signed.applets.verbose_security_exception")) {
            System.err.println("# Security Exception: " + key);
            printStackTrace();
        }
    }

   /**
    * This constructor takes 2 arguments
    * @param key - The name of the parameter to getProperty
    * @param para - an additional string appended to the end of the message
   **/
    public AppletSecurityException(String key, String para) {
        // A null para is appended as the text "null" by string concatenation.
        super(getProperty(key) + ": " + para);
        if (AppletSecurity.getPrivilegeManager().getBoolPref("signed.applets.verbose_security_exception")) {
            System.err.println("# Security Exception: " + key + ":" + para);
            printStackTrace();
        }
    }

   /**
    * This constructor takes 3 arguments
    * @param key  - The name of the parameter to getProperty
    * @param para1 - an additional string appended to the end of the message
    * @param para2 - an additional string shown only in the verbose output
    **/
    public AppletSecurityException(String key, String para1, String para2) {
        // para2 never reaches getMessage(); it appears only in the verbose stderr line.
        super(getProperty(key) + ": " + para1);
        if (AppletSecurity.getPrivilegeManager().getBoolPref("signed.applets.verbose_security_exception")) {
            System.err.println("# Security Exception: " + key + ":" + para1 + ":" + para2);
            printStackTrace();
        }
    }

    /**
     * Set only by the Target constructors; null for the three key-only forms, and toString() then
     * omits the privilege line.
     */
    Target target;


   /**
    * Constructor with one string message argument 
    * @param target - the target whose privilege was not enabled
    * @param key - The name of the parameter to getProperty
    **/
    public AppletSecurityException(Target target, String key) {
        // Delegating first keeps the verbose printing in one place; target is still null while
        // that printing happens.
        this(key);
        this.target = target;
    }


   /**
    * Constructor with two string message arguments 
    * @param target - the target whose privilege was not enabled
    * @param key  - The name of the parameter to getProperty
    * @param para - additional param to append to error message
    **/
 
    public AppletSecurityException(Target target, String key,
                                   String para) {
        this(key, para);
        this.target = target;
    }


   /**
    * Constructor with three string message arguments 
    * @param target - the target whose privilege was not enabled
    * @param key   - The name of the parameter to getProperty
    * @param para1 - additional param to append to error message
    * @param para2 - additional param shown only in the verbose output
    **/
 
    public AppletSecurityException(Target target, String key,
                                   String para1, String para2) {
        this(key, para1, para2);
        this.target = target;
    }

    public String toString() {
        String s = super.toString();
        // The target check comes first, so the preference is only read when there is a target to
        // describe.
        if (target != null && 
            AppletSecurity.getPrivilegeManager().getBoolPref("signed.applets.verbose_security_exception")) {
            s += "\n#  " + target.getName() + " privilege not enabled: " + 
                target.getDescription();
        }
        return s;
    }
}
