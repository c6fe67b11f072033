package application.tools;

/**
 * A wrapper class around the 2 folders being compared as a result of the 
 * executing a plagiarism tool so that they are stored into a HashMap correctly
 * regardless of their order
 */
public class FolderPair {
	private final String f1;
	private final String f2;

	/**
	 * @param f1: first folder being compared
	 * @param f2: second folder being compared
	 */
	public FolderPair(String f1, String f2){
		this.f1 = f1;
		this.f2 = f2;
	}
	
	/**
	 * @return f1
	 */
	public String getF1(){
		return f1;
	}
	
	/**
	 * @return f2
	 */
	public String getF2(){
		return f2;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if (this ==o)
			return true;
		
		if (o == null || getClass() != o.getClass())
			return false;
		
		FolderPair f = (FolderPair) o;
		// Either order of the two folders counts as equal. Both names must be non-null, since
		// equals is called on them.
		if (f1.equals(f.f1) && f2.equals(f.f2))
			return true;
		else if (f1.equals(f.f2) && f2.equals(f.f1))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Sorting the two names before hashing gives (x, y) and (y, x) the same hash, as equals
		// requires.
		if (f1.compareTo(f2) > 0) {
			return ("a" + f1 + ":b" + f2).hashCode();
		}
		else {
			return ("a" + f2 + ":b" +f1).hashCode();
		}
	}

	@Override
	public String toString() {
		return f1 + "\t" + f2 + "\t";
	}
}
