package esac.archive.absi.interfaces.common.transferobjects.controls;

import java.io.Serializable;

/**
 * Stand-in for the archive framework class of this name, which is not available: the archive user of a call.
 */
public class UserTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private String email;

	public UserTO(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
