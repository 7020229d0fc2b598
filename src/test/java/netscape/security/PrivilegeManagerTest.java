/*
 * Runs PrivilegeManager.enableTarget and checkPrivilegeEnabled against the real user dialog, with
 * TestUser pressing Deny or Grant from another thread once the dialog shows. A denial throws and
 * leaves the target disabled. A grant returns the Target and enables it only for the granting
 * thread, and another thread's later enable is not asked again. The last test checks that
 * DialogCreator hands the same dialog to two threads that create it at once.
 */
package netscape.security;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PrivilegeManagerTest {

  @Test
  void aDeniedTargetIsRefusedAndStaysDisabled() {
    // The press is arranged before enableTarget, because the dialog it answers appears during that
    // call.
    TestUser.presses("Deny");
    AppletSecurityException e = assertThrows(AppletSecurityException.class,
                                             () -> PrivilegeManager.enableTarget("UniversalFdRead"));
    // The denial message ends with this test's code source location.
    String me = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
    assertTrue(e.getMessage().endsWith(": " + me), e.getMessage());
    assertThrows(AppletSecurityException.class,
                 () -> PrivilegeManager.checkPrivilegeEnabled("UniversalFdRead"));
    // An unknown target name is refused as well.
    assertThrows(AppletSecurityException.class, () -> PrivilegeManager.enableTarget("NoSuchTarget"));
  }

  @Test
  void aGrantEnablesTheTargetOnItsThreadAndIsNotAskedAgain() throws Exception {
    TestUser.presses("Grant");
    assertEquals("UniversalFileDelete",
                 ((Target) PrivilegeManager.enableTarget("UniversalFileDelete")).getName());
    PrivilegeManager.checkPrivilegeEnabled("UniversalFileDelete");

    // A fresh thread starts with the target disabled, yet its enableTarget succeeds with no press
    // scheduled because the grant is remembered. A null result means nothing threw.
    assertNull(TestUser.onNewThread(() -> {
      assertThrows(AppletSecurityException.class,
                   () -> PrivilegeManager.checkPrivilegeEnabled("UniversalFileDelete"));
      PrivilegeManager.enableTarget("UniversalFileDelete");
      PrivilegeManager.checkPrivilegeEnabled("UniversalFileDelete");
    }));
  }

  @Test
  void everyCallerGetsTheOneUserDialog() throws InterruptedException {
    UserAwtDialog[] dialogs = new UserAwtDialog[2];
    // Both threads construct DialogCreator and create the dialogs concurrently, and getting the
    // same instance from each shows that one dialog serves every caller.
    Thread other = new Thread(() -> {
      new DialogCreator();
      DialogCreator.createAwtDialogsInSeparateThread();
      dialogs[0] = DialogCreator.getUserAwtDialog();
    });
    other.start();
    new DialogCreator();
    DialogCreator.createAwtDialogsInSeparateThread();
    dialogs[1] = DialogCreator.getUserAwtDialog();
    other.join();

    assertNotNull(dialogs[1]);
    assertSame(dialogs[0], dialogs[1]);
  }
}
