package application.Model;

import java.io.File;

/**
 * This class is used as a wrapper around a file to be shown in a tree
 *
 */
public class TreeHistoricalItem {
	// The file associated with this item.
	private File file;
	private int level;

	public TreeHistoricalItem(File file,int level) {
		this.file = file;
		this.level = level;
	}

	/**
	 * Returns the name of the represented file. 
	 *
	 * @return the name of the represented file.
	 */
	@Override
	public String toString() {
		// Only the name is shown, not the path, so files with the same name in different folders
		// display alike.
		return file.getName();
	}

	/**
	 * Returns the represented file.
	 * 
	 */
	public File getFile() {
		return file;
	}

	public int getLevel(){
		return level;
	}
	
}
