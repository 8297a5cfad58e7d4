package evralio.vsl.backend.myattendant;

import java.util.Date;

/**
 * One stored attendant layout backup, a row of tbluserbackup; the layout itself is the server
 * file named by fileName.
 */
public class BackupEntry {

	private int id;
	private int userId;
	private int type;
	private String name = "";
	private String fileName = "";
	private Date date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
