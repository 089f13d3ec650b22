package de.melteza.mobilesecurity.mms.json.base.commonreport;

/**
 * Result is a boxed Boolean and stays null until set; check for null before unboxing.
 */
public class PutResponse {

	private Boolean	Result;
	
	/**
	 * Result
	 * 
	 * @param value
	 */
	public void setResult( Boolean value) {

		Result = value;
	}

	/**
	 * Result
	 * 
	 * @return value
	 */
	public Boolean getResult() {

		return Result;
	}

	/**
	 * Result
	 * 
	 * @param value
	 */
	public PutResponse withResult( Boolean value) {

		Result = value;
		return this;
	}
}
