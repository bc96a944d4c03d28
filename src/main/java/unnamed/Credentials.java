/*
 * Plain mutable holder for a username, a password and a remember-me flag.
 */
package unnamed;

public final class Credentials {
	public String username;
	public String password;
	public boolean rememberMe;
}
