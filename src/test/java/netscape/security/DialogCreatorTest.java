/*
 * Checks that, when headless, a failure making the user dialog reaches each enableTarget caller as
 * a NullPointerException instead of a hang.
 */
package netscape.security;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class DialogCreatorTest {

  @Test
  void aDialogThatCannotBeMadeFailsItsCallersInsteadOfLeavingThemWaiting() {
    // Without a display, making the dialog throws on the creator thread
    System.setProperty("java.awt.headless", "true");
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
      assertThrows(NullPointerException.class,
                   () -> PrivilegeManager.enableTarget("LimitedFileAccess"));
      // The second call shows that a failed creation does not leave later callers waiting.
      assertThrows(NullPointerException.class,
                   () -> PrivilegeManager.enableTarget("LimitedFileAccess"));
    });
  }
}
