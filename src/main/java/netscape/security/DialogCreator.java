package netscape.security;

// Separate thread to create AWT based user dialogs.
class DialogCreator extends Thread
{
    private static Object lock = new Object();
    /**
     * Guards against calling start() twice, which Thread rejects with an
     * IllegalThreadStateException.
     */
    private static boolean dlgCreatorThreadStarted =  false; 
    // Set when making the dialog failed, so callers stop waiting for it
    private static boolean dlgCreationFailed =  false;

    DialogCreator ()
    {
        // Only the first DialogCreator built becomes the creator thread; later instances are
        // ignored by createAwtDialogsInSeparateThread.
        if (dlgCreatorThread == null)
            dlgCreatorThread = this;

     }

    private static Thread dlgCreatorThread =  null;
    static void createAwtDialogsInSeparateThread ()
    {
        synchronized (lock)
        {
            // A DialogCreator must be constructed before this is called.
            if (dlgCreatorThread == null)
                throw new NullPointerException
                              ("Dialog creator thread not created");

            // Create dlg if not already created - do this only once
            if ((theUserAwtDialog == null) && (!dlgCreatorThreadStarted))
            {
                dlgCreatorThread.start ();
                dlgCreatorThreadStarted =  true;
            }

            // The loop re-checks the field after every wake-up, so spurious wake-ups and the catch
            // below just wait again. It ends without a dialog once making it has failed.
            while ((theUserAwtDialog == null) && (!dlgCreationFailed))
                try
                {
                    // wait() releases lock, which lets run() take it to notify.
                    lock.wait ();
                }
                catch (Throwable e)
                {
                    System.out.println ("interrupted during "
                                       + "AWT based security dialog creation!");
                    e.printStackTrace (System.out);
                }

            if (theUserAwtDialog == null)
                throw new NullPointerException ("Security Dialog not created");
        } // synch lock
    } // createAwtDialogsInSeparateThread

    public void run ()
    {
        // If construction throws (an AWTError too, when the display cannot be reached), the
        // callers of createAwtDialogsInSeparateThread are woken and fail instead of waiting.
        if (theUserAwtDialog == null)
            try
            {
                theUserAwtDialog = new UserAwtDialog ();
            }
            catch (Throwable e) 
            {
                System.err.println ("Error: new UserAwtDialog() returned null object");
                e.printStackTrace (System.out);
                synchronized (lock)
                {
                    dlgCreationFailed =  true;
                    lock.notifyAll ();
                }
                throw new NullPointerException ("Security Dialog not created");
            }

        if (theUserAwtDialog != null)
            // Wakeup thread waiting for the dialog to be created
            synchronized (lock)
            {
                // The field is written before the lock is taken, so waiters see it set when they
                // re-check.
                lock.notifyAll ();
            }
    } // run

    private static UserAwtDialog theUserAwtDialog =  null;
    static UserAwtDialog getUserAwtDialog ()
    {
        return theUserAwtDialog;
    }

} // DialogCreator
