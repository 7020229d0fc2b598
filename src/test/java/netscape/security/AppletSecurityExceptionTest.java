/*
 * Checks how AppletSecurityException builds its message. The text is looked up in the system
 * property named "security." plus the key, and falls back to that property name when the property
 * is unset. Only the first parameter is appended, after a colon. The second test switches on the
 * verbose property, captures stderr around a failed privilege check, and checks the printed trace
 * and the longer toString before clearing the property again.
 */
package netscape.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AppletSecurityExceptionTest {

  @Test
  void theMessageComesFromTheSecurityProperty() {
    System.setProperty("security.testKey", "Test message");
    // Key testKey resolves to the property's value, so the message is "Test message" followed by
    // ": para".
    assertEquals("Test message: para", new AppletSecurityException("testKey", "para").getMessage());
    // With no property set for the key, the message is the property name itself.
    assertEquals("security.otherKey", new AppletSecurityException("otherKey").getMessage());
    assertEquals("security.otherKey: one",
                 new AppletSecurityException("otherKey", "one", "two").getMessage());
  }

  @Test
  void verboseExceptionsGoToStderrAndNameTheTarget() {
    System.setProperty("signed.applets.verbose_security_exception", "true");
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // Stderr is swapped for a captured stream and restored in the finally block, so a failing
    // assertThrows still leaves System.err intact for later tests.
    System.setErr(new PrintStream(captured, true));
    AppletSecurityException e;
    try {
      e = assertThrows(AppletSecurityException.class,
                       () -> PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess"));
    } finally {
      System.setErr(err);
    }

    assertTrue(captured.toString().startsWith("# Security Exception: notEnabled:LimitedFileAccess"));
    assertTrue(captured.toString().contains("at netscape.security.PrivilegeManager.checkPrivilegeEnabled"));
    assertTrue(e.toString().endsWith("\n#  LimitedFileAccess privilege not enabled: "
                                     + Target.findTarget("LimitedFileAccess").getDescription()));

    // The same exception's toString now gives the short form, so the verbose text depends on the
    // property at the time toString runs.
    System.clearProperty("signed.applets.verbose_security_exception");
    assertEquals("netscape.security.AppletSecurityException: security.notEnabled: LimitedFileAccess",
                 e.toString());
  }
}
