package netscape.security;

import java.util.Hashtable;

/**
 * Keeps the privileges (targets) that code has enabled.  The library's
 * own classes enable a target at once; other code, such as an applet,
 * gets a target only when the user grants it to its principal in the
 * user dialog.  An enabled target holds for the thread that enabled it.
 */

public class PrivilegeManager {

  private static PrivilegeManager thePrivilegeManager = new PrivilegeManager();

  // Targets granted by the user in this run: "<target> <principal>"
  private static Hashtable granted = new Hashtable();

  // Targets enabled on each thread: name -> Target
  private static ThreadLocal enabled = new ThreadLocal() {
    protected Object initialValue() {
      return new Hashtable();
    }
  };

  private PrivilegeManager() {
  }

  /**
   * Returns the one privilege manager.
   */

  public static PrivilegeManager getPrivilegeManager() {
    return thePrivilegeManager;
  }

  // The location of a class's code, as a string

  private static String getCodeBase(Class c) {
    return c.getProtectionDomain().getCodeSource().getLocation().toString();
  }

  // Tests whether the principal is this library's own

  private static boolean isLibrary(Principal p) {
    // An exact string match: code from the same location as this class counts as the library.
    return p.toString().equals(getCodeBase(PrivilegeManager.class));
  }

  /**
   * Returns the principals of the class whose method is at the given
   * depth of the stack: 0 is the method that called this one, 1 that
   * method's caller.
   */

  public Principal[] getClassPrincipalsFromStack(int callerDepth) {
    // The extra 1 skips this frame
    Class c = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
      .walk(s -> s.skip(callerDepth + 1).findFirst()).get().getDeclaringClass();

    return new Principal[] {
      new Principal(Principal.CODEBASE_EXACT, getCodeBase(c))
    };
  }

  /**
   * Tests whether the class at the given depth of the stack has the
   * principal, or is one of this library's, which acts for any principal.
   */

  public boolean isCalledByPrincipal(Principal p, int callerDepth) {
    // Plus 1 for this method's own frame, so depth 0 is the caller of isCalledByPrincipal.
    Principal caller = getClassPrincipalsFromStack(callerDepth + 1)[0];

    return p.equals(caller) || isLibrary(caller);
  }

  /**
   * Enables the target for the calling thread.  Code other than this
   * library's gets it only when the user grants it to its principal in
   * the user dialog; a grant holds for the rest of the run.
   *
   * @return the Target
   * @exception AppletSecurityException
   *          If there is no such target, or the user denies it
   */

  public static Object enableTarget(String name) {
    Target target = Target.findTarget(name);

    if (target == null)
      throw new AppletSecurityException("noSuchTarget", name);

    // Depth 1 passes over enableTarget itself and yields its caller's principal.
    Principal prin = thePrivilegeManager.getClassPrincipalsFromStack(1)[0];

    if (!isLibrary(prin)) {
      // Pairs the target with the principal, so a grant covers neither another code base nor
      // another target.
      String key = name + " " + prin;

      // The user is asked once per key in a run. A denial is not stored, so the next call asks
      // again.
      if (granted.get(key) == null) {
        // Ask the user in the one user dialog
        new DialogCreator();
        DialogCreator.createAwtDialogsInSeparateThread();

        if (!DialogCreator.getUserAwtDialog().ask(prin.toString(),
                                                  target.getDescription()))
          throw new AppletSecurityException(target, "userDenied",
                                            prin.toString());

        granted.put(key, target);
      }
    }

    ((Hashtable)enabled.get()).put(name, target);
    // Enabled only on this thread; another thread must call enableTarget again, though without a
    // second question.
    return target;
  }

  /**
   * Throws AppletSecurityException unless the calling thread has
   * enabled the target.
   */

  public static void checkPrivilegeEnabled(String name) {
    // An unknown name is never enabled, so it always throws.
    if (((Hashtable)enabled.get()).get(name) == null)
      throw new AppletSecurityException(Target.findTarget(name),
                                        "notEnabled", name);
  }

  /**
   * Returns a boolean preference, from the system properties.
   */

  public boolean getBoolPref(String name) {
    // True only when the property is "true", in any case; unset gives false.
    return Boolean.getBoolean(name);
  }
}
