package netscape.security;

/**
 * The applet security of the host, through which the privilege manager
 * is found.
 */

class AppletSecurity {

  /**
   * Always the one PrivilegeManager; host code reaches it through here.
   */
  static PrivilegeManager getPrivilegeManager() {
    return PrivilegeManager.getPrivilegeManager();
  }
}
