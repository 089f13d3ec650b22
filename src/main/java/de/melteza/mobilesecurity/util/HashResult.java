/*
 * Holds a hash as one or more longs, prints it as zero-padded hex, and carries an archive flag.
 * HASH_SIZE_SMALL and HASH_SIZE_FUL give bit sizes matching one and two longs.
 */
package de.melteza.mobilesecurity.util;

public class HashResult {
	public static final int HASH_SIZE_SMALL = 64;
	public static final int HASH_SIZE_FUL = 128;
	
	private long[] value = null;
	private boolean mIsArchive = false;
	
	public HashResult(long value) {
		this.value = new long[1];
		this.value[0] = value;
	}

	/**
	 * An array longer than two is read as two hash longs plus a flag, which counts as an archive
	 * only when it equals 1. Shorter arrays are kept by reference, and the flag stays false.
	 */
	public HashResult(long [] value){
		
		if (value.length > 2){
			// the first two values hold the hash, a third value of 1 marks an archive
			this.value = new long[2];
			this.value[0] = value[0];
			this.value[1] = value[1];
			mIsArchive = (value[2] == 1) ? true : false;
			
		}else{			
			this.value= value;
		}
	}
	public boolean isArchive(){
		return mIsArchive;
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i<value.length; i++){
			sb.append(toHexString16(value[i]));
		}
		return sb.toString();
	}

	/**
	 * Each long is padded to 16 hex digits, e.g. 255 becomes "00000000000000ff". Negative values
	 * already have 16 digits.
	 */
	private String toHexString16(Long longValue){
		String string = Long.toHexString(longValue);
		if(string.length() < 16){
			String zeros = "0000000000000000";
			string = zeros.substring(0,(16-string.length())) + string;
		}
		return string;
	}
	
	public long getFirstLong(){
		return value[0];
	}
	
	/**
	 * Equal only when both hold the same number of longs and every long matches. The archive flag
	 * is not compared.
	 */
	public boolean isEqual(HashResult otherObj) {
		boolean result = false;
		if (value.length == otherObj.value.length){
			result = true;
			for (int i = 0; i<value.length; i++){
				if (value[i] != otherObj.value[i]){
					result = false;
					break;
				}
			}
		}
		return result;
	}

}
