package netscape.security;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.function.Executable;

/** Plays the user of the dialogs, and the other threads of a test. */
public class TestUser {

  /** From another thread, clicks the button of that label once a showing window has it. */
  public static void presses(String label) {
    new Thread(() -> {
      // This tries for about 10 seconds (500 rounds of 20 ms), then gives up without any error.
      for (int i = 0; i < 500; i++) {
        for (Frame f : Frame.getFrames()) {
          // Only showing windows count, so a hidden frame left from an earlier test cannot take
          // the press.
          Button b = f.isShowing() ? find(f, label) : null;
          if (b != null) {
            // Delivered as AWT delivers a click: the dialog's handleEvent gets ACTION_EVENT
            Toolkit.getDefaultToolkit().getSystemEventQueue()
                .postEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
            // There is one press only, and then the thread ends.
            return;
          }
        }
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          return;
        }
      }
    }).start();
  }

  private static Button find(Container c, String label) {
    for (Component child : c.getComponents()) {
      if (child instanceof Button && ((Button) child).getLabel().equals(label))
        return (Button) child;
      // The search goes depth first through nested containers, and the first match in component
      // order wins.
      Button b = (child instanceof Container) ? find((Container) child, label) : null;
      if (b != null)
        return b;
    }
    return null;
  }

  /** Runs the action on a new thread, which has enabled no target; returns what it threw. */
  public static Throwable onNewThread(Executable action) throws InterruptedException {
    Throwable[] thrown = new Throwable[1];
    Thread t = new Thread(() -> {
      try {
        action.execute();
      } catch (Throwable e) {
        // Throwables are kept and returned, since an exception thrown here would end only this
        // thread and never reach the test.
        thrown[0] = e;
      }
    });
    t.start();
    // The wait is at most 10 seconds; a thread still alive after that is blocked, and the test
    // fails.
    t.join(10000);
    assertFalse(t.isAlive(), "the new thread still waits");
    return thrown[0];
  }
}
